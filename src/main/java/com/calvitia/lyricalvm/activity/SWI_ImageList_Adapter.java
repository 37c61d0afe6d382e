/*
 * Binds a list of photo paths to image slots in a RecyclerView. Each slot shows either a
 * placeholder or a downsampled decode of its file. A tap calls SWI_Video_Play_Activity.goToGallery
 * with the slot's index.
 */
package com.calvitia.lyricalvm.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvitia.lyricalvm.R;

import java.util.ArrayList;

/**
 * The template's photo slots: an empty path shows the placeholder, a filled one its image. A tap
 * opens the gallery for that slot.
 */
public class SWI_ImageList_Adapter extends RecyclerView.Adapter<SWI_ImageList_Adapter.SlotHolder> {
    private final Context context;
    private final ArrayList<String> paths;

    public SWI_ImageList_Adapter(Context context, ArrayList<String> paths) {
        this.context = context;
        // The list is stored as given, so the owner's later changes show once it notifies the
        // adapter.
        this.paths = paths;
    }

    @Override
    public SlotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SlotHolder(LayoutInflater.from(context).inflate(R.layout.swi_card_image_slot, parent, false));
    }

    @Override
    public void onBindViewHolder(SlotHolder holder, final int position) {
        String path = paths.get(position);
        // An empty string marks an unfilled slot. A null entry would throw NullPointerException
        // here.
        if (path.isEmpty()) {
            holder.image.setImageResource(R.drawable.add_photo);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height; a 4000x3000 photo becomes 1000x750,
            // one sixteenth of the pixels. An unreadable file decodes to null, which leaves the
            // slot without an image.
            options.inSampleSize = 4;
            holder.image.setImageBitmap(BitmapFactory.decodeFile(path, options));
        }
        // The cast means a tap works only when the adapter's context is SWI_Video_Play_Activity;
        // any other context throws ClassCastException. The position passed is the one this holder
        // was bound with.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SWI_Video_Play_Activity) context).goToGallery(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class SlotHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        SlotHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_slot);
        }
    }
}
