/*
 * Lists picker images as thumbnails in whatever row layout the caller passes. Each row loads its
 * file with Glide, cropped to fill the thumb view, and shows the album name when the layout has a
 * name view. A tap goes to onAlbum as a position when that listener is set, and otherwise goes to
 * onListAlbum as the tapped model. The adapter keeps the caller's list reference, so after
 * changing that list the caller must notify the adapter.
 */
package com.calvitia.lyricalvm.photopicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.photopicker.model.SWI_ImageModel;
import com.calvitia.lyricalvm.photopicker.myinterface.SWI_OnAlbum;
import com.calvitia.lyricalvm.photopicker.myinterface.SWI_OnListAlbum;

import java.io.File;
import java.util.ArrayList;

/**
 * Thumbnails for the picker's three lists. With onAlbum set, a tap reports the position (album
 * list, one cover image per album); otherwise it reports the tapped image to onListAlbum.
 */
public class SWI_PickAdapter extends RecyclerView.Adapter<SWI_PickAdapter.MyViewHolder> {

    Context context;
    ArrayList<SWI_ImageModel> items;
    int layoutId;
    SWI_OnAlbum onAlbum;
    SWI_OnListAlbum onListAlbum;

    /**
     * One of onAlbum and onListAlbum must be non-null: with both null, a tap reaches onListAlbum
     * and throws a NullPointerException.
     */
    public SWI_PickAdapter(Context context, ArrayList<SWI_ImageModel> items, int layoutId, SWI_OnAlbum onAlbum, SWI_OnListAlbum onListAlbum) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.onAlbum = onAlbum;
        this.onListAlbum = onListAlbum;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_pick_thumb);
            // Some row layouts have no name view; name then stays null and onBindViewHolder skips
            // the text.
            name = itemView.findViewById(R.id.txt_pick_name);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving RecyclerView to attach it.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        SWI_ImageModel model = items.get(position);
        Glide.with(context).load(new File(model.getPathFile())).centerCrop().into(holder.thumb);
        if (holder.name != null) {
            holder.name.setText(model.getAlbumName());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so a row shifted
                // by later inserts or removals reports where it is now. NO_POSITION means the row
                // is being removed or a layout is pending, and the tap is dropped.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (onAlbum != null) {
                    onAlbum.OnItemAlbumClick(pos);
                } else {
                    onListAlbum.OnItemListAlbumClick(items.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
