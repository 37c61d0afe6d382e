/*
 * Shows lyrical video templates grouped by category. The user picks a template, the app downloads
 * or copies its song and preview image, the user picks six photos, and the preview screen opens.
 * In onCreate an instance ID token starts LoadCat, which fills the horizontal category strip and
 * then chains LoadVideoTask to fill the two-column grid for category num from three parallel
 * lists. Tapping a template calls popup or popup_asset. These store the song under
 * .downloadvideo1/<title>, using VideoDownloader then VideoDownloaderPreview, or the
 * CopyFromAssets tasks, and open the picker with request 1001. onActivityResult then saves the
 * photos as JPEGs and starts SWI_PreviewActivity with songpathlast, thumblast and mainpos.
 */
package com.calvitia.lyricalvm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.adapter.Mbit_cat_adapter2;
import com.calvitia.lyricalvm.adapter.SWI_Cat_Adapter;
import com.calvitia.lyricalvm.adapter.SWI_Cat_Adapter2;
import com.calvitia.lyricalvm.adapter.SWI_Image_Adapter_asset2;
import com.calvitia.lyricalvm.model.SWI_Model_online;
import com.calvitia.lyricalvm.utils.SWI_Cons;
import com.calvitia.lyricalvm.utils.SWI_ScalingUtilities;
import com.calvitia.lyricalvm.utils.SWI_Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared between the UI thread and the AsyncTask callbacks. Later steps read
 * values that earlier steps wrote, for example title, num, songpathlast, thumblast and mainpos, so
 * the order of calls matters.
 */
public class SWI_CategaryActivity extends AppCompatActivity {

    /**
     * Holds the bitmap that onCreate decodes from the first file in the catthumb asset folder.
     */
    Bitmap bit;
    /**
     * Holds the second field of the formatted song duration, also saved under your_int_key. For
     * 185000 ms the format gives "03:05", so this is "05". For a song over an hour, "01:02:03"
     * gives the minutes "02".
     */
    public static String timelyrical;
    ImageView back;

    /**
     * This list and the two below are parallel: LoadVideoTask adds one entry to each for every
     * .mp4 post, so index i in all three refers to the same template. popup(int) and
     * getClickFromAdapter clear all three before reloading.
     */
    ArrayList<SWI_Model_online> selectedItemsThumbVideo = new ArrayList<>();

    ArrayList<SWI_Model_online> selectedItemsThumb = new ArrayList<>();
    ArrayList<SWI_Model_online> selectedItemmvideo = new ArrayList<>();
    /**
     * Sent as the password form field in both LoadCat and LoadVideoTask requests.
     */
    private String pass = "YOUR_SERVER_PASSWORD";

    private ProgressDialog dialog;
    /**
     * Created anew in every popup call because an AsyncTask instance can be executed only once.
     * VideoDownloader.onPostExecute executes it after a successful song download.
     */
    private VideoDownloaderPreview videoDownloaderpreview;
    /**
     * Slash-separated parts of the song URL or asset path. The last part becomes the local file
     * name.
     */
    String[] bits;
    LinearLayout LinearLayoutadContainer;
    String[] bitsthumb;
    /**
     * Index of the current category. It indexes folderlist and catName, and LoadVideoTask maps it
     * to the package name it sends to the server.
     */
    int num = 0;
    GridLayoutManager grid;
    /**
     * True when the chosen template is fetched from the server, false when it is copied from the
     * app's assets.
     */
    public static boolean flagonline = true;
    SWI_Image_Adapter_asset2 adapter1;
    int ScreenHeight, ScreenWidth;

    public static String title;
    DisplayMetrics metrics;
    /**
     * Image paths the picker returned under KEY_DATA_RESULT, processed in order by
     * onActivityResult.
     */
    public static ArrayList<String> pathList;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    /**
     * Stays null unless insertAdsInMenuItems runs with at least one native ad. It is passed to
     * every SWI_Image_Adapter_asset2 created here.
     */
    private ArrayList<Object> itemsWithAds;
    /**
     * songpreviewpathdown is the preview URL that VideoDownloader hands to VideoDownloaderPreview.
     * pathpreview is its local destination. The two *_final fields record where the downloads were
     * written.
     */
    String songpath_final, songpreviewpathdown = null, pathpreview, videopath_final;
    public static String[] folderlist;
    boolean flagofline = false;
    /**
     * Static flag: VideoDownloader.onPreExecute sets it to false, and a failed song download or
     * VideoDownloaderPreview.onPostExecute sets it back to true.
     */
    public static boolean down = true;
    private ProgressDialog progressDialog;
    String[] assetVideos;
    String[] assetThumbs;
    String[] assetThumbVideos;
    Bitmap firstBitmap = null;
    /**
     * Template position passed on to the preview screen as the position extra.
     */
    public static int mainpos;
    /**
     * Local destination of the song, set by popup(int, String, String, boolean).
     */
    String path;
    /**
     * The song path and preview image path that onActivityResult reads and forwards to
     * SWI_PreviewActivity. Every template path in this file sets both before the picker opens.
     */
    String songpathlast, thumblast;
    private VideoDownloader videoDownloader;
    RecyclerView rcv, recyclerViewCategory;
    SharedPreferences sp;
    /**
     * Entry names in the catthumb asset folder, kept in a static field.
     */
    public static String[] files1;
    /**
     * Category post paths from LoadCat, shown by Mbit_cat_adapter2 in the horizontal strip.
     */
    public ArrayList<String> selectedCatImages = new ArrayList<>();
    Mbit_cat_adapter2 mbit_cat_adapter;
    List<String> folder_bg_list;
    ProgressDialog pd;
    /**
     * Last path segment of each category post with ".png" removed, in server order. LoadVideoTask
     * reads it by num before its switch.
     */
    ArrayList<String> catName = new ArrayList<>();

