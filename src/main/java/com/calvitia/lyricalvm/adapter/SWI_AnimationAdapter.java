/*
 * Lists the animation theme thumbnails and, on a tap, switches the app-wide theme and starts frame
 * creation for it. A row's position indexes both folder_bg_list, which holds asset names under
 * "animthumb", and the SWI_THEMES enum in declaration order, so the two must list themes in the
 * same order. A click shows the activity's wait dialog and deletes the old theme's folder on a
 * background thread. It then clears videoImages on SWI_MyApplication, stores the new theme there
 * and starts SWI_ImageCreatorService with the new theme's name. The static fields intent and
 * SWI_AnimationActivity.pospause hold the last started service intent and the last bound position.
 */
package com.calvitia.lyricalvm.adapter;

import android.content.Context;
import android.content.Intent;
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

import androidx.recyclerview.widget.RecyclerView;

import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.activity.SWI_AnimationActivity;
import com.calvitia.lyricalvm.activity.SWI_MyApplication;
import com.calvitia.lyricalvm.mask.SWI_THEMES;
import com.calvitia.lyricalvm.service.SWI_ImageCreatorService;
import com.calvitia.lyricalvm.utils.SWI_FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SWI_AnimationAdapter extends RecyclerView.Adapter<SWI_AnimationAdapter.MyViewHolder> {

	Context activity;
	/**
	 * Row count reported by getItemCount; it is not compared with the size of folder_bg_list or
	 * the number of themes.
	 */
	int no;
	LayoutInflater inflater;
	List<String> folder_bg_list;
	int ScreenHeight, ScreenWidth;
	int rowindex = 0;
	private ArrayList<SWI_THEMES> list;
	private SWI_MyApplication application = SWI_MyApplication.getInstance();
	/**
	 * Intent last used to start SWI_ImageCreatorService; it is replaced on every click.
	 */
	public static Intent intent;


	public class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView img;

		public MyViewHolder(View itemView) {
			super(itemView);
			img = (ImageView) itemView.findViewById(R.id.ivcatthumb);

			// Sizes the thumbnail from the screen metrics read in the constructor. On a 1080x1920
			// display this is 1030 wide by 620 tall (1920/3 - 20). It can read those fields
			// because MyViewHolder is an inner class of the adapter.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ScreenWidth - 50, ScreenHeight / 3 - 20);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			img.setLayoutParams(layoutParams);

		}

	}

	public SWI_AnimationAdapter(Context context, int no, List<String> folder_bg_list) {
		this.activity = context;
		this.no = no;
		this.folder_bg_list = folder_bg_list;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displaymetrics);

		ScreenHeight = displaymetrics.heightPixels;
		ScreenWidth = displaymetrics.widthPixels;

		// Copies all SWI_THEMES values in declaration order; onClick picks the theme at the tapped
		// position from this list.
		list = new ArrayList<SWI_THEMES>(Arrays.asList(SWI_THEMES.values()));

	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.swi_card_anim_list, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		// Overwritten on every bind, so it holds the most recently bound position, which need not
		// be the tapped or centred row.
		SWI_AnimationActivity.pospause = position;
		// The outer catch swallows any exception thrown while binding, for example a position past
		// the end of folder_bg_list, and the row keeps whatever image it had.
		try {
			try {
				holder.img.setImageBitmap(getBitmapFromAsset("animthumb",
						folder_bg_list.get(position)));
			} catch (IOException e1) {
				e1.printStackTrace();
			}


			// Switch to the chosen theme: drop the old theme's frames and restart frame creation
			holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SWI_AnimationActivity.waitDialog.show();
                    // Passes the theme that was selected before this click; the deletion runs on
                    // its own thread and onClick does not wait for it.
                    deleteThemeDir(application.selectedTheme.toString());
                    application.videoImages.clear();
                    application.selectedTheme = list.get(position);
                    application.setCurrentTheme(application.selectedTheme.toString());
                    intent = new Intent(application,SWI_ImageCreatorService.class);
                    intent.putExtra("selected_theme",application.getCurrentTheme());
                    // The service gets the new theme's name through the "selected_theme" extra;
                    // notifyDataSetChanged then rebinds every row.
                    application.startService(intent);
                    notifyDataSetChanged();
                }
            });


		} catch (Exception e) {
		}


	}

	private void deleteThemeDir(String theme) {
        final String dir=theme;
        new Thread(){
            @Override
            public void run() {
                SWI_FileUtils.deleteThemeDir(dir);
            }
        }.start();

    }

	@Override
	public int getItemCount() {

		return no;
	}

	/**
	 * Opens folder/strName from the APK assets and decodes it. If opening fails, the error is
	 * printed, the stream stays null and is passed to decodeStream, and close is skipped. The
	 * declared IOException can only come from close.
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
