/*
 * Shows saved videos in a RecyclerView grid and lets the user open, share or delete each one. The
 * constructor reads the display size once and stores half-screen cell dimensions, which
 * onBindViewHolder applies to every thumbnail. onBindViewHolder loads each file path from the
 * shared list with Glide and attaches three click listeners. Item clicks open SWI_ShareActivity,
 * the share button sends the file through a chooser, and the delete button removes the file from
 * disk and from the list. retrieveVideoFrameFromVideo is a static helper that decodes a single
 * frame from a video path.
 */
package com.calvitia.lyricalvm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.activity.SWI_ShareActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SWI_View_Image_Adapter_spec extends RecyclerView.Adapter<SWI_View_Image_Adapter_spec.MyViewHolder>{

    Context context;
    /**
     * File paths, one per row; the constructor replaces this with the caller's own list, so
     * deletions here also change that list.
     */
    ArrayList<String> arr = new ArrayList<>();
    int posview = 0;

    WindowManager wm;
    Display display;
    DisplayMetrics metrics;
    /**
     * Cell size in pixels, computed once in the constructor and reused for every bound row.
     */
    int width,height;

    /**
     * Caches the row's child views and sizes the action buttons in proportion to the screen as
     * soon as it is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        LinearLayout layout,relativelayout;
        ImageView videoThumb,play_view,ivBtnshare,ivBtnDelete,imageViewPlayThumb;
        FrameLayout frame1;
        RelativeLayout rl_imagethumb;

        public MyViewHolder(View itemView) {
            super(itemView);

            rl_imagethumb = itemView.findViewById(R.id.rl_imagethumb);

            videoThumb = itemView.findViewById(R.id.ivVideoThumb);
            ivBtnshare = itemView.findViewById(R.id.ivBtnshare);
            ivBtnDelete = itemView.findViewById(R.id.ivBtnDelete);
            play_view = itemView.findViewById(R.id.play_view);
            imageViewPlayThumb = itemView.findViewById(R.id.imageViewPlayThumb);
            popuplayout();

        }
        /**
         * Scales the button sizes from a 1080x1920 design. On a 720x1280 screen the share and
         * delete icons come out 720*45/1080 = 30 by 1280*45/1920 = 30 px, and the play icon 80 by
         * 81 px. It reads the outer adapter's context, so the adapter must be constructed before
         * any holder.
         */
        void popuplayout() {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(context.getResources()
                    .getDisplayMetrics().widthPixels * 45 / 1080, context.getResources().getDisplayMetrics().heightPixels * 45 / 1920);
            params.setMargins(10, 0, 5, 10);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivBtnshare.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(context.getResources()
                    .getDisplayMetrics().widthPixels * 45 / 1080, context.getResources().getDisplayMetrics().heightPixels * 45 / 1920);
            params2.setMargins(5, 0, 10, 10);
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivBtnDelete.setLayoutParams(params2);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(context.getResources()
                    .getDisplayMetrics().widthPixels * 122 / 1080, context.getResources().getDisplayMetrics().heightPixels * 122 / 1920);
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            play_view.setLayoutParams(params1);
        }
    }

    public SWI_View_Image_Adapter_spec(Context context, ArrayList<String> arr) {
        this.context = context;
        this.arr = arr;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Half the screen width, and half the height less 160 px; a 1080x1920 display gives 540 by
        // 800 px cells.
        width = metrics.widthPixels/2;
        height = metrics.heightPixels/2 - (160);
    }

    /**
     * Decodes the frame closest to 1 microsecond into the video, which is in practice its first
     * frame. It returns null if no frame can be produced, and it wraps any failure in a Throwable
     * carrying the original message. The retriever is released in the finally block on both paths.
     */
    public static Bitmap retrieveVideoFrameFromVideo(String videoPath)throws Throwable
    {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try
        {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // The overload that takes a header map is used from API 14 upward; older devices fall
            // back to the plain path overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new Throwable("Exception in retrieveVideoFrameFromVideo(String videoPath)"+ e.getMessage());
        }
        finally
        {
            if (mediaMetadataRetriever != null)
            {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }


    /**
     * Shared scratch field; each listener reassigns it from the list before using it, so a value
     * left over from another row is never read.
     */
    File f;
    Bitmap bitmap;
    Bitmap myBitmap;
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        f = new File(arr.get(position));
        Uri myuri  = Uri.parse("file://"+arr.get(position));

        // Each of the three layers (thumbnail, play overlay and container) gets its own params
        // object of the same cell size, centred in its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width , height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.videoThumb.setLayoutParams(params);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width , height);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.imageViewPlayThumb.setLayoutParams(param);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(width , height);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.rl_imagethumb.setLayoutParams(params1);

        // A solid blue drawable fills the cell until Glide finishes decoding the file.
        Glide.with(context)
                .load(myuri.toString())
                .placeholder(new ColorDrawable(Color.BLUE))
                .into(holder.videoThumb);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SWI_ShareActivity.class);
                // The position is passed as a String and the path as a separate extra, so the
                // receiving activity must read both with getStringExtra.
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("filepath", arr.get(position));
                context.startActivity(intent);
            }
        });

        holder.ivBtnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                // The file is re-read at click time, so if it was removed outside the app the user
                // sees a toast instead of a chooser.
                f = new File(arr.get(position));

                if(f.exists())
                {
                    Log.e("Share Video FIle","Exists");
                    Uri uri = null;
                    // From API 23 a content URI from the app's FileProvider (authority = package
                    // name + ".provider") is shared. Older versions send a raw file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        uri = FileProvider.getUriForFile(context,context.getPackageName()+".provider",f);
                    }
                    else
                        uri = Uri.fromFile(f);

                    shareIntent.setType("video/mp4");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(Intent.createChooser(shareIntent, "Share video using"));
                }
                else
                {
                    Toast.makeText(context, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.ivBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                f = new File(arr.get(position));
                // If the delete fails, the method stops here and the list and the view stay
                // unchanged.
                if (!f.delete()) {
                    Toast.makeText(context, "File Not Deleted!!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Tells the media scanner about the removed path so the gallery drops it; before
                // KitKat a mounted broadcast on the whole external storage root is sent instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    context.sendBroadcast(mediaScanIntent);
                } else {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }


                // The list entry is removed only after the file itself is gone.
                // notifyItemRangeChanged then rebinds the rows below it, so their listeners pick
                // up their new, shifted positions.
                arr.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, arr.size());
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.swi_card_view_image,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }


}
