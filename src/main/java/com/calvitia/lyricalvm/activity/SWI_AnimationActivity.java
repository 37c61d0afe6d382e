/*
 * Lists the file names in the "animthumb" asset folder and hands them to SWI_AnimationAdapter for
 * a two-column RecyclerView grid, and also decodes the first entry into a bitmap. onCreate does
 * all setup in one pass: an adaptive banner when SWI_Splash.isFromPlayStore is set, a "please
 * wait" dialog that is shown only when a network is connected and is cancelled one second later,
 * and a second dialog, waitDialog, published through a static field. openMakerIfImagesReady reads
 * the static SWI_ImageCreatorService.isImageComplete flag to decide whether to leave for
 * SWI_MakerActivity.
 */
package com.calvitia.lyricalvm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.adapter.SWI_AnimationAdapter;
import com.calvitia.lyricalvm.mask.SWI_THEMES;
import com.calvitia.lyricalvm.service.SWI_ImageCreatorService;
import com.calvitia.lyricalvm.utils.SWI_FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the thumbnails from the "animthumb" asset folder in a two-column grid. act and waitDialog are
 * public static so they can be used without an instance of this screen.
 */
public class SWI_AnimationActivity extends AppCompatActivity {
    /**
     * Reassigned in every onCreate, so it points at the most recently created instance of this
     * screen.
     */
    public static Activity act;
    public static ProgressDialog waitDialog;
    public static int pospause;
    public static boolean onpause;
    ImageView back;
    RecyclerView rcv;
    GridLayoutManager grid;
    SWI_AnimationAdapter adapter;
    Bitmap bit;
    LinearLayout LinearLayoutadContainer;
    FrameLayout adContainerView;
    private ArrayList<SWI_THEMES> list;
    public SWI_THEMES selectedTheme = SWI_THEMES.Shine;
    private SWI_MyApplication application = SWI_MyApplication.getInstance();
    private ProgressDialog dialog;
    public static String[] files1;
    List<String> folder_bg_list;
    public static String[] folderlist;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swi_activity_animation);
        act = SWI_AnimationActivity.this;

        if (SWI_Splash.isFromPlayStore) {
            loadAdaptiveBanner();
        }

        // Every SWI_THEMES constant, in declaration order.
        list = new ArrayList<>(Arrays.asList(SWI_THEMES.values()));

        back = findViewById(R.id.img_back_anim);
        rcv = findViewById(R.id.list_animation);
        grid = new GridLayoutManager(SWI_AnimationActivity.this, 2);
        rcv.setHasFixedSize(true);
        rcv.setLayoutManager(grid);

        // Created here but not shown. Because it is not cancelable, the back key cannot dismiss it
        // once shown, so it stays until code dismisses it, as openMakerIfImagesReady does.
        waitDialog = new ProgressDialog(SWI_AnimationActivity.this, R.style.MyAlertDialogStyle);
        waitDialog.setMessage("Please wait...");
        waitDialog.setCancelable(false);

        // Sizes scale against a 1080x1920 reference screen with truncating integer division: on
        // 720x1280 the back button is 720*90/1080 = 60 px wide and 1280*90/1920 = 60 px tall.
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 90 / 1080, getResources().getDisplayMetrics().heightPixels * 90 / 1920);
        par.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(par);

        dialog = new ProgressDialog(SWI_AnimationActivity.this);
        dialog.setMessage("please wait...");
        dialog.setCancelable(false);
        // The cancel is posted whether or not the dialog was shown, and fires about 1000 ms after
        // onCreate on the thread that created the Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
            }
        }, 1000);

        // With no connected network the dialog never appears, so the one-second wait is only seen
        // online.
        if (isNetworkAvailable()) {
            dialog.show();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        if (folder_bg_list != null) {
            folder_bg_list.clear();

        }
        try {
            // Returns bare entry names relative to "animthumb", not full paths. These names are
            // later joined back with the folder name in getBitmapFromAsset.
            files1 = getAssets().list("animthumb");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A fixed-size list backed by files1, so the grid order is the order the asset manager
        // returned.
        folder_bg_list = Arrays.asList(files1);

        try {
            // The folder must hold at least one entry, because get(0) throws
            // IndexOutOfBoundsException on an empty list.
            bit = getBitmapFromAsset("animthumb", folder_bg_list.get(0));
        } catch (IOException e) {
            e.printStackTrace();
        }

        adapter = new SWI_AnimationAdapter( SWI_AnimationActivity.this, folder_bg_list.size(), folder_bg_list);

        rcv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs the deletion on a new background thread and returns at once, with no callback when it
     * finishes.
     */
    private void deleteThemeDir(final String dir) {
        new Thread() {
            @Override
            public void run() {
                SWI_FileUtils.deleteThemeDir(dir);
            }
        }.start();
    }

    /**
     * Does nothing until SWI_ImageCreatorService.isImageComplete is true. waitDialog is dismissed before
     * leaving, and CLEAR_TOP drops any activities above an existing SWI_MakerActivity in the task.
     */
    public void openMakerIfImagesReady() {
        if (SWI_ImageCreatorService.isImageComplete) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            Intent intent = new Intent(SWI_AnimationActivity.this, SWI_MakerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * True only when a default network exists and reports connected. A null NetworkInfo, meaning
     * no active network, gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Opens folder + "/" + filename. If open fails, the error is printed and istr stays null, and
     * BitmapFactory.decodeStream returns null for a null or undecodable stream. So the caller gets
     * null rather than an exception, except when close() throws.
     */
    private Bitmap getBitmapFromAsset(String strName, String filename) throws IOException {
        AssetManager assetManager = getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(strName + "/" + filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        if (istr != null) {
            istr.close();
        }
        return bitmap;
    }

    /**
     * The size from getAdSize is set on the AdView before loadAd, and the request itself comes
     * from ConsentSDK.getAdRequest.
     */
    private void loadAdaptiveBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(this.getString(R.string.beat_animation_banner));
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units, truncating: 1080 px at density 2.75 gives
        // 392.7, so 392 dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
