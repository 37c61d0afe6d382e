/*
 * Shows a two-column grid of video templates fetched from a remote server by category, and turns a
 * tapped item into local files before opening the preview screen. A Firebase instance token feeds
 * LoadCat, which fills the category strip and then starts LoadVideoTask; that task fills four
 * static lists kept parallel by index and sets the grid adapter. A tap reaches popup or
 * popup_asset, which reuses a file already in the hidden .downloadvideo1 folder or else downloads
 * or copies it. openPopup and openPopupOnline store the clip length in shared preferences and
 * start the preview activity, while native ads are merged into a separate mixed list.
 */
package com.calvitia.lyricalvm.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.adapter.Mbit_cat_adapter;
import com.calvitia.lyricalvm.adapter.SWI_Image_Adapter_asset_spec;
import com.calvitia.lyricalvm.model.SWI_Model_online;
import com.calvitia.lyricalvm.utils.SWI_Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SWI_ImageActivity_spec extends AppCompatActivity {

    /**
     * Root folder on external storage named after the app, with a trailing slash; saveFolder
     * builds per-item folders under it. mainpath is set to the same string.
     */
    public static String TARGET_BASE_PATH;
    /**
     * Set to the running instance in onCreate; the one-argument getRealPathFromURI queries its
     * content resolver through this field.
     */
    public static SWI_ImageActivity_spec act;
    /**
     * These static lists outlive any one instance, so onCreate and getClickFromAdapter clear them
     * before a load. The video, thumbnail and thumbnail-video lists are filled together, one entry
     * per video, so one index names the same template in each.
     */
    public static ArrayList<SWI_Model_online> selectedItemsThumbVideo = new ArrayList<>();
    public static ArrayList<SWI_Model_online> selectedItemsThumb = new ArrayList<>();
    public static ArrayList<SWI_Model_online> selectedItemjson = new ArrayList<>();
    /**
     * Category image paths from LoadCat; initData clears it before each category load, and its
     * order matches catName.
     */
    public static ArrayList<String> selectedCatImages = new ArrayList<>();
    /**
     * Text of the clip length taken in openPopup or openPopupOnline; onCreate resets it to null,
     * and it is set again only when a duration is read.
     */
    public static String timespectrum;
    /**
     * Position of the item being previewed; popup, popup_asset and saveFolder set it, and it goes
     * to the next screen as the "position" extra.
     */
    public static int mainpos = 0;
    public static int duration = 0;
    public static int process = 0;
    public static boolean flagonline = true;
    public static boolean flagofline = false;
    /**
     * Becomes false while a VideoDownloader runs, and true again when that download fails or the
     * thumbnail download that follows it ends.
     */
    public static boolean down = true;
    public static boolean flagonlinemask = false;
    public static Field[] fields;
    public static int position;
    public static String mainpath;
    public static MediaPlayer mPlayer;
    public static String full_folder_path;
    public static ArrayList<String> pathList;
    public static ArrayList<SWI_Model_online> selectedItemmvideo = new ArrayList<>();
    public static ArrayList<SWI_Model_online> videoItems;
    int ScreenHeight;
    int ScreenWidth;
    SWI_Image_Adapter_asset_spec adapter1;
    RecyclerView list;
    ImageView backimg_music;
    GridLayoutManager grid;
    RelativeLayout mainlayout;
    String path;
    ProgressDialog pd, pd2;
    PowerManager powerManager;
    ImageView close;
    String pathpreview;
    private ProgressDialog dialog;
    Mbit_cat_adapter mbit_cat_adapter;
    RecyclerView catRecycler;
    String[] bits, bitsthumb;
    boolean isVgood = true;
    private AdView adView;
    LinearLayout LinearLayoutadContainer;
    private AdLoader adLoader;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    DisplayMetrics metrics;
    String songpath_final, thumblast, songpathlast, videopath_final;
    Bitmap firstBitmap = null;
    SWI_MyApplication application;
    ImageView btn_play;
    private VideoDownloader videoDownloader;
    private VideoDownloaderPreview videoDownloaderpreview;
    String[] assetVideos;
    String[] assetThumbs;
    String[] assetThumbVideos;
    String songpreviewpathdown = null;
    /**
     * Sent as the "password" form field in both server posts.
     */
    private String pass = "YOUR_SERVER_PASSWORD";
    private Handler handler;
    /**
     * Divisor in loadNativeAds: the first request asks for one ad per two video items.
     */
    public static final int NUMBER_OF_ADS = 2;
    private ProgressDialog progressDialog;
    TextView toolbar_title;
    SharedPreferences sp;
    /**
     * Index of the tapped category; LoadVideoTask reads catName at this index to pick the category
     * it posts.
     */
    int num = 0;
    /**
     * Filled by getCatImages in the same order as the paths it returns, so index i names the
     * category whose image is at index i of selectedCatImages.
     */
    ArrayList<String> catName = new ArrayList<>();
    /**
     * Video items with native ad objects inserted among them; null until insertAdsInMenuItems runs
     * with at least one loaded ad.
     */
    private ArrayList<Object> itemsWithAds;
    private int count;

    /**
     * Rotates about the origin and lets createBitmap size the result to the rotated bounds, so a
     * 90 or 270 degree turn of a 400x300 bitmap gives 300x400; filtering smooths the resampling.
     * bm itself is not modified.
     */
    public static Bitmap rotate(Bitmap bm, int rotation) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        Matrix mtx = new Matrix();
        mtx.setRotate(rotation);
        return Bitmap.createBitmap(bm, 0, 0, w, h, mtx, true);

    }

    /**
     * Decodes twice: the first pass with inJustDecodeBounds only fills outWidth and outHeight
     * without allocating pixels, and the second uses the sample size worked out from them.
     * BitmapFactory returns null when the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path,
                                                         int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        // Starts at 2, so an image already within the requested size is still decoded at half its
        // width and height.
        int inSampleSize = 2;
        // When the image is larger in either dimension, the shorter side's ratio is used:
        // 4000x3000 against 1000x1000 is wider than tall, so round(3000/1000) = 3. A tall 400x3000
        // against 1000x1000 gives round(400/1000) = 0, which BitmapFactory treats as 1.
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * Truncates to whole seconds and returns MM:SS under an hour, otherwise HH:MM:SS: 95,000 ms
     * gives "01:35" and 3,725,000 ms gives "01:02:05". Hours wrap at 24, so 25 hours shows as
     * "01:" followed by minutes and seconds.
     */
    public static String convertMillisToHMmSs(int millie) {
        long seconds = (millie / 1000);
        long second = seconds % 60;
        long minute = (seconds / 60) % 60;
        long hour = (seconds / (60 * 60)) % 24;
        if (hour > 0)
            return String.format("%02d:%02d:%02d", hour, minute, second);
        else
            return String.format("%02d:%02d", minute, second);
    }

    /**
     * Sets up views and shared state, then starts the ad requests and the server load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swi_activity_music_spec);
        timespectrum = null;
        sp = getSharedPreferences("your_prefs", Context.MODE_PRIVATE);
        // Built on the application context; within this class it is only ever dismissed, by the ad
        // callbacks and the 3-second timer in loadNativeAds.
        dialog = new ProgressDialog(getApplicationContext());
        dialog.setMessage("please wait...");
        dialog.setCancelable(false);
        act = this;
        // Empties the shared static lists so entries left by an earlier instance don't mix with
        // this load.
        SWI_ImageActivity_spec.selectedItemmvideo.clear();
        SWI_ImageActivity_spec.selectedItemsThumb.clear();
        SWI_ImageActivity_spec.selectedItemsThumbVideo.clear();
        SWI_ImageActivity_spec.selectedItemjson.clear();
        toolbar_title = findViewById(R.id.toolbar_title);
        // Keeps the display on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        list = findViewById(R.id.list1);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        metrics = getResources().getDisplayMetrics();
        ScreenHeight = metrics.heightPixels;
        ScreenWidth = metrics.widthPixels;

        // Publishes the display size in pixels app-wide as the video width and height.
        SWI_MyApplication.VIDEO_WIDTH = ScreenWidth;
        SWI_MyApplication.VIDEO_HEIGHT = ScreenHeight;

        application = SWI_MyApplication.getInstance();

        // Clears the application-wide image list before a new pick.
        application.videoImages.clear();

        backimg_music = findViewById(R.id.backimg_music);
        mainlayout = findViewById(R.id.mainlayout);
        catRecycler = findViewById(R.id.catRecycler);
        popuplayout();
        grid = new GridLayoutManager(this, 2);
        list.setHasFixedSize(true);
        list.setLayoutManager(grid);

        // popuplayout has just sized the back button to 70/1080 of the width by 70/1920 of the
        // height; these params replace that with 90/1080 and 90/1920, which is 90x90 px on a
        // 1080x1920 display or 60x60 on 720x1280.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(getResources()
                .getDisplayMetrics().widthPixels * 90 / 1080, getResources()
                .getDisplayMetrics().heightPixels * 90 / 1920);
        layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backimg_music.setLayoutParams(layoutparams);
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir returns the app-private "myvideo" folder, creating it when absent.
        File directory = cw.getDir("myvideo", Context.MODE_PRIVATE);

        if (!directory.exists()) {
            directory.mkdir();
        }

        // Both paths are the same string: external storage root, "/", the app name and a trailing
        // "/".
        TARGET_BASE_PATH = Environment.getExternalStorageDirectory()
                + "/" + getResources().getString(R.string.app_name)
                + "/";

        mainpath = Environment.getExternalStorageDirectory()
                + "/" + getResources().getString(R.string.app_name)
                + "/";

        full_folder_path = null;
        backimg_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        // loadNativeAds sizes its ad requests from selectedItemmvideo as it stands at this call.
        loadNativeAds();
        initData();

    }

    /**
     * Loads only with a connection: shows a blocking dialog, gets the Firebase instance token and
     * passes it to LoadCat, which leads on to LoadVideoTask; LoadVideoTask's onPostExecute or the
     * token failure callback closes the dialog.
     */
    private void initData() {
        if (SWI_Utils.isNetworkAvailable(this)) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // initializeApp runs before FirebaseInstanceId is used just below.
            FirebaseApp.initializeApp(this);
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            // Cleared before each category load so a repeated call doesn't append
                            // a second copy.
                            selectedCatImages.clear();
                            new LoadCat().execute(instanceIdResult.getToken());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            error("No Internet Connection. Please try again..");
                            progressDialog.dismiss();
                        }
                    });
        } else {
            // Without a connection only a toast is shown and nothing loads; progressDialog is not
            // created on this path.
            Toast.makeText(getApplicationContext(), "No Internet Connection. Please try again..", Toast.LENGTH_LONG).show();
            error("No Internet Connection. Please try again..");
        }
    }

    /**
     * Builds the three parallel lists from bundled assets. Each name gets its folder prefix, e.g.
     * "a.mp4" becomes "video/a.mp4", so AssetManager.open finds it later, and flag false marks the
     * entries as assets. Entries pair up by index in list() order, so thumbs and thumbvideo need
     * at least as many files as video.
     */
    void loadAssetLists() {
        try {
            assetVideos = getAssets().list("video");
            assetThumbs = getAssets().list("thumbs");
            assetThumbVideos = getAssets().list("thumbvideo");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < assetVideos.length; i++) {
            assetVideos[i] = "video/" + assetVideos[i];
            assetThumbs[i] = "thumbs/" + assetThumbs[i];
            assetThumbVideos[i] = "thumbvideo/" + assetThumbVideos[i];

            SWI_ImageActivity_spec.selectedItemmvideo.add(new SWI_Model_online(assetVideos[i], false));
            SWI_ImageActivity_spec.selectedItemsThumb.add(new SWI_Model_online(assetThumbs[i], false));
            SWI_ImageActivity_spec.selectedItemsThumbVideo.add(new SWI_Model_online(assetThumbVideos[i], false));
        }
    }

    /**
     * Runs when a category is tapped: stores its index for LoadVideoTask and empties the four
     * lists so the new category's items replace the old ones, then fetches the token and reloads.
     * No progress dialog is shown on this path.
     */
    public void getClickFromAdapter(int position) {
        num = position;
        SWI_ImageActivity_spec.selectedItemjson.clear();
        SWI_ImageActivity_spec.selectedItemmvideo.clear();
        SWI_ImageActivity_spec.selectedItemsThumb.clear();
        SWI_ImageActivity_spec.selectedItemsThumbVideo.clear();

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        new LoadVideoTask().execute(instanceIdResult.getToken());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        error("No Internet Connection. Please try again..");
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Handles a tap on a server item (flag true) or an asset item (flag false). Local names come
     * from the last path segment: a video ".../love/song.mp4" with thumbnail
     * ".../love/thumbs/song.webp" maps to ".downloadvideo1/song.mp4" and
     * ".downloadvideo1/thumb_song.webp". A file already there opens at once; otherwise it is
     * downloaded or copied first, and with flag true but no connection nothing happens.
     */
    public void popup(final int pos, final String path, final String paththumb, boolean flag) {
        this.flagonline = flag;
        // Kept in a field because the VideoDownloader created below copies it as the thumbnail URL
        // when it is constructed.
        this.songpreviewpathdown = paththumb;
        bits = path.split("/");
        bitsthumb = paththumb.split("/");
        this.mainpos = pos;
        int bitCount = bits.length;
        int thumbBitCount = bitsthumb.length;
        File subfolder = new File(Environment.getExternalStorageDirectory()
                + File.separator + getResources().getString(R.string.app_name)
                + "/.downloadvideo1");
        subfolder.mkdirs();
        File mediaStorageDir = new File(subfolder.toString());
        mediaStorageDir.mkdirs();
        this.path = mediaStorageDir.getAbsolutePath()
                + File.separator + bits[(bitCount - 1)];
        pathpreview = mediaStorageDir.getAbsolutePath()
                + File.separator + "thumb_" + bitsthumb[(thumbBitCount - 1)];
        // songpathlast and thumblast are what openPopup and openPopupOnline pass on as the
        // preview's file paths.
        SWI_ImageActivity_spec.this.songpathlast = this.path;
        SWI_ImageActivity_spec.this.thumblast = pathpreview;
        // An AsyncTask instance runs only once, so fresh downloaders are made on every call. The
        // preview downloader is made first, since the video downloader keeps it and this call's
        // thumbnail paths, and starts it later from its onPostExecute.
        videoDownloaderpreview = new VideoDownloaderPreview();
        videoDownloader = new VideoDownloader();
        File file = new File(this.path);
        if (!file.exists()) {
            if (flag) {
                if (SWI_Utils.isNetworkAvailable(this)) {
                    if (videoDownloader.getStatus() != AsyncTask.Status.RUNNING) {
                        videoDownloader.execute(path, this.path);
                    }
                }
            } else {
                // Both copies run in order on the serial AsyncTask thread: the thumbnail first,
                // which only records its path, then the video, whose copy opens the preview.
                new CopyFromAssetspreview().execute(paththumb, pathpreview);
                new CopyFromAssets().execute(path, this.path);
            }
        } else {
            // Cached video: openPopupOnline rebuilds both paths the same way and opens the preview
            // without copying anything.
            flagofline = true;
            openPopupOnline(path, paththumb, flag);
        }
    }

    /**
     * Same naming as popup, for items whose paths are asset names: a missing video is copied out
     * of the APK together with its thumbnail, otherwise the cached copy opens directly. Here the
     * paths are locals, and only the fields carry them on to openPopup.
     */
    public void popup_asset(final int pos, final String path, final String paththumb, boolean flag) {
        this.flagonline = flag;
        bits = path.split("/");
        bitsthumb = paththumb.split("/");
        this.mainpos = pos;
        int bitCount = bits.length;
        int thumbBitCount = bitsthumb.length;
        File subfolder = new File(Environment.getExternalStorageDirectory()
                + File.separator + getResources().getString(R.string.app_name)
                + "/.downloadvideo1");
        subfolder.mkdirs();
        File mediaStorageDir = new File(subfolder.toString());
        mediaStorageDir.mkdirs();
        String pathlast = mediaStorageDir.getAbsolutePath()
                + File.separator + bits[(bitCount - 1)];
        String thumblast = mediaStorageDir.getAbsolutePath()
                + File.separator + "thumb_" + bitsthumb[(thumbBitCount - 1)];
        SWI_ImageActivity_spec.this.songpathlast = pathlast;
        SWI_ImageActivity_spec.this.thumblast = thumblast;
        File file = new File(pathlast);
        if (!file.exists()) {
            // AsyncTask.execute runs tasks one at a time in submission order. The thumbnail copy
            // therefore finishes, and sets thumblast through openPopupInit, before the video copy
            // opens the preview.
            new CopyFromAssetspreview().execute(paththumb, thumblast);
            new CopyFromAssets().execute(path, pathlast);
        } else {
            // openPopupInit records the thumbnail path and position first, since openPopup reads
            // both when it builds the intent.
            openPopupInit(mainpos, thumblast);
            openPopup(mainpos, pathlast);
        }
    }

    /**
     * Only records the thumbnail path and position for the next openPopup. It opens nothing
     * itself.
     */
    void openPopupInit(int pos, String path) {
        thumblast = path;
        mainpos = pos;
    }

    /**
     * Opens the preview for the video at path, with the intent's position taken from mainpos. The
     * clip length is read with a MediaPlayer; MediaPlayer.create returns null for an unreadable
     * file, and that exception, like any other here, is swallowed, leaving timespectrum and the
     * stored preference as they were.
     */
    void openPopup(int pos, String path) {
        songpathlast = path;
        File file = new File(songpathlast);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Uri uri;
        // On API 23 and up the file is handed over as a FileProvider content URI, whose authority,
        // the package name plus ".provider", has to match a provider declared in the manifest;
        // older releases use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
        } else
            uri = Uri.fromFile(file);
        try {
            MediaPlayer mp = MediaPlayer.create(getBaseContext(), uri);
            int durationMs = mp.getDuration();
            mp.release();
            // Takes the second field of the formatted length: under an hour that is the seconds
            // ("01:35" gives "35"), from an hour up it is the minutes ("01:02:05" gives "02").
            // commit writes the preference synchronously.
            timespectrum = convertMillisToHMmSs(durationMs).split(":")[1];
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("your_spec_key", timespectrum);
            editor.commit();
        } catch (Exception exc) {
        }
        // The intent carries the local video path, the thumbnail path and mainpos to the preview
        // screen.
        Intent intent = new Intent(this, SWI_PreviewActivity_spec.class);
        intent.putExtra("musicpath", this.songpathlast);
        intent.putExtra("videothumbpath", this.thumblast);
        intent.putExtra("position", mainpos);
        startActivity(intent);
    }

    /**
     * Looks up the file path behind a media content URI through the DATA column, using act's
     * content resolver; it returns null when the query yields no row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = act.getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }

    /**
     * Reads the EXIF orientation tag and maps the three rotation values to degrees; normal,
     * mirrored and missing tags give 0, and so does any failure to read the file, which is only
     * printed.
     */
    public int getCameraPhotoOrientation(Context context, String imagePath) {
        int rotate = 0;
        try {
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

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
     * Same lookup through the given context; the finally block closes the cursor even when the
     * column lookup throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Forwards straight to openPopupOnline; the preview's position comes from mainpos as last set.
     */
    public void setPic(int pos, String path, String paththumb, boolean flag) {
        openPopupOnline(path, paththumb, flag);
    }

    /**
     * Expects the video and thumbnail to be under .downloadvideo1 already; rebuilds their local
     * paths from the last segments of pathx and paththumbx as popup does, reads the clip length as
     * openPopup does and starts the preview.
     */
    void openPopupOnline(String pathx, String paththumbx, boolean flag) {

        bits = pathx.split("/");
        bitsthumb = paththumbx.split("/");
        int bitCount = bits.length;
        int thumbBitCount = bitsthumb.length;
        File subfolder = new File(Environment.getExternalStorageDirectory()
                + File.separator + getResources().getString(R.string.app_name)
                + "/.downloadvideo1");
        File mediaStorageDir = new File(subfolder.toString());
        mediaStorageDir.mkdirs();
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        if (!subfolder.exists()) {
            subfolder.mkdirs();
        }

        String pathlast = mediaStorageDir.getAbsolutePath()
                + File.separator + bits[(bitCount - 1)];
        String thumblast = mediaStorageDir.getAbsolutePath()
                + File.separator + "thumb_" + bitsthumb[(thumbBitCount - 1)];
        SWI_ImageActivity_spec.this.songpathlast = pathlast;
        SWI_ImageActivity_spec.this.thumblast = thumblast;


        // Any failure here, including a null MediaPlayer, is swallowed and the preview still
        // starts.
        try {
            File file = new File(SWI_ImageActivity_spec.this.songpathlast);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
            } else
                uri = Uri.fromFile(file);
            MediaPlayer mp = MediaPlayer.create(getBaseContext(), uri);
            int durationMs = mp.getDuration();
            mp.release();
            timespectrum = convertMillisToHMmSs(durationMs).split(":")[1];
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("your_spec_key", timespectrum);
            editor.commit();
        } catch (Exception exc) {
        }
        Intent intent = new Intent(this, SWI_PreviewActivity_spec.class);
        intent.putExtra("musicpath", SWI_ImageActivity_spec.this.songpathlast);
        intent.putExtra("videothumbpath", SWI_ImageActivity_spec.this.thumblast);
        intent.putExtra("position", mainpos);
        startActivity(intent);
    }

    /**
     * Copies file to file through a 1 KB buffer; failures are only logged, so the caller gets no
     * sign of a partial copy.
     */
    private void copyFile(String in, String out) {
        try {
            InputStream is = new FileInputStream(in);
            OutputStream os = new FileOutputStream(out);
            byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            is.close();
            os.flush();
            os.close();
        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * Copies until end of stream without flushing or closing either stream; the callers do both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Copies one asset to a file on the background thread while a non-cancelable dialog is shown,
     * then opens the preview. pd is the activity's field, so onDestroy can dismiss it as well.
     */
    class CopyFromAssets extends AsyncTask<String, Long, Boolean> {

        OutputStream out = null;
        String outPath = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(SWI_ImageActivity_spec.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            AssetManager assetManager = getAssets();
            try {
                InputStream in = assetManager.open(params[0]);
                out = new FileOutputStream(params[1]);
                // outPath is set only once the output file has opened.
                outPath = params[1];
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();
                out = null;
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception exc) {

            } finally {
                pd = null;
            }
            // The preview opens whenever the output file exists; result is not checked.
            File file = new File(outPath);
            if (file.exists()) {
                SWI_ImageActivity_spec.this.openPopup(mainpos, outPath);
            }

        }
    }

    /**
     * Thumbnail counterpart of CopyFromAssets, with no dialog: it copies the asset and, if the
     * file exists, records its path through openPopupInit. Submitted first, it finishes before the
     * video copy that opens the preview.
     */
    class CopyFromAssetspreview extends AsyncTask<String, Long, Boolean> {

        OutputStream out = null;
        String outPath = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            AssetManager assetManager = getAssets();
            try {
                InputStream in = assetManager.open(params[0]);
                out = new FileOutputStream(params[1]);
                outPath = params[1];
                copyFile(in, out);
                in.close();
                out.flush();
                out.close();
                out = null;
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            File f = new File(outPath);
            if (f.exists()) {
                SWI_ImageActivity_spec.this.openPopupInit(mainpos, outPath);
            }
        }
    }

    /**
     * Downloads the thumbnail that VideoDownloader starts after a video has arrived. Status 200 or
     * 201 counts as success, and the body is streamed in 4 KB chunks to arg[1]. onPostExecute
     * resets down and records any saved file in videopath_final, whatever the result.
     */
    class VideoDownloaderPreview extends AsyncTask<String, Long, Boolean> {

        private File mediaFile;
        private File fileframe;
        private File filemask;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... arg) {
            OkHttpClient client = new OkHttpClient();
            Boolean result = false;
            String url = arg[0];
            Request.Builder builder = new Request.Builder();
            Request request = builder.url(url).get().build();
            Call call = client.newCall(request);
            Response response;
            try {
                response = call.execute();
                // Any other status, or a failed request, gives false before any file is created,
                // so mediaFile stays null.
                if (response.code() == 200 || response.code() == 201) {
                    Headers headers = response.headers();
                    for (int i = 0; i < headers.size(); i++) {
                    }
                    InputStream is = null;
                    OutputStream os = null;
                    int len = 0;
                    long total = 0;
                    long fileSize = -1;
                    try {
                        is = response.body().byteStream();
                        byte[] buff = new byte[1024 * 4];
                        fileSize = response.body().contentLength();
                        String pathname;
                        pathname = arg[1];

                        mediaFile = new File(pathname);
                        os = new FileOutputStream(mediaFile);
                        publishProgress(0L, fileSize);
                        while ((len = is.read(buff)) != -1) {
                            os.write(buff, 0, len);
                            total += len;
                            if (isCancelled()) {
                                // a cancelled download counts as failed
                                os.close();
                                is.close();
                                return false;
                            }
                        }
                        os.flush();
                        os.close();
                        // Only a byte count equal to Content-Length gives true; with no length
                        // header contentLength() is -1 and the result is false, though the file
                        // stays and onPostExecute still records it.
                        if (total == fileSize) {
                            result = true;
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        if (os != null) {
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        result = false;
                    }
                } else {
                    result = false;
                }
            } catch (IOException e) {
                result = false;
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            down = true;
            if (mediaFile != null) {
                if (mediaFile.exists()) {
                    videopath_final = mediaFile.getAbsolutePath();
                }
            }
        }
    }

    /**
     * Downloads the chosen video to arg[1] and, when the file is complete, starts the thumbnail
     * download. Neither task opens the preview; a later popup call for the same item finds the
     * cached file and opens it.
     */
    class VideoDownloader extends AsyncTask<String, Long, Boolean> {

        private File mediaFile;
        private File fileframe;
        private File filemask;
        // Taken when popup makes this task, so a later popup's fields don't change its chain.
        private final VideoDownloaderPreview preview = videoDownloaderpreview;
        private final String thumbUrl = songpreviewpathdown, thumbPath = pathpreview;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks a download in progress until onPostExecute.
            down = false;
        }

        @Override
        protected Boolean doInBackground(String... arg) {
            OkHttpClient client = new OkHttpClient();
            Boolean result = false;
            String url = arg[0];
            Request.Builder builder = new Request.Builder();
            Request request = builder.url(url).get().build();
            Call call = client.newCall(request);
            Response response;
            try {
                response = call.execute();
                if (response.code() == 200 || response.code() == 201) {
                    Headers headers = response.headers();
                    for (int i = 0; i < headers.size(); i++) {
                    }
                    InputStream is = null;
                    OutputStream os = null;
                    int len = 0;
                    long total = 0;
                    long fileSize = -1;
                    try {
                        is = response.body().byteStream();
                        byte[] buff = new byte[1024 * 4];
                        fileSize = response.body().contentLength();
                        String pathname;
                        pathname = arg[1];

                        mediaFile = new File(pathname);
                        // The output file is created before the first read, so a failed transfer
                        // leaves a partial file, which onPostExecute deletes when the result is
                        // false.
                        os = new FileOutputStream(mediaFile);
                        while ((len = is.read(buff)) != -1) {
                            os.write(buff, 0, len);
                            // Reports the bytes written before this chunk, so a 10,000-byte body
                            // read in 4,096-byte chunks reports 0, 4,096 and 8,192.
                            publishProgress(total, fileSize);
                            total += len;
                            if (isCancelled()) {
                                // a cancelled download counts as failed
                                os.close();
                                is.close();
                                return false;
                            }
                        }
                        os.flush();
                        os.close();
                        // With no Content-Length (-1) the whole body has been read once the
                        // stream ends.
                        if (total == fileSize || fileSize == -1) {
                            result = true;
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        if (os != null) {
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        result = false;
                    }
                } else {
                    result = false;
                }
            } catch (IOException e) {
                result = false;
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Chains the thumbnail download only when the whole video arrived. A failed download
            // ends the chain here, and its partial file is removed so popup won't take it for
            // cached.
            if (!result) {
                down = true;
                if (mediaFile != null) {
                    mediaFile.delete();
                }
            }
            // A completed file is recorded in songpath_final; the preview task, thumbnail URL and
            // thumbnail path are the values captured when this task was made.
            if (mediaFile != null) {
                if (mediaFile.exists()) {
                    songpath_final = mediaFile.getAbsolutePath();
                    preview.execute(thumbUrl, thumbPath);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Reads data.posts[].file_name and keeps entries ending in .mp4 or .png, adding each path to
     * the result and its last segment, with ".png" removed, to catName: "cats/love.png" gives
     * "love", while "cats/love.mp4" keeps its extension. A JSON error returns the entries read so
     * far.
     */
    private ArrayList<String> getCatImages(String jsonString) {
        ArrayList<String> mList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject jobj = jsonObject.getJSONObject("data");
            if (jobj != null) {
                mList.clear();
                JSONArray jsonArray = jobj.getJSONArray("posts");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    String path = json.getString("file_name");
                    if (path.endsWith(".mp4") || path.endsWith(".png")) {
                        mList.add(path);
                        String[] bits = path.split("/");
                        String imageName = bits[(bits.length - 1)].replace(".png", "");
                        Log.d("filename123", path);
                        Log.d("CatName123", imageName);
                        catName.add(imageName);
                    }
                    Log.d("helloq", path);
                }
            } else {
                error("Network Error");
            }
        } catch (JSONException e) {
            error("Network Error");

        }
        return mList;
    }

    private void error(String message) {

    }

    /**
     * First server call: posts the category-list package name, the password and the token, then
     * fills the category strip and chains LoadVideoTask.
     */
    class LoadCat extends AsyncTask<Object, Void, String> {
        String on_name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The resource string is read here, on the UI thread, before doInBackground uses it.
            on_name = getString(R.string.mbit_cat);
        }

        @Override
        protected String doInBackground(Object... deviceToken) {
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("package", on_name)
                    .add("password", pass)
                    .add("token", deviceToken[0].toString());

            RequestBody formBody = formBuilder.build();
            Request request = new Request.Builder()
                    .url("https://video-status.example/getvideostatusfortest.php")
                    .post(formBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // A non-2xx reply becomes an IOException so it ends in the same null result as a
                // network failure.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                } else {
                    return response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response != null) {
                Log.d("RESPONE_RESPONE123", response);
                selectedCatImages.addAll(getCatImages(response));
            }
            // The strip appears only when at least one category came back. LoadVideoTask starts
            // either way; with catName empty it posts the all-items name.
            if (selectedCatImages.size() != 0) {
                mbit_cat_adapter = new Mbit_cat_adapter(selectedCatImages, SWI_ImageActivity_spec.this);
                catRecycler.setLayoutManager(new LinearLayoutManager(SWI_ImageActivity_spec.this, LinearLayoutManager.HORIZONTAL, false));
                catRecycler.setAdapter(mbit_cat_adapter);
            }
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            new LoadVideoTask().execute(instanceIdResult.getToken());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            error("No Internet Connection. Please try again..");
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Second server call: posts the chosen category's name, or the all-items name when there are
     * no categories, and fills the four item lists from one response.
     */
    private class LoadVideoTask extends AsyncTask<Object, Void, String> {
        String on_name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Chosen on the UI thread from num, which getClickFromAdapter sets before this task
            // starts.
            if (catName.size() != 0) {
                on_name = catName.get(num);
            } else {
                on_name = getString(R.string.mbit_all);
            }
        }

        @Override
        protected String doInBackground(Object... deviceToken) {
            OkHttpClient client = new OkHttpClient();

            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("package", on_name)
                    .add("password", pass)
                    .add("token", deviceToken[0].toString());

            RequestBody formBody = formBuilder.build();
            Request request = new Request.Builder()
                    .url("https://video-status.example/getvideostatusfortest.php")
                    .post(formBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                } else {
                    return response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response != null) {
                Log.d("RESPONE_RESPONE", response);
                // All four parsers keep exactly the posts whose file_name ends in .mp4 or .MP4, in
                // order, so the lists grow by equal counts and one index means the same video in
                // each.
                SWI_ImageActivity_spec.selectedItemmvideo.addAll(getVideoList(response));
                SWI_ImageActivity_spec.selectedItemsThumb.addAll(getThumbsList(response));
                SWI_ImageActivity_spec.selectedItemsThumbVideo.addAll(getThumbvideoList(response));
                SWI_ImageActivity_spec.selectedItemjson.addAll(getLayerList(response));
                if (SWI_ImageActivity_spec.selectedItemmvideo != null) {
                    // All four lists are reversed together, so they stay aligned; the last post in
                    // the response becomes the first grid cell.
                    Collections.reverse(SWI_ImageActivity_spec.selectedItemmvideo);
                    Collections.reverse(SWI_ImageActivity_spec.selectedItemsThumb);
                    Collections.reverse(SWI_ImageActivity_spec.selectedItemsThumbVideo);
                    Collections.reverse(selectedItemjson);
                    // itemsWithAds is whatever the ad merge has produced so far, or null if no ad has
                    // loaded yet.
                    adapter1 = new SWI_Image_Adapter_asset_spec(SWI_ImageActivity_spec.this,
                            SWI_ImageActivity_spec.selectedItemmvideo, selectedItemsThumbVideo, selectedItemsThumb, itemsWithAds);
                    list.setAdapter(adapter1);
                }
                // Closes the dialog initData opened, on success and on failure alike.
                progressDialog.dismiss();
            } else {
                error("Network Error");
                progressDialog.dismiss();
            }
        }

        /**
         * Keeps the .mp4 and .MP4 paths as online items (flag true).
         */
        private ArrayList<SWI_Model_online> getVideoList(String jsonString) {
            ArrayList<SWI_Model_online> modelList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject jobj = jsonObject.getJSONObject("data");
                if (jobj != null) {
                    modelList.clear();
                    JSONArray jsonArray = jobj.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        String path = json.getString("file_name");
                        if (path.endsWith(".mp4") || path.endsWith(".MP4")) {
                            SWI_Model_online data = new SWI_Model_online(path, true);
                            modelList.add(data);
                        }
                        Log.d("helloq", path);
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return modelList;
        }

        private ArrayList<SWI_Model_online> getThumbsList(String jsonString) {
            ArrayList<SWI_Model_online> modelList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject jobj = jsonObject.getJSONObject("data");
                if (jobj != null) {
                    modelList.clear();
                    JSONArray jsonArray = jobj.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        String path = json.getString("file_name");
                        if (path.endsWith(".mp4") || path.endsWith(".MP4")) {
                            // For "cat/song.mp4": final_string is "song.mp4", pathtest is "cat/",
                            // and the thumbnail path becomes "cat/thumbs/song.webp".
                            String final_string = path.substring(path.lastIndexOf("/") + 1);
                            String pathtest = path.replace(final_string, "");
                            String check = null;
                            if (path.endsWith(".mp4"))
                                check = final_string.replace(".mp4", ".webp");
                            else if (path.endsWith(".MP4"))
                                check = final_string.replace(".MP4", ".webp");
                            String finale = pathtest + "thumbs/" + check;
                            Log.d("final_str", pathtest + "thumbs/" + check);
                            Log.d("check", final_string);
                            SWI_Model_online data = new SWI_Model_online(finale, true);
                            modelList.add(data);

                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return modelList;
        }

        /**
         * Same derivation under "blend/": "cat/song.mp4" gives "cat/blend/song.webp".
         */
        private ArrayList<SWI_Model_online> getLayerList(String jsonString) {
            ArrayList<SWI_Model_online> modelList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject jobj = jsonObject.getJSONObject("data");
                if (jobj != null) {
                    modelList.clear();
                    JSONArray jsonArray = jobj.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        String path = json.getString("file_name");
                        if (path.endsWith(".mp4") || path.endsWith(".MP4")) {
                            String final_string = path.substring(path.lastIndexOf("/") + 1);
                            String pathtest = path.replace(final_string, "");
                            String check = null;
                            if (path.endsWith(".mp4"))
                                check = final_string.replace(".mp4", ".webp");
                            else if (path.endsWith(".MP4"))
                                check = final_string.replace(".MP4", ".webp");
                            String finale = pathtest + "blend/" + check;
                            Log.d("final_str", pathtest + "blend/" + check);
                            Log.d("check", final_string);
                            SWI_Model_online data = new SWI_Model_online(finale, true);
                            modelList.add(data);

                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return modelList;
        }

        /**
         * Same derivation under "thumbvideo/", keeping the extension: "cat/song.mp4" gives
         * "cat/thumbvideo/song.mp4".
         */
        private ArrayList<SWI_Model_online> getThumbvideoList(String jsonString) {
            ArrayList<SWI_Model_online> modelList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject jobj = jsonObject.getJSONObject("data");
                if (jobj != null) {
                    modelList.clear();
                    JSONArray jsonArray = jobj.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        String path = json.getString("file_name");
                        if (path.endsWith(".mp4") || path.endsWith(".MP4")) {
                            String final_string = path.substring(path.lastIndexOf("/") + 1);
                            String pathtest = path.replace(final_string, "");
                            String check = null;
                            if (path.endsWith(".mp4"))
                                check = final_string.replace(".mp4", ".mp4");
                            else if (path.endsWith(".MP4"))
                                check = final_string.replace(".MP4", ".MP4");
                            String finale = pathtest + "thumbvideo/" + check;
                            Log.d("final_str", pathtest + "thumbvideo/" + check);
                            Log.d("check", final_string);
                            SWI_Model_online data = new SWI_Model_online(finale, true);
                            modelList.add(data);

                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return modelList;
        }
    }

    /**
     * Sizes and centres the back button at 70/1080 of the screen width by 70/1920 of the height,
     * e.g. 70x70 px on a 1080x1920 display.
     */
    void popuplayout() {
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(getResources()
                .getDisplayMetrics().widthPixels * 70 / 1080, getResources()
                .getDisplayMetrics().heightPixels * 70 / 1920);
        layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backimg_music.setLayoutParams(layoutparams);
    }

    /**
     * True only with an active network that reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Needs mPlayer set first. On prepare it stores the clip length in duration and marks the
     * video good; on error it marks it bad, shows a toast and returns true so the player treats
     * the error as handled.
     */
    private void initMediaplayer() {
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                duration = mp.getDuration();
                isVgood = true;
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isVgood = false;
                Toast.makeText(SWI_ImageActivity_spec.this, "Video Player Supporting issue.",
                        Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static player is stopped, released and cleared only while it is playing.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;

        }
        // Dismisses both shared dialogs so none outlives the window, and clears the fields even if
        // a dismiss throws.
        try {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            if (pd2 != null && pd2.isShowing()) {
                pd2.dismiss();
            }
        } catch (Exception exc) {


        } finally {
            pd = null;
            pd2 = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Requests native ads sized by the current video list and schedules a 3-second fallback that
     * closes dialog. Each round builds a new AdLoader into adLoader, so the callbacks check the
     * newest loader's loading state.
     */
    private void loadNativeAds() {
        videoItems = SWI_ImageActivity_spec.selectedItemmvideo;
        // count starts at half the items and drops by 5 after each round, and each round asks for
        // count ads: 12 items give rounds of 6 and 1, then -4 stops the loop; 10 items give one
        // round of 5.
        count = (videoItems.size() / NUMBER_OF_ADS);
        try {
            while (count > 0) {
                AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getApplicationContext().getString(R.string.myok));
                adLoader = builder.forUnifiedNativeAd(
                        new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                mNativeAds.add(unifiedNativeAd);
                                // The mixed list is rebuilt once the loader has finished, whether
                                // its last ad loaded or failed.
                                if (!adLoader.isLoading()) {
                                    insertAdsInMenuItems();
                                }
                                try {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception exc) {

                                }
                            }
                        }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                        try {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception exc) {

                        }
                    }
                }).build();
                adLoader.loadAds(new AdRequest.Builder().build(), count);
                count = count - 5;
            }
        } catch (Exception exc) {
        }

        // Closes dialog after 3 seconds if no ad callback has done so.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception exc) {

                }
            }
        }, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Prepares the working folder for item pos, e.g. TARGET_BASE_PATH + "video_3/" for pos 3, and
     * opens SWI_DownloadProcessActivity with that position. mkdir makes only the last level, so
     * TARGET_BASE_PATH has to exist already.
     */
    public void saveFolder(int pos) {
        mainpos = pos;
        SWI_ImageActivity_spec.full_folder_path = (SWI_ImageActivity_spec.TARGET_BASE_PATH + "video_"
                + mainpos + "/");

        File videoFolder = new File(SWI_ImageActivity_spec.TARGET_BASE_PATH + "video_"
                + mainpos);

        if (!videoFolder.exists()) {
            videoFolder.mkdir();
        }

        Intent intent = new Intent(this, SWI_DownloadProcessActivity.class);
        intent.putExtra("position", mainpos);
        startActivity(intent);

    }

    /**
     * Rebuilds itemsWithAds from the videos plus every ad loaded so far, putting ads at indexes 2,
     * 5, 8 and so on: with 6 videos and 2 ads, the ads land at 2 and 5 in an 8-item list. Each
     * index must not pass the list's size at that moment, or ArrayList.add throws.
     */
    private void insertAdsInMenuItems() {
        // With no ad loaded itemsWithAds is left untouched, and it stays null if no ad ever arrived.
        if (mNativeAds.size() <= 0) {
            return;
        }
        itemsWithAds = new ArrayList<>();
        itemsWithAds.addAll(selectedItemmvideo);
        int offset = 2;
        for (UnifiedNativeAd ad : mNativeAds) {
            itemsWithAds.add(offset, ad);
            offset = offset + 3;
        }
    }
}
