/*
 * A RecyclerView adapter over a list of saved video file paths. Each row shows an image that Glide
 * loads from the file in a card half the screen's size, with share and delete buttons. Tapping a
 * row opens SWI_ShareActivity with the position and path. Share sends the file through a chooser.
 * Delete removes the file, asks the media scanner to update, then removes the path from the
 * caller's list and notifies the adapter. The single File field f is overwritten by the bind and
 * by each click before every use.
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

public class SWI_View_Image_Adapter extends RecyclerView.Adapter<SWI_View_Image_Adapter.MyViewHolder> {
    Bitmap bitmap;
    Context context;
    Bitmap myBitmap;
    /**
     * Scratch File shared by onBindViewHolder and the click handlers; each handler reassigns it
     * first, so no handler depends on the value left by the last bind.
     */
    File f;
    WindowManager wm;
    Display display;
    int width, height;
    DisplayMetrics metrics;
    ArrayList<String> arr = new ArrayList<>();

    /**
     * The card size is fixed here; for example, a 1080x1920 screen gives width 540 and height
     * 1920/2 - 160 = 800 px.
     */
    public SWI_View_Image_Adapter(Context context, ArrayList<String> arr) {
        this.context = context;
        this.arr = arr;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        width = metrics.widthPixels / 2;
        height = (metrics.heightPixels / 2) - 160;

    }

    int posview = 0;

    /**
     * Opens the path, grabs the frame nearest to 1 microsecond and returns it, or returns null if
     * the retriever yields no frame. Any exception is printed and rethrown as a Throwable with the
     * original message appended. The finally block releases the retriever on both the success and
     * the failure path.
     */
    public static Bitmap retrieveVideoFrameFromVideo(String videoPath) throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // From ICE_CREAM_SANDWICH on, the overload that takes a header map is used with an
            // empty map; older versions use the path-only overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            // The time is in microseconds, and OPTION_CLOSEST picks the nearest frame even if it
            // is not a sync frame.
            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable("Exception in retrieveVideoFrameFromVideo(String videoPath)" + e.getMessage());

        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBtnshare, img_border, ivBtnDelete, play_view, imageViewPlayThumb;
        RelativeLayout rl_imagethumb;
        LinearLayout layout, relativelayout;
        FrameLayout frame1;

        public MyViewHolder(View view) {
            super(view);

            rl_imagethumb = view.findViewById(R.id.rl_imagethumb);
            img_border = view.findViewById(R.id.ivVideoThumb);
            ivBtnshare = view.findViewById(R.id.ivBtnshare);
            ivBtnDelete = view.findViewById(R.id.ivBtnDelete);
            play_view = view.findViewById(R.id.play_view);
            imageViewPlayThumb = view.findViewById(R.id.imageViewPlayThumb);
            // Runs once per holder, so the button and play-icon sizes are fixed when the holder is
            // created, not on each bind.
            popuplayout();
        }

        void popuplayout() {
            float w = context.getResources().getDisplayMetrics().widthPixels;
            float h = context.getResources().getDisplayMetrics().heightPixels;

            // A 45 px icon scaled from a 1080x1920 reference, so a 1080x1920 screen gives 45x45;
            // the margins are raw pixels and are not scaled.
            RelativeLayout.LayoutParams parms_thum = new RelativeLayout.LayoutParams((int) (w * 45 / 1080), (int) (h * 45 / 1920));
            parms_thum.setMargins(10, 0, 5, 10);

            parms_thum.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivBtnshare.setLayoutParams(parms_thum);


            RelativeLayout.LayoutParams parms1 = new RelativeLayout.LayoutParams((int) (w * 45 / 1080), (int) (h * 45 / 1920));
            parms1.setMargins(5, 0, 10, 10);

            parms1.addRule(RelativeLayout.CENTER_IN_PARENT);
            ivBtnDelete.setLayoutParams(parms1);
            RelativeLayout.LayoutParams parms_thum1 = new RelativeLayout.LayoutParams((int) (w * 122 / 1080), (int) (h * 122 / 1920));

            parms_thum1.addRule(RelativeLayout.CENTER_IN_PARENT);
            play_view.setLayoutParams(parms_thum1);
        }
    }

    @Override
    public SWI_View_Image_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.swi_card_view_image, parent, false);

        return new SWI_View_Image_Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        f = new File(arr.get(position));
        Uri uri = Uri.parse("file://" + arr.get(position));
        // Each of the three views gets its own params object of the same width by height computed
        // in the constructor, centred in its parent.
        RelativeLayout.LayoutParams parms1 = new RelativeLayout.LayoutParams(width, height);
        parms1.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.img_border.setLayoutParams(parms1);

        RelativeLayout.LayoutParams parms_thum = new RelativeLayout.LayoutParams(width, height);
        parms_thum.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.imageViewPlayThumb.setLayoutParams(parms_thum);

        RelativeLayout.LayoutParams parmsback = new RelativeLayout.LayoutParams(width, height);
        parmsback.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.rl_imagethumb.setLayoutParams(parmsback);

        // A solid blue placeholder shows until Glide finishes loading the image from the file.
        Glide.with(context).load(uri.toString()).placeholder(new ColorDrawable(Color.BLUE)).into(holder.img_border);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i_share = new Intent(context, SWI_ShareActivity.class);
                // The position is sent as a String extra, not an int, so the receiving activity
                // has to parse it.
                i_share.putExtra("position", String.valueOf(position));
                i_share.putExtra("filepath", arr.get(position));
                context.startActivity(i_share);
            }
        });
        holder.ivBtnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent share = new Intent(Intent.ACTION_SEND);


                f = new File(arr.get(position));
                Uri uri;
                // Sharing happens only if the file is still on disk; otherwise a toast is shown
                // and nothing is sent.
                if (f.exists()) {
                    Log.e("Share Video FIle", "Exists");
                    // From API 23 on, the URI comes from FileProvider with the authority
                    // packageName + ".provider", which must match a provider declared in the
                    // manifest; getUriForFile throws if the file lies outside that provider's
                    // configured paths. Older versions share a plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        uri = FileProvider.getUriForFile(
                                context,
                                context.getPackageName() + ".provider",
                                f);
                    } else {
                        uri = Uri.fromFile(f);
                    }
                    // The MIME type is always video/mp4, whatever the file's extension.
                    share.setType("video/mp4");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(Intent.createChooser(share, "Share video using"));
                } else {
                    Toast.makeText(context,
                            "File Does Not Exist!!",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        holder.ivBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                f = new File(arr.get(position));
                // If delete returns false, for a missing file or a denied permission, the row and
                // the list stay unchanged.
                if (!f.delete()) {
                    Toast.makeText(context, "File Not Deleted!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // From KITKAT on, a scan request for the deleted file's own URI is broadcast;
                // older versions broadcast MEDIA_MOUNTED for the whole external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    context.sendBroadcast(mediaScanIntent);
                } else {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                // arr is the caller's list, so the removal also shows up there. A file that could
                // not be deleted keeps its row.
                arr.remove(position);
                // notifyItemRemoved animates the removal. The range change then rebinds rows from
                // position onward, so their listeners capture their new indices; for example,
                // after deleting index 1 of 5, the item that was at index 3 rebinds as 2.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, arr.size());
            }
        });

    }
}
