/*
 * Backs a list of promoted apps taken from the static SWI_Splash.packArr, read each time the list
 * view asks. Each row gets an icon loaded by Glide from a URL built from a string resource and the
 * entry. It also gets a title cut from the entry and a randomly picked background frame. The
 * install button and the whole row both open the store page for the entry's package.
 */
package com.calvitia.lyricalvm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.activity.SWI_Splash;

import java.util.Random;

/**
 * Lists entries of SWI_Splash.packArr. Each entry is read as "<package>_<title>.<ext>":
 * "com.example.app_Editor.png" gives package "com.example.app" and title "Editor".
 */
public class SWI_AdvicAdapter extends BaseAdapter {
    int width = 0;
    Activity context;

    /**
     * Caches the row's subviews in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        Button btndownload;
        ImageView imageView;
        ImageView img;
        LinearLayout ll_row;
        TextView tvTitle;
    }

    public SWI_AdvicAdapter(Activity context) {
        this.context = context;

        this.width = this.context.getResources().getDisplayMetrics().widthPixels / 3;
    }


    @Override
    public int getCount() {
        // Counts straight from the static list, so changes to packArr show only once the list view
        // is told to refresh.
        return SWI_Splash.packArr.size();
    }

    @Override
    public Object getItem(int position) {
        return SWI_Splash.packArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new random pick on every call, so a row's background can change each time it is
        // rebound. nextInt(3) gives 0, 1 or 2, and the drawable frm0, frm1 or frm2 is looked up by
        // name in this app's package.
        Random random = new Random();
        int bgClr = random.nextInt(3);

        String pack = this.context.getPackageName();
        int resId = this.context.getResources().getIdentifier(pack + ":drawable/frm" + bgClr, null, null);

        Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), resId);
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.si_ic_advertize, null);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.icon);
            holder.img = convertView.findViewById(R.id.img);
            holder.tvTitle = convertView.findViewById(R.id.title);
            holder.btndownload = (Button) convertView.findViewById(R.id.btn_install);
            holder.ll_row = (LinearLayout) convertView.findViewById(R.id.ll_row);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Failures here are swallowed. If the entry has no second underscore piece, or that piece
        // has no dot, the title line throws after the icon load has started. The row then keeps
        // whatever title it had: "com.app_My_Tool.png" splits into com.app, My and Tool.png, and
        // "My" has no dot.
        try {
            String url = "http://ads.example/AdsIcon/" + context.getResources().getString(R.string.icon_id_exitscreen)
                    + "/" + SWI_Splash.packArr.get(position);

            Animation animation = AnimationUtils.loadAnimation(this.context.getApplicationContext(), R.anim.animation);

            Glide.with(context).load(url).into(holder.imageView);
            holder.imageView.startAnimation(animation);
            holder.tvTitle.setSelected(true);
            holder.tvTitle.setText(SWI_Splash.packArr.get(position).split("_")[1].substring(0,
                    SWI_Splash.packArr.get(position).split("_")[1].lastIndexOf(".")) + "");
        } catch (Exception e) {
        }
        holder.img.setImageBitmap(bitmap);
        holder.btndownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The market: URI opens the store
                    // page for the package part of the entry; if nothing handles it, the exception
                    // is swallowed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=" + SWI_Splash.packArr.get(position).split("_")[0]));
                    SWI_AdvicAdapter.this.context.startActivityForResult(intent, 159);
                } catch (Exception e) {
                }
            }
        });
        // The whole row opens the same store page as the install button, with the same request
        // code 159 and the same silent catch.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=" + SWI_Splash.packArr.get(position).split("_")[0]));

                    SWI_AdvicAdapter.this.context.startActivityForResult(intent, 159);
                } catch (Exception e) {
                }
            }
        });
        return convertView;
    }
}
