/*
 * Shows a row of category images, each loaded by Glide from a string in the caller's list.
 * Selection is shown by rewriting strings: the chosen entry gets a press segment after the
 * category marker and every other entry loses it. The hosting SWI_ImageActivity_spec, to which the
 * context is cast, is told through getClickFromAdapter.
 */
package com.calvitia.lyricalvm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.activity.SWI_ImageActivity_spec;

import java.util.ArrayList;

public class Mbit_cat_adapter extends RecyclerView.Adapter<Mbit_cat_adapter.MyViewHolder> {


    ArrayList<String> myList = new ArrayList<>();
    ArrayList<String> myList2 = new ArrayList<>();
    Context mContext;
    int selectedPosition;

    /**
     * Needs a non-empty list, since get(0) throws on empty. myList2 is the same list object as
     * myList, so the set on index 0 rewrites the caller's list. Entry 0 starts pressed, matching
     * selectedPosition's default of 0.
     */
    public Mbit_cat_adapter(ArrayList<String> myList,Context mContext) {
        this.myList = myList;
        this.myList2=myList;
        this.mContext = mContext;
        String press=myList.get(0).replace("MBeatsMusicVideoBitBlend_Category","MBeatsMusicVideoBitBlend_Category//press");
        myList2.set(0,press);
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View mView = LayoutInflater.from(mContext).inflate(R.layout.mbit_cat_adapter_layout, viewGroup, false);


        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {


        Glide.with(mContext).load(myList.get(position)).into(myViewHolder.image);

        myViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the selected item does nothing, so a first tap on item 0 is ignored.
                // With three items and item 0 selected, tapping item 2 strips the segment from
                // entries 0 and 1, adds it to entry 2 and reports 2.
                if (selectedPosition!=position) {
                    selectedPosition = position;



                    for (int i = 0; i < myList.size(); i++) {
                        if (i == position) {
                            if(myList.get(i).contains("MBeatsMusicVideoBitBlend_Category")) {
                                String press = myList.get(i).replace("MBeatsMusicVideoBitBlend_Category", "MBeatsMusicVideoBitBlend_Category//press");
                                myList.set(i, press);
                            }

                            ((SWI_ImageActivity_spec) mContext).getClickFromAdapter(position);

                        } else {
                             String unpress = myList.get(i).replace("MBeatsMusicVideoBitBlend_Category//press", "MBeatsMusicVideoBitBlend_Category");
                             myList.set(i, unpress);


                        }

                    }

                    // Rebinding every row makes Glide load the rewritten strings and gives each
                    // row a new listener.
                    notifyDataSetChanged();



                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {

            return myList.size();

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);

        }
    }


}