    SWI_Cat_Adapter adapter;
    SWI_Cat_Adapter2 adapter2;
    ArrayList<String> pressCatImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requests the first token; LoadCat and, through it, LoadVideoTask start only after that
        // succeeds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swi_activity_categary);
        // The banner is created only when SWI_Splash.isFromPlayStore is true.
        if (SWI_Splash.isFromPlayStore) {
            loadAdaptiveBanner();
        }

        // Private preferences where onActivityResult saves timelyrical.
        sp = getSharedPreferences("your_prefs", Activity.MODE_PRIVATE);

        // Firebase must be initialised before FirebaseInstanceId is used. The token it returns is
        // posted as the token field by LoadCat.
        FirebaseApp.initializeApp(this);
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                new LoadCat().execute(instanceIdResult.getToken());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                error("No Internet Connection. Please try again..");
                progressDialog.dismiss();
            }
        });
        metrics = getResources().getDisplayMetrics();
        ScreenHeight = metrics.heightPixels;
        ScreenWidth = metrics.widthPixels;
        back = (ImageView) findViewById(R.id.backimg_music_cat);
        rcv = (RecyclerView) findViewById(R.id.list_cat);
        recyclerViewCategory = findViewById(R.id.recyclerViewCategory);
        // Publishes the screen size as the video size used elsewhere through SWI_MyApplication.
        SWI_MyApplication.VIDEO_WIDTH = ScreenWidth;
        SWI_MyApplication.VIDEO_HEIGHT = ScreenHeight;
        // Two-column grid for the templates of the current category.
        grid = new GridLayoutManager(this, 2);
        rcv.setHasFixedSize(true);
        rcv.setLayoutManager(grid);
        // folderlist entries name the categories. title starts at entry 0 and names the download
        // subfolder.
        folderlist = getResources().getStringArray(R.array.folderlist);
        title = folderlist[num];
        // Scales the back button from a 90 px size on a 1080x1920 reference. On a 720x1280 screen,
        // 720*90/1080 = 60 and 1280*90/1920 = 60, so the button is 60x60 px.
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 90 / 1080,
                getResources().getDisplayMetrics().heightPixels * 90 / 1920);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(buttonLayoutParams);


        // Short dialog that is shown only when a network is up and cancelled by the Handler one
        // second later.
        dialog = new ProgressDialog(this);
        dialog.setMessage("please wait...");
        dialog.setCancelable(false);

        //handling the dialog box
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
            }
        }, 1000);
        if (isNetworkAvailable()) {
            dialog.show();
        }
        // Dialog shared by the category loads; LoadVideoTask.onPostExecute and the token failure
        // listeners dismiss it.
        progressDialog = new ProgressDialog(SWI_CategaryActivity.this);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // On a first create folder_bg_list is still null, so nothing is cleared.
        if (folder_bg_list != null)
            folder_bg_list.clear();

        try {
            // Lists the bundled category thumbnails. If the listing throws, files1 keeps whatever
            // value the static field already held.
            files1 = getAssets().list("catthumb");
        } catch (IOException e) {
            e.printStackTrace();
        }
        folder_bg_list = Arrays.asList(files1);

        try {
            // Reads the first listed thumbnail, so the catthumb folder must hold at least one
            // file.
            bit = getBitmapFromAsset("catthumb", folder_bg_list.get(0));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the grid for category pos. It sets title and num, shows progressDialog and empties
     * the three parallel lists, then gets a fresh token for LoadVideoTask, which refills the lists
     * and dismisses the dialog.
     */
    public void popup(int pos) {
        title = folderlist[pos];
        num = pos;
        progressDialog.show();
        selectedItemmvideo.clear();
        selectedItemsThumb.clear();
        selectedItemsThumbVideo.clear();


        FirebaseApp.initializeApp(this);
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                new LoadVideoTask().execute(instanceIdResult.getToken());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                error("No Internet Connection. Please try again..");
                progressDialog.dismiss();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    public void getClickFromAdapter(int pos) {
        title = folderlist[pos];
        num = pos;
        progressDialog.show();
        selectedItemmvideo.clear();
        selectedItemsThumb.clear();
        selectedItemsThumbVideo.clear();


        FirebaseApp.initializeApp(this);
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                new LoadVideoTask().execute(instanceIdResult.getToken());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                error("No Internet Connection. Please try again..");
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Prepares template pos. musicpath "x/love/a.mp4" with title "Love" gives the path <external
     * storage>/<app_name>/.downloadvideo1/Love/a.mp4. maskPreview "x/p.webp" gives thumb_p.webp in
     * the same folder. If the song file is already there, the picker opens at once. Otherwise a
     * server template is downloaded, or returns silently with no network, and an asset template is
     * copied.
     */
    public void popup(int pos, String musicpath, String maskPreview, boolean flag) {
        flagonline = flag;
        // Must be set before the song download starts, because VideoDownloader.onPostExecute reads
        // this field and pathpreview to start the preview download.
        songpreviewpathdown = maskPreview;
        bits = musicpath.split("/");
        bitsthumb = maskPreview.split("/");
        mainpos = pos;

        // title holds the category shown, the first one until another is chosen.
        String myDir = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/" + ".downloadvideo1";
        File dirfile = new File(myDir);
        // mkdirs creates both folder levels when missing and does nothing when they exist.
        dirfile.mkdirs();

        File dirfile2 = new File(myDir + "/" + title);
        dirfile2.mkdirs();

        String photoFile = bits[bits.length - 1];
        path = dirfile2.getAbsolutePath() + File.separator + photoFile;

        String photoFilepreview = bitsthumb[bitsthumb.length - 1];
        pathpreview = dirfile2.getAbsolutePath() + File.separator + "thumb_" + photoFilepreview;

        songpathlast = path;
        thumblast = pathpreview;

        videoDownloader = new VideoDownloader();

        videoDownloaderpreview = new VideoDownloaderPreview();
        final File mediaFile = new File(path);

        if (!mediaFile.exists()) {
            if (flag) {
                if (SWI_Utils.isNetworkAvailable(this)) {
                    if (videoDownloader.getStatus() != AsyncTask.Status.RUNNING) {
                        // Arguments are the song URL and its local path. On success,
                        // VideoDownloader.onPostExecute chains the preview download.
                        videoDownloader.execute(musicpath, songpathlast);
                    }
                } else {
                    return;
                }
            } else {
                // The song copy opens the picker through openPopup when it finishes. thumblast
                // already holds pathpreview from above, and the preview copy's openPopupInit sets
                // it to the same path.
                new CopyFromAssets().execute(musicpath, path);
                new CopyFromAssetspreview().execute(maskPreview, pathpreview);
            }
        } else {
            // An existing file counts as already available, so no download or copy runs.
            flagofline = true;
            openPopupOnline(musicpath, maskPreview, flag);
        }
    }

    @SuppressLint("StaticFieldLeak")
    void openPopupOnline(String musicpath, String maskPreview, boolean flag) {

        bits = musicpath.split("/");
        bitsthumb = maskPreview.split("/");

        String myDir = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/" + ".downloadvideo1";
        File dirfile = new File(myDir);
        dirfile.mkdirs();
        File dirfile2 = new File(myDir + "/" + title);
        dirfile2.mkdirs();

        if (!dirfile2.exists())
            dirfile2.mkdirs();

        if (!dirfile.exists())
            dirfile.mkdirs();

        String photoFile = bits[bits.length - 1];
        String path = dirfile2.getAbsolutePath() + File.separator + photoFile;

        String photoFilepreview = bitsthumb[bitsthumb.length - 1];
        String pathpreview = dirfile2.getAbsolutePath() + File.separator + "thumb_" + photoFilepreview;

        songpathlast = path;
        thumblast = pathpreview;

        Intent intent = new Intent(this, SWI_PickImageActivity.class);
        intent.putExtra("KEY_LIMIT_MAX_IMAGE", 6);
        intent.putExtra("KEY_LIMIT_MIN_IMAGE", 6);
        startActivityForResult(intent, 1001);

    }

    @SuppressLint("StaticFieldLeak")
    class CopyFromAssets extends AsyncTask<String, Long, Boolean> {
        OutputStream out = null;
        /**
         * Stays "" until the output stream is open. If the asset cannot be opened, new File("")
         * does not exist and the picker is not opened.
         */
        String outPath = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(SWI_CategaryActivity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(String... f_url) {

            AssetManager am = getAssets();

            try {
                InputStream in = am.open(f_url[0]);
                out = new FileOutputStream(f_url[1]);
                outPath = f_url[1];

                copyFile(in, out);

                in.close();
                out.flush();
                out.close();
                out = null;

                // Any exception during open or copy returns false. onPostExecute does not read the
                // result and goes only by the file on disk.
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            } catch (Exception e) {
            } finally {
                // Clearing pd makes the later null checks in onResume and the preview Handler skip
                // this dialog.
                pd = null;
            }

            File mediaFile = new File(outPath);
            if (mediaFile == null || !mediaFile.exists()) {
            } else {
                // Opens the picker with the copied song as songpathlast.
                openPopup(mainpos, outPath);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class CopyFromAssetspreview extends AsyncTask<String, Long, Boolean> {
        OutputStream out = null;
        String outPath = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... f_url) {

            AssetManager am = getAssets();

            try {
                InputStream in = am.open(f_url[0]);
                out = new FileOutputStream(f_url[1]);
                outPath = f_url[1];

                copyFile(in, out);

                in.close();
                out.flush();
                out.close();
                out = null;

            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            File mediaFile = new File(outPath);
            if (mediaFile == null || !mediaFile.exists()) {
            } else {
                openPopupInit(mainpos, outPath);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class VideoDownloaderPreview extends AsyncTask<String, Long, Boolean> {

        private File mediaFile, fileframe, filemask;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... f_url) {

            boolean isSuccess = false;
            OkHttpClient httpClient = new OkHttpClient();
            String url = f_url[0];
            Request.Builder builder = new Request.Builder();
            builder.url(url).get();
            Request request = builder.build();
            Call call = httpClient.newCall(request);
            Response response = null;


            try {
                response = call.execute();

                // Any other status leaves mediaFile null, so onPostExecute does nothing beyond
                // resetting down.
                if (response.code() == 200 || response.code() == 201) {

                    final Headers headers = response.headers();
                    for (int i = 0, count = headers.size(); i < count; i++) {
                    }
                    InputStream inputStream = null;
                    OutputStream outputStream = null;

                    try {
                        byte[] buff = new byte[1024 * 4];
                        long downloaded = 0;
                        long target = 0;


                        inputStream = response.body().byteStream();
                        target = response.body().contentLength();
                        mediaFile = new File(f_url[1]);
                        outputStream = new FileOutputStream(mediaFile);
                        publishProgress(new Long[]{0L, target});

                        while (true) {
                            int readed = inputStream.read(buff);
                            if (readed == -1) {
                                break;
                            }
                            //write buff
                            outputStream.write(buff, 0, readed);

                            // stop when the task has been cancelled
                            if (isCancelled()) {
                                // A cancelled download returns false and leaves the partly written
                                // file.
                                return isSuccess;
                            }
                            downloaded += readed;
                        }
                        outputStream.flush();
                        outputStream.close();
                        // True only when the byte count equals Content-Length. Without that header
                        // contentLength() is -1, so this stays false even for a complete body.
                        isSuccess = downloaded == target;
                        return isSuccess;
                    } catch (IOException e) {
                        return isSuccess;
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Ends the download phase that VideoDownloader.onPreExecute began.
            down = true;
            if (mediaFile != null && mediaFile.exists()) {
                videopath_final = mediaFile.getAbsolutePath();
                // adapter1 is the grid adapter that LoadVideoTask.onPostExecute created.
                adapter1.setVisible();
            }
        }
    }


    @SuppressLint("StaticFieldLeak")
    class VideoDownloader extends AsyncTask<String, Long, Boolean> {

        private File mediaFile, fileframe, filemask;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // down stays false from the start of the song download until a failed song
            // download or VideoDownloaderPreview.onPostExecute sets it back.
            down = false;
        }

        @Override
        protected Boolean doInBackground(String... f_url) {
            boolean isSuccess = false;
            OkHttpClient httpClient = new OkHttpClient();
            String url = f_url[0];
            Request.Builder builder = new Request.Builder();
            builder.url(url).get();
            Request request = builder.build();
            Call call = httpClient.newCall(request);
            Response response = null;


            try {
                response = call.execute();

                if (response.code() == 200 || response.code() == 201) {

                    final Headers headers = response.headers();
                    for (int i = 0, count = headers.size(); i < count; i++) {
                    }
                    InputStream inputStream = null;
                    OutputStream outputStream = null;

                    try {
                        byte[] buff = new byte[1024 * 4];
                        long downloaded = 0;
                        long target = 0;


                        inputStream = response.body().byteStream();
                        target = response.body().contentLength();
                        mediaFile = new File(f_url[1]);
                        outputStream = new FileOutputStream(mediaFile);

                        while (true) {
                            int readed = inputStream.read(buff);
                            if (readed == -1) {
                                break;
                            }

                            //write buff
                            outputStream.write(buff, 0, readed);
                            // Reports the bytes written before this chunk together with the
                            // expected total.
                            publishProgress(new Long[]{downloaded, target});

                            // stop when the task has been cancelled
                            if (isCancelled()) {
                                return isSuccess;
                            }
                            downloaded += readed;
                        }
                        outputStream.flush();
                        outputStream.close();
                        // Success requires the byte count to equal Content-Length. When the server
                        // sends no length, contentLength() is -1 and the whole body has been read
                        // once the stream ends.
                        isSuccess = downloaded == target || target == -1;
                        return isSuccess;
                    } catch (IOException e) {
                        return isSuccess;
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }
                } else {
                    // Non-success responses are closed and leave mediaFile null, so onPostExecute
                    // only resets down.
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // For example, 3000 bytes read against a Content-Length of 5000 gives false, and the
            // partial file is deleted below.
            if (!result || mediaFile == null || !mediaFile.exists()) {
                // A failed or cut off song is not kept, so a later tap downloads it again.
                if (mediaFile != null) {
                    mediaFile.delete();
                }
                down = true;
            } else {
                // The picker is not opened here. openPopupOnline opens it, reached from popup once
                // the file exists or from setPic.
                songpath_final = mediaFile.getAbsolutePath();
                // Uses the preview URL and destination that popup stored in fields before starting
                // this task.
                videoDownloaderpreview.execute(songpreviewpathdown, pathpreview);
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. The caller opens and closes both streams.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Stores the song path for the preview screen and opens the picker for exactly six images. The
     * result arrives in onActivityResult with request code 1001.
     */
    void openPopup(int pos, String musicpath) {
        songpathlast = musicpath;
        Intent intent = new Intent(this, SWI_PickImageActivity.class);
        intent.putExtra("KEY_LIMIT_MAX_IMAGE", 6);
        intent.putExtra("KEY_LIMIT_MIN_IMAGE", 6);
        startActivityForResult(intent, 1001);
    }

    /**
     * Records the copied preview image path that onActivityResult forwards as videothumbpath.
     */
    void openPopupInit(int pos, String mask) {
        thumblast = mask;
        mainpos = pos;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Opens the picker for a template, with mask as the song path and masknew as the preview path.
     */
    public void setPic(int pos, String mask, String masknew, boolean flag) {
        openPopupOnline(mask, masknew, flag);
    }

    /**
     * Asset-only variant of popup. It builds the same local paths but keeps them in locals. An
     * existing song opens the picker at once; otherwise both assets are copied and the copy tasks'
     * callbacks set thumblast and open the picker.
     */
    public void popup_asset(int pos, String musicpath,
                            String maskpath, boolean flag) {
        flagonline = flag;
        bits = musicpath.split("/");
        bitsthumb = maskpath.split("/");
        mainpos = pos;

        String myDir = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/" + ".downloadvideo1";
        File dirfile = new File(myDir);
        dirfile.mkdirs();

        File dirfile2 = new File(myDir + "/" + title);
        dirfile2.mkdirs();

        String photoFile = bits[bits.length - 1];
        String path = dirfile2.getAbsolutePath() + File.separator + photoFile;

        String photoFilepreview = bitsthumb[bitsthumb.length - 1];
        String pathpreview = dirfile2.getAbsolutePath() + File.separator + "thumb_" + photoFilepreview;

        songpathlast = path;
        thumblast = pathpreview;

        File mediaFile = new File(path);
        if (!mediaFile.exists()) {
            // With the default serial executor the preview copy runs before the song copy, so
            // thumblast is set before CopyFromAssets opens the picker.
            new CopyFromAssetspreview().execute(maskpath, pathpreview);
            new CopyFromAssets().execute(musicpath, path);
        } else {
            openPopupInit(mainpos, pathpreview);
            openPopup(mainpos, path);
        }
    }

    /**
     * Parses data.posts[].file_name and keeps names ending in .mp4 or .png. It also adds each kept
     * path to pressCatImages and its last segment to catName. "x/cat/Love.png" gives "Love", while
     * an .mp4 name keeps its extension. On a JSON error it returns the entries collected so far.
     */
    private ArrayList<String> getCatImages(String res) {
        ArrayList<String> catimagePath = new ArrayList<>();
        try {
            JSONObject pObj = new JSONObject(res);
            JSONObject pObj1 = pObj.getJSONObject("data");
            if (pObj1 != null) {
                catimagePath.clear();
                JSONArray pArray = pObj1.getJSONArray("posts");
                for (int i = 0; i < pArray.length(); i++) {
                    JSONObject jsonObject = pArray.getJSONObject(i);
                    String path = jsonObject.getString("file_name");

                    // Every other extension is only logged.
                    if (path.endsWith(".mp4") || path.endsWith(".png")) {
                        catimagePath.add(path);
                        pressCatImages.add(path);


                        String s[] = path.split("/");
                        String final_str = s[s.length - 1].replace(".png", "");
                        Log.d("CatName123", final_str);
                        catName.add(final_str);


                    }
                    Log.d("helloq", path);
                }
            } else {
                error("Network Error");
            }
        } catch (JSONException ignored) {
            error("Network Error");

        }

        return catimagePath;
    }

    @SuppressLint("StaticFieldLeak")
    class LoadCat extends AsyncTask<Object, Void, String> {
        String on_name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            on_name = getString(R.string.lyrical_cat);
        }

        @Override
        protected String doInBackground(Object... objects) {
            OkHttpClient client = new OkHttpClient();

            FormBody formBody = new FormBody.Builder()
                    .add("package", on_name)
                    .add("password", pass)
                    .add("token", objects[0].toString())
                    .build();

            Request request = new Request.Builder()
                    .url("https://videostatus.example/getvideostatusfortest.php")
                    .post(formBody)
                    .build();

            try {
                Response response = client.newCall(request).execute();

                // isSuccessful is true only for status codes 200 to 299.
                if (!response.isSuccessful())
                    throw new IOException("Unexpected code " + response);
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String resonse) {
            super.onPostExecute(resonse);

            if (resonse != null) {
                Log.d("RESPONE_RESPONE123", resonse);

                selectedCatImages.addAll(getCatImages(resonse));
            }
            // With an empty or failed response the strip is left without an adapter, but
            // LoadVideoTask still starts below.
            if (selectedCatImages.size() != 0) {
                mbit_cat_adapter = new Mbit_cat_adapter2(selectedCatImages, SWI_CategaryActivity.this);
                recyclerViewCategory.setLayoutManager(new LinearLayoutManager(SWI_CategaryActivity.this, LinearLayoutManager.HORIZONTAL, false));
                recyclerViewCategory.setAdapter(mbit_cat_adapter);
            }



            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    new LoadVideoTask().execute(instanceIdResult.getToken());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    error("No Internet Connection. Please try again..");
                    progressDialog.dismiss();
                }
            });
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadVideoTask extends AsyncTask<Object, Void, String> {
        String on_name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {

                // If the get below throws, the catch skips the switch and on_name keeps its
                // earlier value.
                if (catName.size() != 0) {
                    on_name = catName.get(num);

                } else {
                    on_name = getString(R.string.love);
                }

                // The switch sets on_name for every num, replacing the value taken from catName.
                // For example, num 3 sends the birthday string and num 7 falls through to the
                // default, love.
                switch (num) {
                    case 0:
                        on_name = getString(R.string.love);
                        break;
                    case 1:
                        on_name = getString(R.string.sad);
                        break;
                    case 2:
                        on_name = getString(R.string.romentic);
                        break;
                    case 3:
                        on_name = getString(R.string.birthday);
                        break;
                    case 4:
                        on_name = getString(R.string.annivarsary);
                        break;
                    case 5:
                        on_name = getString(R.string.friendship);
                        break;
                    default:
                        on_name = getString(R.string.love);
                }

            } catch (Exception ignored) {
            }
        }

        @Override
        protected String doInBackground(Object... objects) {
            OkHttpClient client = new OkHttpClient();

            FormBody formBody = new FormBody.Builder()
                    .add("package", on_name)
                    .add("password", pass)
                    .add("token", objects[0].toString())
                    .build();

            Request request = new Request.Builder()
                    .url("https://videostatus.example/getvideostatusfortest.php")
                    .post(formBody)
                    .build();

            try {
                Response response = client.newCall(request).execute();

                if (!response.isSuccessful())
                    throw new IOException("Unexpected code " + response);
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String resonse) {
            super.onPostExecute(resonse);

            if (resonse != null) {
                Log.d("RESPONE_RESPONE", resonse);

                // The lists were cleared by popup or getClickFromAdapter, so they now hold only
                // this response's templates.
                selectedItemmvideo.addAll(getVideoList(resonse));
                selectedItemsThumb.addAll(getThumbsList(resonse));
                selectedItemsThumbVideo.addAll(getThumbvideoList(resonse));


                if (selectedItemmvideo != null) {

                    // itemsWithAds is passed as it stands, null unless ads were inserted.
                    adapter1 = new SWI_Image_Adapter_asset2(SWI_CategaryActivity.this, selectedItemmvideo, selectedItemsThumbVideo, selectedItemsThumb, itemsWithAds);
                    rcv.setAdapter(adapter1);
                }
                // The dialog is dismissed on both the success and the failure branch.
                progressDialog.dismiss();
            } else {
                error("Network Error");
                progressDialog.dismiss();
            }

        }

        /**
         * Keeps every post whose file_name ends in .mp4, marked true as an online entry.
         */
        private ArrayList<SWI_Model_online> getVideoList(String res) {
            ArrayList<SWI_Model_online> videosPath = new ArrayList<>();
            try {
                JSONObject pObj = new JSONObject(res);
                JSONObject pObj1 = pObj.getJSONObject("data");
                if (pObj1 != null) {
                    videosPath.clear();
                    JSONArray pArray = pObj1.getJSONArray("posts");
                    for (int i = 0; i < pArray.length(); i++) {
                        JSONObject jsonObject = pArray.getJSONObject(i);
                        String path = jsonObject.getString("file_name");
                        if (path.endsWith(".mp4")) {
                            SWI_Model_online model = new SWI_Model_online(path, true);
                            videosPath.add(model);
                        }
                        Log.d("helloq", path);
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException ignored) {
                error("Network Error");

            }

            return videosPath;
        }

        /**
         * Builds a thumbnail path for each .mp4 post. "d/love/a.mp4" splits into the name "a.mp4"
         * and the folder "d/love/", giving "d/love/thumbs/a.webp".
         */
        private ArrayList<SWI_Model_online> getThumbsList(String res) {
            ArrayList<SWI_Model_online> thumbsPath = new ArrayList<>();
            try {
                JSONObject pObj = new JSONObject(res);
                JSONObject pObj1 = pObj.getJSONObject("data");
                if (pObj1 != null) {
                    thumbsPath.clear();
                    JSONArray pArray = pObj1.getJSONArray("posts");
                    for (int i = 0; i < pArray.length(); i++) {
                        JSONObject jsonObject = pArray.getJSONObject(i);
                        String path = jsonObject.getString("file_name");
                        Log.d("check123", path);
                        if (path.endsWith(".mp4")) {
                            String filename = path.substring(path.lastIndexOf("/") + 1);
                            StringBuilder url = new StringBuilder();
                            String cdn = path.replace(filename, "");
                            url.append(cdn);
                            String fileNameWithOutExt = filename.replace(".mp4", ".webp");
                            String final_str = url.toString() + "thumbs/" + fileNameWithOutExt;

                            Log.d("final_str123", url.toString() + "thumbs/" + fileNameWithOutExt);
                            Log.d("ext123", fileNameWithOutExt);
                            Log.d("check", filename);
                            SWI_Model_online model = new SWI_Model_online(final_str, true);
                            thumbsPath.add(model);
                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException ignored) {
                error("Network Error");

            }

            return thumbsPath;
        }

        /**
         * Builds the preview video path for each .mp4 post, keeping its name. "d/love/a.mp4" gives
         * "d/love/thumbvideo/a.mp4".
         */
        private ArrayList<SWI_Model_online> getThumbvideoList(String res) {
            ArrayList<SWI_Model_online> videosPath = new ArrayList<>();
            try {
                JSONObject pObj = new JSONObject(res);
                JSONObject pObj1 = pObj.getJSONObject("data");
                if (pObj1 != null) {
                    videosPath.clear();
                    JSONArray pArray = pObj1.getJSONArray("posts");
                    for (int i = 0; i < pArray.length(); i++) {
                        JSONObject jsonObject = pArray.getJSONObject(i);
                        String path = jsonObject.getString("file_name");
                        if (path.endsWith(".mp4")) {
                            String filename = path.substring(path.lastIndexOf("/") + 1);
                            StringBuilder url = new StringBuilder();
                            String cdn = path.replace(filename, "");
                            url.append(cdn);
                            String fileNameWithOutExt = filename.replace(".mp4", ".mp4");
                            String final_str = url.toString() + "thumbvideo/" + fileNameWithOutExt;

                            Log.d("final_str", url.toString() + "thumbvideo/" + fileNameWithOutExt);
                            Log.d("check", filename);
                            SWI_Model_online model = new SWI_Model_online(final_str, true);
                            videosPath.add(model);
                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException ignored) {
                error("Network Error");

            }

            return videosPath;
        }

        /**
         * Returns at once with no native ads. Otherwise it copies the video list and inserts ads
         * at indexes 2, 5, 8 and so on. With four videos and two ads, the first ad goes after the
         * second video and the second at index 5, the end. It then appends the asset templates and
         * sets a new adapter, and ignores any exception.
         */
        private void insertAdsInMenuItems() {
            if (mNativeAds.size() <= 0) {
                return;
            }
            itemsWithAds = new ArrayList<>();

            itemsWithAds.addAll(selectedItemmvideo);

            int index = 2;
            for (Object ad : mNativeAds) {
                itemsWithAds.add(index, ad);
                index = index + 3;
            }
            try {
                loadAssetLists(title);
                SWI_Image_Adapter_asset2 adapterAsset = new SWI_Image_Adapter_asset2(SWI_CategaryActivity.this, selectedItemmvideo, selectedItemsThumbVideo, selectedItemsThumb, itemsWithAds);
                rcv.setAdapter(adapterAsset);

            } catch (Exception e) {
            }
        }

        /**
         * Lists the asset folders video/<category>, thumbs/<category> and thumbvideo/<category>
         * and pairs their entries by index. Both other folders must hold at least as many files as
         * video/<category>. Each entry is stored as a full asset path such as
         * "video/<category>/<name>".
         */
        void loadAssetLists(String category) {
            try {
                assetVideos = getAssets().list("video/" + category);
                assetThumbs = getAssets().list("thumbs/" + category);
                assetThumbVideos = getAssets().list("thumbvideo/" + category);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Asset entries are appended after any server entries and marked false, so the adapter
            // can tell them apart.
            for (int i = 0; i < assetVideos.length; i++) {

                assetVideos[i] = "video/" + category + "/" + assetVideos[i];
                assetThumbs[i] = "thumbs/" + category + "/" + assetThumbs[i];
                assetThumbVideos[i] = "thumbvideo/" + category + "/" + assetThumbVideos[i];
                selectedItemmvideo.add(new SWI_Model_online(assetVideos[i], false));
                selectedItemsThumb.add(new SWI_Model_online(assetThumbs[i], false));
                selectedItemsThumbVideo.add(new SWI_Model_online(assetThumbVideos[i], false));

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The dialog is shown before the result code is checked. A cancelled picker returns with
        // it still showing, and onResume dismisses it.
        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait...");
        pd.setCancelable(false);
        pd.show();

        pd.show();

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // 1001 is the request code that both openPopup and openPopupOnline use when starting the
        // picker.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            String pathDCIM = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name);
            File folder = new File(pathDCIM + "/temp");

            if (!folder.exists())
                folder.mkdirs();

            // Empties the shared bitmap lists in SWI_Cons; only savebmp1 is refilled below.
            SWI_Cons.bitmapimg1.clear();
            SWI_Cons.savebmp1.clear();
            SWI_Cons.bmp1.clear();

            Bundle extras = data.getExtras();

            pathList = extras.getStringArrayList("KEY_DATA_RESULT");

            if (pathList != null && !pathList.isEmpty()) {


                for (int i = 0; i < pathList.size(); i++) {
                    // Files are numbered with five digits, so image 12 is written as
                    // temp/img00012.jpg.
                    File file = new File(folder, String.format("img%05d.jpg", i));

                    System.gc();
                    firstBitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;

                    // EXIF rotation in degrees, 0 when the file has no tag or cannot be read.
                    int orientation = getCameraPhotoOrientation(this, pathList.get(i));
                    firstBitmap = SWI_ScalingUtilities.checkBitmap(pathList.get(i), ScreenWidth, ScreenHeight);

                    // Exactly one bitmap is added per image after the clear above, so index i
                    // below is the bitmap just added.
                    SWI_Cons.savebmp1.add(rotate(firstBitmap, orientation));
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        // Saved as JPEG at quality 80. A failed write is logged and the loop moves
                        // on to the next image.
                        SWI_Cons.savebmp1.get(i).compress(Bitmap.CompressFormat.JPEG, 80, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // songpathlast must point to the local song, which openPopup or openPopupOnline
                // set before the picker opened.
                File input = new File(songpathlast);

                Uri uri = null;
                // From API 23 the file is passed as a content URI whose authority is the package
                // name plus ".provider".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", input);
                } else {
                    uri = Uri.fromFile(input);
                }

                retriever.setDataSource(getApplicationContext(), uri);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long timeInmillisec = Long.parseLong(duration);
                try {
                    retriever.release();
                } catch (IOException ignored) {
                    // Since API 29 release() declares IOException.
                }

                // Uses index 1 of the split. For 185000 ms the string is "03:05" and the stored
                // value is "05".
                String time = convertMillisToHMmSs(timeInmillisec);
                String[] parts = time.split(":");
                timelyrical = parts[1];

                // save data
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("your_int_key", timelyrical);
                // commit writes synchronously, so the value is stored before the preview screen
                // starts.
                editor.commit();

                // Waits one second, then dismisses pd and opens the preview with the song, preview
                // image and template position.
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            if (pd != null) {
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                            }
                        } catch (Exception ignored) {

                        } finally {
                            pd = null;
                        }

                        Intent intent = new Intent(SWI_CategaryActivity.this, SWI_PreviewActivity.class);
                        intent.putExtra("musicpath", songpathlast);
                        intent.putExtra("videothumbpath", thumblast);
                        intent.putExtra("position", mainpos);
                        startActivity(intent);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Rotates the whole bitmap about its origin by the given degrees and returns the bitmap that
     * createBitmap produces, with filtering on.
     */
    public static Bitmap rotate(Bitmap bitmap, int orientation) {

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.setRotate(orientation);

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    /**
     * Splits a duration in milliseconds into parts. 3723000 ms is 3723 s, which gives "01:02:03".
     * Under one hour only "MM:SS" is returned, so 185000 ms gives "03:05". Hours wrap at 24.
     */
    public static String convertMillisToHMmSs(long millie) {
        long seconds = (millie / 1000);
        long second = seconds % 60;
        long minute = (seconds / 60) % 60;
        long hour = (seconds / (60 * 60)) % 24;

        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }

    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Only the 90, 180 and 270 rotations map
     * to non-zero values; mirrored tags and read errors give 0.
     */
    public int getCameraPhotoOrientation(Context context, final String imagePath) {
        int rotate = 0;

        try {
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotate;
    }

    /**
     * Admob banner
     */
    private AdView adView;
    /**
     * Banner view created by loadAdaptiveBanner and placed in adContainerView.
     */
    private AdView adView1;
    FrameLayout adContainerView;

    /**
     * Builds the banner with the ad unit ID from resources and adds it to the container. The
     * adaptive size is set before loadAd, because the SDK requires a size before loading. The
     * request comes from ConsentSDK.getAdRequest.
     */
    private void loadAdaptiveBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.beat_allcategory_banner));

        adContainerView.addView(adView1);

        new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView1.setAdSize(adSize);
        adView1.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp. A 1080 px wide screen at density 2.625 gives an ad width of 411
        // dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The body is empty, so the network and JSON failure paths show nothing. Callers dismiss their
     * own dialogs.
     */
    private void error(String message) {

    }

    /**
     * True only when an active network exists and reports it is connected.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Opens path/imageName from the assets and decodes it. When opening fails the error is logged
     * and the decode gets a null stream. Returns the bitmap or null when no image could be
     * decoded.
     */
    private Bitmap getBitmapFromAsset(String path, String imageName) throws IOException {
        AssetManager assetManager = SWI_CategaryActivity.this.getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(path+"/"+imageName);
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
