/*
 * Shows a two-page ViewPager switched by two tab images: photos for page 0 and videos for page 1.
 * A tab tap or a swipe selects the page, swaps the tabs' pressed and unpressed drawables and calls
 * SWI_ViewPagerAdapter.refreshFragment for that page. Header images are sized from the screen's
 * pixel size. An anchored adaptive banner may be sized to the screen width in dp. getImageFromSd
 * fills the static file lists from an external-storage folder named by the app_name string.
 */
package com.calvitia.lyricalvm.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.calvitia.lyricalvm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class SWI_View_ImageActivity extends AppCompatActivity {
    /**
     * Filled by getImageFromSd: arr_files with the folder's entries newest first, and arr_lst1
     * with their absolute paths in the same order. Being static, both are shared by every instance
     * and outlive the activity.
     */
    public static File[] arr_files;
    public static ArrayList<String> arr_lst1 = new ArrayList<>();
    String folder;
    ImageView img_btn_back;
    GridLayoutManager grid;
    GridView grid_mywork;
    int pixel;
    ImageView photos,videos;
    TextView textviewimage;
    private FragmentManager fragmentManager;
    SWI_ViewPagerAdapter pagerAdapter;
    int screenHeight;
    int screenWidth;
    ViewPager viewPager;
    private AdView adView;
    FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.swi_activity_view_image);
        // The banner is built only when SWI_Splash.isFromPlayStore is set; otherwise adView and
        // adContainerView stay null.
        if (SWI_Splash.isFromPlayStore) {
            loadAdaptiveBanner();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        img_btn_back = findViewById(R.id.img_back);
        photos = findViewById(R.id.imagestab);
         videos = findViewById(R.id.videostab);
         textviewimage = findViewById(R.id.textviewimage);

        // Must run after the findViewById calls above, because it sets layout params on
        // img_btn_back, photos and videos, which would still be null before them.
        popuplayout();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        folder = getResources().getString(R.string.app_name);

        img_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        fragmentManager = getSupportFragmentManager();
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new SWI_ViewPagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);

        // The tapped image gets its pressed drawable and the other its unpressed one. The pager
        // then moves to that page (0 for photos, 1 for videos) and the adapter refreshes it.
        photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photos.setImageResource(R.drawable.lyrical_press_tab);
                videos.setImageResource(R.drawable.musicbit_unpress_tab);


                viewPager.setCurrentItem(0);
                pagerAdapter.refreshFragment(0);
            }
        });
         videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photos.setImageResource(R.drawable.lyrical_unpress_tab);
                videos.setImageResource(R.drawable.musicbit_press_tab);

                viewPager.setCurrentItem(1);
                pagerAdapter.refreshFragment(1);

            }
        });

        // Swipes also end here, so the tab drawables follow the page whatever moved it. Any
        // position other than 0 draws the videos tab as pressed.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                pagerAdapter.refreshFragment(position);
                if (position == 0) {
                    photos.setImageResource(R.drawable.lyrical_press_tab);
                    videos.setImageResource(R.drawable.musicbit_unpress_tab);
                } else {
                    photos.setImageResource(R.drawable.lyrical_unpress_tab);
                    videos.setImageResource(R.drawable.musicbit_press_tab);
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Scales by the system display density and truncates: with density 2.625, 10 dp gives 26.25
     * and returns 26.
     */
    public static int dpToPx(int i) {
        return (int) (i * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Clears arr_lst1 first, so if the folder is missing or not a directory the list ends empty
     * while arr_files keeps its previous value. Otherwise both follow last-modified time, newest
     * first.
     */
    private void getImageFromSd() {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        arr_lst1.clear();
        if (dir.isDirectory()) {
            arr_files = dir.listFiles();
            Arrays.sort(arr_files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            for (int i = 0; i < arr_files.length; i++) {
                arr_lst1.add(arr_files[i].getAbsolutePath());

            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Scales from a 1080 x 1920 reference with integer math, multiplying before dividing. On a 720
     * x 1280 screen the back image gets 90*720/1080 = 60 by 90*1280/1920 = 60 px. Each tab gets
     * 215 by 62 px, and all are centered in their parents.
     */
    void popuplayout()
    {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*90/1080, getResources().getDisplayMetrics().heightPixels*90/1920);
        lp .addRule(RelativeLayout.CENTER_IN_PARENT);
        img_btn_back.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*323/1080, getResources().getDisplayMetrics().heightPixels*94/1920);
        lp1 .addRule(RelativeLayout.CENTER_IN_PARENT);
        photos.setLayoutParams(lp1);
        // Both tabs receive the same LayoutParams object, so they share one size.
        videos.setLayoutParams(lp1);
    }

    private void loadAdaptiveBanner() {

        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.beat_creation_banner));
        adContainerView.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // The size must be set before loadAd; the ads SDK will not load an AdView that has no
        // size.
        adView.setAdSize(adSize);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Converts the display width from pixels to dp: 1080 px at density 2.75 gives 392.7, truncated
     * to 392. The SDK then picks a banner height for that width in the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
