/*
 * Same selection scheme as Mbit_cat_adapter, using the lyrical category marker. Glide shows each
 * string, the chosen entry gets the press segment and the others lose it. The hosting
 * SWI_CategaryActivity, to which the context is cast, is told through getClickFromAdapter.
 */
package com.calvitia.lyricalvm.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.activity.SWI_CategaryActivity;

import java.util.ArrayList;

public class Mbit_cat_adapter2 extends RecyclerView.Adapter<Mbit_cat_adapter2.MyViewHolder> {


    ArrayList<String> myList = new ArrayList<>();
    Context mContext;
    int selectedPosition;

    /**
     * Works on the caller's list directly and needs it non-empty. Entry 0 is marked pressed here,
     * in step with selectedPosition's default of 0.
     */
    public Mbit_cat_adapter2(ArrayList<String> myList, Context mContext) {
        this.myList = myList;
        this.mContext = mContext;
        String press=myList.get(0).replace("MBeatsMusicVideoBitBlend_Lyrical_Category","MBeatsMusicVideoBitBlend_Lyrical_Category//press");
        myList.set(0,press);
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View mView = LayoutInflater.from(mContext).inflate(R.layout.mbit_cat_adapter_layout, viewGroup, false);


        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {


        Glide.with(mContext).load(myList.get(position)).into(myViewHolder.image);
        // Logs each bound position at debug level under the tag pos123.
        Log.d("pos123",String.valueOf(position));

        myViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a tap on a different item acts, so item 0 is not reported until another
                // item has been chosen first. The contains check leaves the selected entry
                // unchanged if it lacks the marker.
                if (selectedPosition!=position) {
                    selectedPosition = position;



                    for (int i = 0; i < myList.size(); i++) {
                        if (i == position) {

                            if(myList.get(i).contains("MBeatsMusicVideoBitBlend_Lyrical_Category")) {
                            String press = myList.get(i).replace("MBeatsMusicVideoBitBlend_Lyrical_Category", "MBeatsMusicVideoBitBlend_Lyrical_Category//press");
                            myList.set(i, press);
                            }

                            ((SWI_CategaryActivity) mContext).getClickFromAdapter(position);

                        } else {
                            String unpress = myList.get(i).replace("MBeatsMusicVideoBitBlend_Lyrical_Category//press", "MBeatsMusicVideoBitBlend_Lyrical_Category");
                            myList.set(i, unpress);

                        }

                    }

                    // Rebinds all rows, so Glide reloads the rewritten strings for both the old
                    // and the new selection.
                    notifyDataSetChanged();



                }
            }
        });

    }

    @Override
    public int getItemCount() {

            return myList.size();

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView image,imagebg;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);

        }
    }


}
