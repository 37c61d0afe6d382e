/*
 * Drives a second category list whose rows, built from swi_card_cat_list2, pair a caption with a
 * thumbnail read from the "catthumb" assets. The screen size is measured once in the constructor,
 * and each bind derives the thumbnail frame from it, with a shorter frame at three fixed
 * positions. getItemCount returns the count supplied by the caller rather than any collection
 * size. A tap keeps the position, refreshes every row and calls the host activity's popup with it.
 */
package com.calvitia.lyricalvm.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.activity.SWI_CategaryActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Same as SWI_Cat_Adapter but inflates swi_card_cat_list2. Positions below count index both
 * folderlist and folder_bg_list. A tap casts the context to SWI_CategaryActivity, so the adapter
 * only works inside that activity.
 */
public class SWI_Cat_Adapter2 extends RecyclerView.Adapter<SWI_Cat_Adapter2.MyViewHolder> {

    Context activity;
    int count;
    LayoutInflater inflater;
    /**
     * Width and height of the display in pixels, measured only in the constructor; a rotation
     * afterwards leaves them unchanged.
     */
    int ScreenHeight, ScreenWidth;
    int rowindex = 0;
    String[] folderlist;
    List<String> folder_bg_list ;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img;
        TextView textmain;

        public MyViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.ivcatthumb);
            textmain = (TextView) itemView.findViewById(R.id.textmain);
        }

    }

    public SWI_Cat_Adapter2(Context context, String[] folderlist, int count,List<String> folder_bg_list) {
        this.activity = context;
        this.count = count;
        this.folderlist = folderlist;
        this.folder_bg_list = folder_bg_list;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        // Reads the current display size into displaymetrics; both values are used for every row's
        // thumbnail params.
        wm.getDefaultDisplay().getMetrics(displaymetrics);

        ScreenHeight = displaymetrics.heightPixels;
        ScreenWidth = displaymetrics.widthPixels;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.swi_card_cat_list2, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            RelativeLayout.LayoutParams layoutParams;
            // Items 0, 3 and 4 get a shorter thumbnail than the rest
            if(position==0 || position==3 || position==4){
                layoutParams = new RelativeLayout.LayoutParams(
                        ScreenWidth - 50, ScreenHeight / 3 - 20);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                holder.img.setLayoutParams(layoutParams);
            }else{
                layoutParams = new RelativeLayout.LayoutParams(
                        ScreenWidth - 50, ScreenHeight / 2 - 150);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                holder.img.setLayoutParams(layoutParams);
            }


            // Throws when position exceeds folderlist; the surrounding catch discards the
            // exception, leaving the row's old caption and image.
            holder.textmain.setText(folderlist[position]);
            try {
                holder.img.setImageBitmap(getBitmapFromAsset("catthumb",
                        folder_bg_list.get(position)));
            } catch (IOException e) {
                e.printStackTrace();
            }

            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the tapped position and redraws all rows before passing the position
                    // to the activity's popup.
                    rowindex = position;
                    notifyDataSetChanged();
                    ((SWI_CategaryActivity) activity).popup(
                            position);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {

        // Reports the count passed in at construction; folderlist and folder_bg_list must each
        // cover every position below it.
        return count;
    }

    /**
     * Decodes folder/strName from the APK assets. When opening fails, the error is printed,
     * decodeStream gets the null stream and close is skipped. The IOException in the signature can
     * only arise from close.
     */
    private Bitmap getBitmapFromAsset(String folder, String strName) throws IOException {
        AssetManager assetManager = activity.getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(folder + "/" + strName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        if (istr != null) {
            istr.close();
        }
        return bitmap;
    }

}
