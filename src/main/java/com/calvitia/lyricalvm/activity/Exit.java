/*
 * Shows a full-screen exit dialog whose confirm button closes the whole app task through
 * finishAffinity. When SWI_Splash.isFromPlayStore is set, a native ad fills flNativeAds. The
 * cached SWI_MainActivity.unifiedNativeAdbackup is used if present, and otherwise a new ad is
 * loaded through an AdLoader. getAppIcons and LoadAppIconsTask fetch a list of app entries into
 * the shared static SWI_Splash.packArr. Only entries whose package, the text before the first
 * underscore, is not installed are kept, and they are shown in a three-column grid through
 * SWI_AdvicAdapter. onResume prunes that same shared list again each time the screen comes back.
 */
package com.calvitia.lyricalvm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.adapter.SWI_AdvicAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Exit extends Activity {
    /**
     * Container of the app grid. It is hidden when offline, and made invisible when the fetched
     * list is empty.
     */
    RelativeLayout rrad;
    /**
     * Created only in LoadAppIconsTask.onPostExecute, so it stays null until that task has
     * finished.
     */
    private SWI_AdvicAdapter adapter;
    private LinearLayout add_scroll;
    private GridView gridViewapps;
    TextView yes, no;
    private FrameLayout flNativeAds;
    private UnifiedNativeAdView nativeAdView;

    /**
     * Kept as a field so the load listener can ask the same loader whether it is still loading.
     */
    private AdLoader adLoader;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.si_exit_dialog);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        flNativeAds = findViewById(R.id.flNativeAds);
        // Hidden up front so the ad area takes no space until an ad is filled in. It stays gone
        // whenever the ad setup below is skipped.
        flNativeAds.setVisibility(View.GONE);

            // Ads are set up only when this static flag from SWI_Splash is true.
            if (SWI_Splash.isFromPlayStore) {

            initNativeAdvanceAds();
        }
        yes = findViewById(R.id.btn_ok);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // finishAffinity closes this activity and every activity below it in the task, so
                // the app exits instead of going back to the previous screen.
                finishAffinity();


            }
        });

    }

    /**
     * Binds each asset sub-view to nativeAdView so that populateNativeAdView can read them back
     * through its getters. These bindings must be in place before any ad is populated. A cached ad
     * is shown at once and no network request is made.
     */
    private void initNativeAdvanceAds() {
        flNativeAds = findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);
        nativeAdView = (UnifiedNativeAdView) findViewById(R.id.ad_view);
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        if (SWI_MainActivity.unifiedNativeAdbackup == null) {
            loadNativeAds();
        } else {
            flNativeAds.setVisibility(View.VISIBLE);
            populateNativeAdView(SWI_MainActivity.unifiedNativeAdbackup, nativeAdView);
        }
    }

    /**
     * Sets the headline, body and button text from the ad, then shows or hides the icon slot, and
     * registers the ad with the view last, after every asset view is filled. INVISIBLE keeps the
     * icon's layout space when the ad has no icon.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        // The callback only calls the default onVideoEnd, so video end has no extra effect here.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        TextView headlineView = ((TextView) adView.getHeadlineView());
        headlineView.setText(nativeAd.getHeadline());

        TextView bodyView = ((TextView) adView.getBodyView());
        bodyView.setText(nativeAd.getBody());


        Button callToActionView = ((Button) adView.getCallToActionView());
        callToActionView.setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Requests native ads with video that starts unmuted. The AdRequest comes from
     * ConsentSDK.getAdRequest.
     */
    private void loadNativeAds() {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        adLoader = new AdLoader.Builder(this, getString(R.string.beat_start_exit_native))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The ad is shown only once the loader reports it has stopped loading, so
                        // the view is not filled while a load is still in progress.
                        if (!adLoader.isLoading()) {
                            flNativeAds.setVisibility(View.VISIBLE);
                            populateNativeAdView(unifiedNativeAd, nativeAdView);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // After a failure flNativeAds stays GONE, as set in initNativeAdvanceAds,
                        // so no empty ad frame appears.
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                + " load another.");
                        adLoader.isLoading();
                    }
                }).withNativeAdOptions(adOptions)
                .build();
        adLoader.loadAd(ConsentSDK.getAdRequest(this));

    }


    /**
     * When the user comes back, entries whose app is now installed are dropped, and the rest are
     * reshuffled and redrawn. If packArr or adapter is still null, the outer catch skips the
     * whole refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<String> strings = new ArrayList<>();

        try {
            for (int i = 0; i < SWI_Splash.packArr.size(); i++) {
                try {
                    // Entries have the form package_suffix, and only the part before the first
                    // underscore is checked. For example, "com.a.b_x" checks com.a.b. A bad entry
                    // throws into the inner catch and is kept.
                    if (checkPackageExist(SWI_Splash.packArr.get(i).split("_")[0])) {

                        strings.add(SWI_Splash.packArr.get(i));
                    }

                } catch (Exception e) {

                }

            }
            // Matches are removed after the loop ends, so the list is not changed while it is
            // being indexed.
            SWI_Splash.packArr.removeAll(strings);
            Collections.shuffle(SWI_Splash.packArr);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }


    }


    /**
     * Shows the promo block only when a network is connected, and then starts LoadAppIconsTask
     * with the id from R.string.icon_id_exitscreen. When offline, both the block and the grid
     * container are hidden.
     */
    private void getAppIcons() {
        add_scroll = (LinearLayout) findViewById(R.id.adIconView);
        add_scroll.setVisibility(View.GONE);
        gridViewapps = (GridView) findViewById(R.id.gridView);
        rrad = (RelativeLayout) findViewById(R.id.rrad);

        if (isNetworkAvailable()) {

            add_scroll.setVisibility(View.VISIBLE);

            try {
                // An exception from starting the task is swallowed, and the block stays visible
                // but without a grid adapter.
                new LoadAppIconsTask().execute(getResources().getString(R.string.icon_id_exitscreen));
            } catch (Exception e) {

            }
        } else {
            add_scroll.setVisibility(View.GONE);
            rrad.setVisibility(View.GONE);

        }


    }


    /**
     * Fetches the app list for the given id into SWI_Splash.packArr and then builds the 3-column
     * grid. The result is true only if the list ends up non-empty.
     */
    public class LoadAppIconsTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean getdata = false;

            try {
                // A null or empty id skips the request and leaves packArr empty, so the result is
                // false.
                if (strings[0] != null && !strings[0].equalsIgnoreCase("")) {
                    OkHttpClient client = new OkHttpClient();

                    Request request = new Request.Builder()
                            .url("https://ads.example/getappads.php?package=" + strings[0])


                            .get()
                            .addHeader("Content-Type", "application/json")
                            .addHeader("cache-control", "no-cache")
                            .build();


                    // The shared list is reset before the call. A failed request therefore leaves
                    // it empty rather than holding the earlier list.
                    SWI_Splash.packArr = new ArrayList<>();

                    try {
                        Response response = client.newCall(request).execute();

                        // A non-success status is closed and goes to the same catch as a network
                        // failure, and the list stays empty.
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new Exception("Unexpected code " + response);
                        } else {
                            // The whole body is read as one string. getAppList then drops the apps
                            // that are already installed.
                            String jsonData = response.body().string();


                            SWI_Splash.packArr = getAppList(jsonData);


                        }


                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else {
                    SWI_Splash.packArr = new ArrayList<>();
                    getdata = false;
                }


                // For example, if three entries are fetched and one is already installed, two
                // remain and the result is true.
                if (SWI_Splash.packArr.size() > 0) {
                    getdata = true;
                } else {
                    getdata = false;
                }

            } catch (Exception e) {


            }
            return getdata;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // The result is stored in the static SWI_Splash.packageIsLoaded before the views are
            // touched.
            SWI_Splash.packageIsLoaded = result;

            try {
                if (SWI_Splash.packArr.size() == 0) {
                    // INVISIBLE keeps the container's layout space, unlike the GONE used when
                    // offline.
                    rrad.setVisibility(View.INVISIBLE);

                } else {
                    rrad.setVisibility(View.VISIBLE);
                }

                gridViewapps.setNumColumns(3);
                adapter = new SWI_AdvicAdapter(Exit.this);
                // The list is shuffled before the adapter is attached, so the first draw already
                // uses the new order.
                Collections.shuffle(SWI_Splash.packArr);
                gridViewapps.setAdapter(adapter);


            } catch (Exception e) {

            }

        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, and that case counts as
     * offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Sets the grid width to one measured item width times the item count. For example, 6 items of
     * 120px give 720px. It returns early when there is no adapter. Item 0 is always built, so the
     * adapter needs at least one item. measure(0, 0) uses an unspecified spec, so the item reports
     * its wanted width.
     */
    private void setDynamicWidth(GridView gridView) {
        ListAdapter gridViewAdapter = gridView.getAdapter();
        if (gridViewAdapter == null) {

            return;
        }
        int totalWidth = 0;
        int items = gridViewAdapter.getCount();
        View listItem = gridViewAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        totalWidth = listItem.getMeasuredWidth();
        totalWidth *= items;

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.width = totalWidth;
        gridView.setLayoutParams(params);
    }

    /**
     * getPackageInfo throws when the package is not installed. Any exception therefore counts as
     * absent.
     */
    private boolean checkPackageExist(String pkgName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Reads data.posts as strings and keeps each entry whose package prefix is not installed. A
     * bad entry is skipped. A missing data or posts key ends in the JSONException catch and
     * returns an empty list.
     */
    private ArrayList<String> getAppList(String jsonData) {
        ArrayList<String> temItems = new ArrayList<>();

        try {
            JSONObject responseJsonObject = new JSONObject(jsonData);

            // Get the data block
            JSONObject dataJsonObject = responseJsonObject.getJSONObject("data");

            if (dataJsonObject != null) {
                temItems.clear();
                JSONArray assetsJsonArray = dataJsonObject.getJSONArray("posts");

                for (int i = 0; i < assetsJsonArray.length(); i++) {

                    try {
                        if (!checkPackageExist(assetsJsonArray.getString(i).split("_")[0])) {

                            temItems.add(assetsJsonArray.getString(i));
                        }

                    } catch (Exception e) {

                    }
                }
            }
        } catch (JSONException e) {

        }


        return temItems;
    }

}
