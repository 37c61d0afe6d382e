/*
 * Lists lyrical video templates for one category, lets the user pick one, and turns that pick into
 * six prepared photos plus a local song file before opening the preview screen. Entries come from
 * a server POST, sent once a Firebase instance token arrives, and from bundled asset folders. They
 * are held in three index-aligned lists of video, thumbnail and thumb-video paths. A pick resolves
 * local paths under external storage, then downloads the files, copies them from assets or reuses
 * existing ones, and starts the image picker with request code 1001. onActivityResult relies on
 * songpathlast, thumblast and mainpos being set before that.
 */
package com.calvitia.lyricalvm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.adapter.SWI_Image_Adapter_asset;
import com.calvitia.lyricalvm.model.SWI_Model_online;
import com.calvitia.lyricalvm.utils.SWI_Cons;
import com.calvitia.lyricalvm.utils.SWI_ScalingUtilities;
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

public class SWI_ImageActivity extends AppCompatActivity {

    /**
     * Built by insertAdsInMenuItems and by LoadVideoTask; whichever adapter is current receives
     * setVisible from the preview downloader.
     */
    SWI_Image_Adapter_asset adapter1;

    /**
     * Asset paths filled by loadAssetLists, each prefixed with its folder and category, such as
     * video/<title>/name.
     */
    String[] assetVideos;
    String[] assetThumbs;
    String[] assetThumbVideos;

    /**
     * Static, so it is shared across instances; here only initMediaplayer and onDestroy use it,
     * and initMediaplayer expects it to be already created.
     */
    public static MediaPlayer mPlayer;

    /**
     * Source image paths returned by the picker under KEY_DATA_RESULT; public static, so they
     * outlive this activity instance and other classes can reach them.
     */
    public static ArrayList<String> pathList;
    SWI_MyApplication application;
    PowerManager powerManager;
    RelativeLayout mainlayout;

    String[] bits, bitsthumb;
    /**
     * Category name from the intent; it names the download subfolder and the asset folders read by
     * loadAssetLists.
     */
    public static String title;
    public static Field[] fields;
    public static boolean flagofline;

    int num;
    ProgressDialog pd, pickDialog;

    TextView toolbar_title;
    int ScreenHeight, ScreenWidth;
    DisplayMetrics metrics;
    /**
     * Position of the last picked entry, passed to the preview screen as the position extra.
     */
    public static int mainpos;
    public static boolean flagonline = true;
    public static boolean flagonlinemask;

    ImageView btn_play;
    GridLayoutManager grid;

    String songpath_final, videopath_final;
    public static int duration;
    ImageView backimg_music, close;

    private VideoDownloader videoDownloader;
    private VideoDownloaderPreview videoDownloaderpreview;


    /**
     * path and pathpreview are the local song and thumbnail targets set by popup; songpathlast and
     * thumblast are what onActivityResult and the preview intent read, and each pick method
     * overwrites them.
     */
    String path, songpathlast, pathpreview, thumblast;

    RecyclerView list;
    /**
     * Static flag cleared when a song download starts and set again when it fails or when the
     * preview download ends.
     */
    public static boolean down = true;
    /**
     * After loadNativeAds this refers to the same list object as selectedItemmvideo, so later
     * additions show through it.
     */
    public static ArrayList<SWI_Model_online> videoItems;
    /**
     * Seconds part of the chosen song's duration as text, reset in onCreate and set in
     * onActivityResult.
     */
    public static String timelyrical = null;

    SharedPreferences sp;
    /**
     * The three lists stay index-aligned: loadAssetLists adds to all three in one loop, and the
     * three server parsers apply the same .mp4 filter to the same posts.
     */
    ArrayList<SWI_Model_online> selectedItemsThumbVideo = new ArrayList<>();
    ArrayList<SWI_Model_online> selectedItemsThumb = new ArrayList<>();
    ArrayList<SWI_Model_online> selectedItemmvideo = new ArrayList<>();


    boolean isVgood = true;
    Bitmap firstBitmap = null;
    boolean fromStart = true;
    public static int process;

    /**
     * Remote preview URL saved by popup so VideoDownloader can start the preview download once the
     * song is saved.
     */
    String songpreviewpathdown = null;
    private Handler handler;

    private AdLoader adLoader;
    /**
     * Video entries with native ads spliced in; it stays null until at least one ad has loaded and
     * insertAdsInMenuItems has run.
     */
    private ArrayList<Object> itemsWithAds;
    private ProgressDialog dialog;
    public static final int NUMBER_OF_ADS = 2;
    public static SWI_ImageActivity act;
    /**
     * Ads collected by the loader callbacks; insertAdsInMenuItems returns early while this is
     * empty.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private int count;
    /**
     * Sent as the password field of the server POST in LoadVideoTask.
     */
    private String pass = "YOUR_SERVER_PASSWORD";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swi_activity_music);
        // Static, so it is reset here; otherwise a value from an earlier instance would still be
        // readable.
        timelyrical = null;
        sp = getSharedPreferences("your_prefs", Activity.MODE_PRIVATE);
        dialog = new ProgressDialog(getApplicationContext());
        dialog.setMessage("please wait...");
        dialog.setCancelable(false);

        MobileAds.initialize(getApplicationContext(), getString(R.string.appid));

        act = this;
        selectedItemmvideo.clear();
        selectedItemsThumb.clear();
        selectedItemsThumbVideo.clear();
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // num selects the category name in LoadVideoTask's switch (0 to 5); any other value leaves
        // that name null.
        num = getIntent().getIntExtra("num", 0);
        title = getIntent().getStringExtra("title");
        fromStart = getIntent().getBooleanExtra("fromStart", true);

        list = (RecyclerView) findViewById(R.id.list1);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        metrics = getResources().getDisplayMetrics();
        ScreenHeight = metrics.heightPixels;
        // The screen size is stored as the static video size on SWI_MyApplication and is also the
        // target size for scaling picked photos in onActivityResult.
        SWI_MyApplication.VIDEO_WIDTH = ScreenWidth = metrics.widthPixels;
        SWI_MyApplication.VIDEO_HEIGHT = ScreenHeight;

        application = SWI_MyApplication.getInstance();
        application.videoImages.clear();
        backimg_music = findViewById(R.id.backimg_music);

        mainlayout = findViewById(R.id.mainlayout);

        // Applies 70-based back button params; the 90-based params set a few lines below replace
        // them, so only those take effect.
        popuplayout();

        // One span in the default vertical orientation lays the entries out as a single column.
        grid = new GridLayoutManager(SWI_ImageActivity.this, 1);
        list.setHasFixedSize(true);
        list.setLayoutManager(grid);

        // Back button sized relative to a 1080x1920 reference screen
        int backimgWidth = (getResources().getDisplayMetrics().widthPixels * 90) / 1080;
        int backimgHeight = (getResources().getDisplayMetrics().heightPixels * 90) / 1920;
        // Example on a 1080x2340 screen: width 90*1080/1080 = 90 and height 90*2340/1920 = 109
        // with integer division, so the button is 90x109 pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(backimgWidth, backimgHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backimg_music.setLayoutParams(layoutParams);

        backimg_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Ads load first so that insertAdsInMenuItems, run from the ad callbacks, can add the
        // asset entries; initData then fetches the server entries.
        loadNativeAds();
        initData();
    }

    private void initData() {
        // Uses the activity as its context; LoadVideoTask's post step or the token failure
        // listener dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        if (SWI_Utils.isNetworkAvailable(this)) {
            progressDialog.show();
            FirebaseApp.initializeApp(this);
            // The token becomes the token field of the server request, so LoadVideoTask starts
            // only after Firebase returns it.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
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
        } else {
            // Without a network only the toast appears; the progress dialog is never shown on this
            // path.
            Toast.makeText(getApplicationContext(), "No Internet Connection. Please try again..", Toast.LENGTH_LONG).show();
            error("No Internet Connection. Please try again..");
        }
    }

    private void error(String label) {
    }

    /**
     * Adds the bundled templates of one category to the three lists, reading the video, thumbs and
     * thumbvideo asset folders for that category.
     */
    void loadAssetLists(String args) {
        try {
            // A listing failure is only logged, and the arrays keep their earlier values.
            assetVideos = getAssets().list("video/" + args);
            assetThumbs = getAssets().list("thumbs/" + args);
            assetThumbVideos = getAssets().list("thumbvideo/" + args);

        } catch (IOException e1) {
            e1.printStackTrace();
        }


        // The loop runs over the video count, so the thumbs and thumbvideo folders must hold at
        // least as many entries; the i-th name of each folder is treated as one template. Example:
        // a.mp4 listed in video/love becomes video/love/a.mp4.
        for (int i = 0; i < assetVideos.length; i++) {
            assetVideos[i] = "video/" + args + "/" + assetVideos[i];
            assetThumbs[i] = "thumbs/" + args + "/" + assetThumbs[i];
            assetThumbVideos[i] = "thumbvideo/" + args + "/" + assetThumbVideos[i];

            // false marks an asset entry; server entries are built with true.
            selectedItemmvideo.add(new SWI_Model_online(assetVideos[i], false));
            selectedItemsThumb.add(new SWI_Model_online(assetThumbs[i], false));
            selectedItemsThumbVideo.add(new SWI_Model_online(assetThumbVideos[i], false));
        }

    }

    /**
     * Resolves local targets for a picked entry and makes sure the song file exists before the
     * picker opens, downloading it when online or copying it from assets otherwise.
     */
    public void popup(int pos, String videopath, String pathvideo, boolean online) {
        flagonline = online;
        songpreviewpathdown = pathvideo;
        // Only the last path segment of each source is kept as the local file name.
        bits = videopath.split("/");
        bitsthumb = pathvideo.split("/");
        mainpos = pos;
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/.downloadvideo1");
        dir.mkdirs();

        File mydir = new File(dir + "/" + title);
        mydir.mkdirs();
        // Example: with title love and videopath ending in /abc.mp4, the song goes to
        // <storage>/<app_name>/.downloadvideo1/love/abc.mp4; a preview path ending in /abc.png
        // gives thumb_abc.png in the same folder.
        path = mydir.getAbsolutePath() + File.separator + bits[bits.length - 1];
        pathpreview = mydir.getAbsolutePath() + File.separator + "thumb_" + bitsthumb[bitsthumb.length - 1];

        songpathlast = path;
        thumblast = pathpreview;


        videoDownloader = new VideoDownloader();
        videoDownloaderpreview = new VideoDownloaderPreview();

        // An existing song file skips both download and copy and goes straight to the picker
        // through openPopupOnline.
        if (!new File(path).exists()) {
            if (online) {
                // With no network this returns silently; nothing is downloaded and no picker
                // opens.
                if (!SWI_Utils.isNetworkAvailable(SWI_ImageActivity.this)) {
                    return;
                }
                if (videoDownloader.getStatus() != AsyncTask.Status.RUNNING) {
                    // On success VideoDownloader starts the preview download itself, so only the
                    // song download is started here.
                    videoDownloader.execute(videopath, path);
                }

            } else {
                // In asset mode CopyFromAssets opens the picker once its file exists, and the
                // preview copy runs as a second task.
                new CopyFromAssets().execute(videopath, path);
                new CopyFromAssetspreview().execute(pathvideo, pathpreview);
            }
        } else {
            flagofline = true;
            openPopupOnline(videopath, pathvideo, online);
        }
    }


    public void popup_asset(int pos, String videopath, String pathvideo, boolean online) {
        flagonline = online;
        bits = videopath.split("/");
        bitsthumb = pathvideo.split("/");
        mainpos = pos;
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/.downloadvideo1");
        dir.mkdirs();

        File mydir = new File(dir + "/" + title);
        mydir.mkdirs();
        // These locals shadow the path fields, so the pathpreview field that VideoDownloader later
        // reads is left unchanged here.
        String path = mydir.getAbsolutePath() + File.separator + bits[bits.length - 1];
        String pathpreview = mydir.getAbsolutePath() + File.separator + "thumb_" + bitsthumb[bitsthumb.length - 1];

        songpathlast = path;
        thumblast = pathpreview;


        if (!new File(path).exists()) {
            // execute runs AsyncTasks one at a time on the default serial executor, so the
            // thumbnail copy finishes and sets thumblast before the song copy opens the picker.
            new CopyFromAssetspreview().execute(pathvideo, pathpreview);
            new CopyFromAssets().execute(videopath, path);

        } else {
            // Both files already exist, so the thumbnail is recorded and the picker opens at once.
            openPopupInit(mainpos, pathpreview);
            openPopup(mainpos, path);
        }
    }

    /**
     * Records the local thumbnail path and position that onActivityResult later passes to the
     * preview screen.
     */
    void openPopupInit(int pos, String pathpreview) {
        this.thumblast = pathpreview;
        mainpos = pos;
    }

    /**
     * Stores the song path read by onActivityResult, then opens the picker with request code 1001.
     */
    void openPopup(int pos, String path) {
        this.songpathlast = path;
        Intent intent = new Intent(this, SWI_PickImageActivity.class);
        // Equal minimum and maximum ask the picker for six images exactly.
        intent.putExtra("KEY_LIMIT_MAX_IMAGE", 6);
        intent.putExtra("KEY_LIMIT_MIN_IMAGE", 6);
        startActivityForResult(intent, 1001);
    }

    /**
     * Reads the media DATA column for a content URI through the static act instance, returns the
     * first row's path or null when there is no row, and closes the cursor on both paths.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = act.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String filepath = cursor.getString(column_index);
            cursor.close();
            return filepath;
        } else {
            cursor.close();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The wait dialog is shown before the result code is checked, so a cancelled pick shows it
        // only briefly.
        pickDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        pickDialog.setMessage("Please wait...");
        pickDialog.setCancelable(false);
        pickDialog.show();
        if (resultCode != Activity.RESULT_OK) {
            pickDialog.dismiss();
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // Picked photos are written to a temp folder under external storage named
                    // after the app.
                    String filepath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name);
                    File mydir = new File(filepath + "/temp");
                    if (!mydir.exists())
                        mydir.mkdirs();

                    // Cleared before the loop so that savebmp1.get(i) below is the bitmap just
                    // added for index i.
                    SWI_Cons.bitmapimg1.clear();
                    SWI_Cons.savebmp1.clear();
                    SWI_Cons.bmp1.clear();

                    pathList = data.getExtras().getStringArrayList("KEY_DATA_RESULT");
                    if (pathList != null && !pathList.isEmpty()) {
                        for (int i = 0; i < pathList.size(); i++) {
                            // Names run img00000.jpg, img00001.jpg and onward, one per picked
                            // image in the picker's order, overwriting files from an earlier pick.
                            File imageFile = new File(mydir, String.format("img%05d.jpg", i));

                            System.gc();
                            firstBitmap = null;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 2;
                            // The rotation is read from the original file's EXIF data and applied
                            // after scaling to the screen size.
                            int value = getCameraPhotoOrientation(this, pathList.get(i));
                            firstBitmap = SWI_ScalingUtilities.checkBitmap(pathList.get(i), ScreenWidth, ScreenHeight);
                            SWI_Cons.savebmp1.add(rotate(firstBitmap, value));
                            try {
                                OutputStream fileOutputStream = new FileOutputStream(imageFile);
                                // JPEG at quality 80; a write failure is only logged, and the loop
                                // goes on to the next image.
                                SWI_Cons.savebmp1.get(i).compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // songpathlast was set by whichever pick method ran before the picker
                        // opened.
                        final File songfile = new File(songpathlast);
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                        Uri audioUri;
                        // From API 23 the song is read through this app's FileProvider, with the
                        // package name plus .provider as authority; older devices use a plain file
                        // URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            audioUri = FileProvider.getUriForFile(
                                    getApplicationContext(),  // Context Object
                                    getApplicationContext().getPackageName() + ".provider",
                                    songfile);
                        } else {
                            audioUri = Uri.fromFile(songfile);
                        }
                        retriever.setDataSource(getApplicationContext(), audioUri);
                        // The duration comes back in milliseconds as text.
                        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        long timeInMillisec = Long.parseLong(time);
                        try {
                            retriever.release();
                        } catch (IOException ignored) {
                            // Since API 29 release() declares IOException.
                        }
                        String videoDuration = convertMillisToHMmSs(timeInMillisec);
                        // Example: 45,300 ms gives 45 s, formatted as 00:45, so element 1 is 45.
                        String[] ary = videoDuration.split(":");
                        timelyrical = ary[1];
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("your_int_key", timelyrical);
                        // commit writes synchronously, so the value is stored before the preview
                        // screen starts.
                        editor.commit();
                        // After one second on the main thread the dialog is dismissed and cleared,
                        // then the preview starts with the song path, thumbnail path and position.
                        new Handler().postDelayed(new Runnable() {


                            // Using handler with postDelayed called runnable run method

                            @Override
                            public void run() {

                                try {
                                    if (pickDialog != null && pickDialog.isShowing()) {
                                        pickDialog.dismiss();
                                    }
                                } catch (final Exception ignored) {

                                } finally {
                                    pickDialog = null;
                                }
                                Intent intent = new Intent(SWI_ImageActivity.this, SWI_PreviewActivity.class);
                                intent.putExtra("musicpath", songpathlast);
                                intent.putExtra("videothumbpath", thumblast);
                                intent.putExtra("position", mainpos);
                                startActivity(intent);

                            }

                        }, 1000); // wait for 1 second

                    }

                    break;
            }
        }
    }

    /**
     * Whole seconds are split into hours (wrapping at 24), minutes and seconds, and the hour field
     * appears only when nonzero: 3,725,000 ms gives 01:02:05, while 125,000 ms gives 02:05.
     */
    public static String convertMillisToHMmSs(long millie) {
        long seconds = (millie / 1000);
        long modSeconds = seconds % 60;
        long minutes = (seconds / 60) % 60;
        long hours = (seconds / 3600) % 24;
        if (hours > 0)
            return String.format("%02d:%02d:%02d", hours, minutes, modSeconds);
        else
            return String.format("%02d:%02d", minutes, modSeconds);
    }

    /**
     * Returns a new bitmap turned by value degrees with filtering; at 90 or 270 the width and
     * height are swapped.
     */
    public static Bitmap rotate(Bitmap bitmap, int value) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(value);

        return Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, true);
    }

    /**
     * Only the three pure rotation tags map to degrees; normal, missing, mirrored or transposed
     * tags and any read error give 0.
     */
    public int getCameraPhotoOrientation(Context context, String path) {
        int rotate = 0;
        try {
            File imageFile = new File(path);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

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
     * Starts at 2 and, when the image is larger than requested, uses the rounded ratio of its
     * shorter side. Example: a 4000x3000 image against 1080x1920 gives heightRatio round(1.5625) =
     * 2 and widthRatio round(3.70) = 4, and since width exceeds height the result is 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqW, int reqH) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 2;

        // An image that fits inside the requested size keeps the starting value 2.
        if (height > reqH || width > reqW) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqH);
            final int widthRatio = Math.round((float) width / (float) reqW);

            // Use the ratio of the shorter side
            if (width > height)
                inSampleSize = heightRatio;
            else
                inSampleSize = widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Same lookup through the given context; the finally block closes the cursor on every exit.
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
     * Downloads the song from params[0] into the file at params[1] on a background thread and
     * chains the preview download when the song is complete.
     */
    class VideoDownloader extends AsyncTask<String, Long, Boolean> {
        private File mediaFile;
        private File fileframe;
        private File filemask;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the main thread before the download starts; onPostExecute here or in the
            // preview task sets it again.
            down = false;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();
            Boolean result = false;
            String url = params[0];
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            Call call = client.newCall(request);
            try {
                Response response = call.execute();
                // Only 200 and 201 are accepted; any other code closes the response and returns
                // false.
                if (response.code() == 200 || response.code() == 201) {
                    Headers responseHeaders = response.headers();
                    for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                    }
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = response.body().byteStream();
                        byte[] buff = new byte[4096];
                        long total = 0;
                        // contentLength is -1 when the server sends no length.
                        long fileSize = response.body().contentLength();
                        mediaFile = new File(params[1]);
                        out = new FileOutputStream(mediaFile);
                        while (true) {
                            int len = in.read(buff);
                            if (len == -1) {
                                out.flush();
                                out.close();
                                // with no Content-Length (-1) the body is whole once it ends
                                result = total == fileSize || fileSize == -1;
                                break;
                            }
                            out.write(buff, 0, len);
                            // Progress is published with the byte count before this chunk is
                            // added; onProgressUpdate here only calls super.
                            publishProgress(total, fileSize);
                            total += len;

                            // Cancelling breaks out with result still false.
                            if (isCancelled()) {
                                break;
                            }
                        }
                    } catch (IOException ignore) {
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    }
                } else {
                    response.close();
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

            // Success needs the full length plus an existing file.
            if (result && mediaFile != null && mediaFile.exists()) {
                songpath_final = mediaFile.getAbsolutePath();
                // The preview download reads songpreviewpathdown and the pathpreview field, both
                // set by popup.
                videoDownloaderpreview.execute(songpreviewpathdown, pathpreview);
            } else {
                // A failed or cut off song is not kept, so a later tap downloads it again.
                if (mediaFile != null) {
                    mediaFile.delete();
                }
                down = true;
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
        }
    }


    /**
     * Downloads the preview file from params[0] into params[1] and then shows it through the
     * adapter.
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
        protected Boolean doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();
            Boolean result = false;
            String url = params[0];
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            Call call = client.newCall(request);
            try {
                Response response = call.execute();
                if (response.code() == 200 || response.code() == 201) {
                    Headers responseHeaders = response.headers();
                    for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                    }
                    InputStream in = null;
                    try {
                        in = response.body().byteStream();
                        byte[] buff = new byte[4096];
                        long total = 0;
                        long fileSize = response.body().contentLength();
                        mediaFile = new File(params[1]);
                        OutputStream out = new FileOutputStream(mediaFile);
                        // A single progress value of 0 is published before copying.
                        publishProgress((long) 0, fileSize);
                        while (true) {
                            int len = in.read(buff);
                            if (len == -1) {
                                out.flush();
                                out.close();
                                // An unknown length (-1) never equals total here, so such
                                // responses give false.
                                result = total == fileSize;
                                break;
                            }
                            out.write(buff, 0, len);
                            total += len;

                            if (isCancelled()) {
                                break;
                            }
                        }
                    } catch (IOException ignore) {
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                    }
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
            // The result flag is not read: down is reset, and the adapter is told to show the
            // preview as soon as a file exists at the path.
            down = true;
            if (mediaFile != null && mediaFile.exists()) {
                videopath_final = mediaFile.getAbsolutePath();
                adapter1.setVisible();
            }
        }
    }

    /**
     * pos is not read; the local paths are worked out again from the two source paths.
     */
    public void setPic(int pos, String videopath, String pathvideo, boolean online) {
        openPopupOnline(videopath, pathvideo, online);
    }

    /**
     * Works out the same local paths popup uses, stores them for onActivityResult and opens the
     * picker for six images; mainpos is left as popup set it.
     */
    void openPopupOnline(String videopath, String pathvideo, boolean online) {
        bits = videopath.split("/");
        bitsthumb = pathvideo.split("/");

        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + "/.downloadvideo1");
        dir.mkdirs();

        File mydir = new File(dir + "/" + title);
        mydir.mkdirs();
        if (!mydir.exists())
            mydir.mkdirs();

        if (!dir.exists())
            dir.mkdirs();
        // These locals shadow the path and pathpreview fields, so only songpathlast and thumblast
        // are updated.
        String path = mydir.getAbsolutePath() + File.separator + bits[bits.length - 1];
        String pathpreview = mydir.getAbsolutePath() + File.separator + "thumb_" + bitsthumb[bitsthumb.length - 1];

        songpathlast = path;
        thumblast = pathpreview;


        Intent intent = new Intent(this, SWI_PickImageActivity.class);
        intent.putExtra("KEY_LIMIT_MAX_IMAGE", 6);
        intent.putExtra("KEY_LIMIT_MIN_IMAGE", 6);
        startActivityForResult(intent, 1001);
    }


    /**
     * Copies a bundled preview file into local storage and records it as the current thumbnail
     * once it exists.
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
            InputStream in;
            try {
                in = assetManager.open(params[0]);
                out = new FileOutputStream(params[1]);
                // outPath is set only after the output file opens, and the post step acts only
                // when a file exists there.
                outPath = params[1];
                copyFile(in, out);
                in.close();
                in = null;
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
            File path = new File(outPath);
            if (path.exists()) {
                openPopupInit(mainpos, outPath);
            }
        }
    }


    /**
     * Copies a bundled song into local storage behind a modal dialog and opens the picker once the
     * file exists.
     */
    class CopyFromAssets extends AsyncTask<String, Long, Boolean> {
        OutputStream out = null;
        String outPath = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the user waits until onPostExecute dismisses it.
            pd = new ProgressDialog(SWI_ImageActivity.this);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            AssetManager assetManager = getAssets();
            InputStream in;
            try {
                in = assetManager.open(params[0]);
                out = new FileOutputStream(params[1]);
                outPath = params[1];
                copyFile(in, out);
                in.close();
                in = null;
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
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (final Exception ignored) {

            } finally {
                // Cleared in finally so onDestroy does not dismiss a dialog that is already gone.
                pd = null;
            }
            File path = new File(outPath);
            if (path.exists()) {
                openPopup(mainpos, outPath);
            }


        }
    }


    /**
     * Copies in 1 KB chunks until read returns -1; closing both streams is left to the caller, as
     * the asset tasks do.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = in.read(buffer);
            if (read == -1) {
                break;
            }
            out.write(buffer, 0, read);
        }
    }

    /**
     * File-to-file copy in 1 KB chunks; any failure is only logged under the tag "tag".
     */
    private void copyFile(String inputPath, String outputPath) {

        InputStream in = null;
        OutputStream out = null;

        try {

            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            out.flush();
            out.close();
            out = null;

        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * Sizes the back button at 70/1080 of the screen width by 70/1920 of its height, centred in
     * its parent.
     */
    void popuplayout() {
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 70) / 1080, (getResources().getDisplayMetrics().heightPixels * 70) / 1920);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);

        backimg_music.setLayoutParams(layoutParams1);

    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Registers the player listeners; duration and isVgood are set from the prepare and error
     * callbacks.
     */
    private void initMediaplayer() {
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                duration = arg0.getDuration();
                isVgood = true;
            }
        });

        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                isVgood = false;
                Toast.makeText(SWI_ImageActivity.this, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so the completion listener is not
                // called for it.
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

        // The player is stopped and released only while it is playing.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }

        // Both dialogs are dismissed if still showing and then dropped, so no window stays
        // attached to the destroyed activity.
        try {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (pickDialog != null && pickDialog.isShowing()) {
                pickDialog.dismiss();
            }
        } catch (final Exception ignored) {

        } finally {
            pd = null;
            pickDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Requests native ads in batches and, when a loader finishes, splices them into the list
     * through insertAdsInMenuItems.
     */
    private void loadNativeAds() {
        videoItems = selectedItemmvideo;
        // Example: 12 entries give count 6, so loadAds asks for 6 ads, then count drops to 1 and
        // asks for 1, and at -4 the loop stops.
        count = videoItems.size() / 2;
        try {
            while (count > 0) {
                AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getApplicationContext().getString(R.string.myok));
                adLoader = builder.forUnifiedNativeAd(
                        new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                mNativeAds.add(unifiedNativeAd);
                                // Each listener checks the adLoader field, which holds the last
                                // loader built in the loop.
                                if (!adLoader.isLoading()) {
                                    insertAdsInMenuItems();
                                }
                                try {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }).withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                        + " load another.");
                                if (!adLoader.isLoading()) {
                                    insertAdsInMenuItems();
                                }
                                try {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }).build();
                adLoader.loadAds(new AdRequest.Builder().build(), count);
                // Each pass lowers the remaining count by 5.
                count -= 5;
            }
        } catch (Exception e) {
        }

        handler = new Handler();
        // After three seconds the dialog is dismissed even if no ad callback has fired.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        }, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inserts the Native Ads into the RecyclerView.
     */
    private void insertAdsInMenuItems() {
        // Nothing to splice until at least one ad has loaded.
        if (mNativeAds.size() <= 0) {
            return;
        }

        itemsWithAds = new ArrayList<>();
        itemsWithAds.addAll(selectedItemmvideo);
        // Each index counts positions after the earlier inserts, so ads land at 2, 5, 8 and on;
        // with six entries and two ads, the ads end at positions 2 and 5.
        int index = 2;
        for (UnifiedNativeAd ad : mNativeAds) {
            itemsWithAds.add(index, ad);
            index = index + 3;
        }

        try {
            // The asset entries are added here, after the ads are placed, and any failure while
            // building the adapter is swallowed.
            loadAssetLists(title);
            adapter1 = new SWI_Image_Adapter_asset(this, selectedItemmvideo, selectedItemsThumbVideo, selectedItemsThumb, itemsWithAds);
            list.setAdapter(adapter1);
        } catch (Exception e) {
        }
    }

    private ProgressDialog progressDialog;

    /**
     * Posts the category name, password and instance token to the server, then appends the
     * returned posts to the three lists and rebuilds the adapter.
     */
    private class LoadVideoTask extends AsyncTask<Object, Void, String> {
        String on_name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Maps num 0 to 5 onto category string resources.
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
            }
        }

        @Override
        protected String doInBackground(Object... objects) {
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = new FormBody.Builder()
                    .add("package", on_name)
                    .add("password", pass)
                    .add("token", objects[0].toString())
                    .build();
            Request request = new Request.Builder()
                    .url("http://videostatus.example/getvideostatusfortest.php")
                    .post(formBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // A non-success code is turned into an IOException, so both failure kinds end in a
                // null result.
                if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                // Get response body
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                Log.d("RESPONE_RESPONE", s);
                // The three parsers read the same response, so each list gains one entry per .mp4
                // post.
                selectedItemmvideo.addAll(getVideoList(s));
                selectedItemsThumb.addAll(getThumbsList(s));
                selectedItemsThumbVideo.addAll(getThumbvideoList(s));
                if (selectedItemmvideo != null) {
                    // itemsWithAds is still null here if no ad has loaded yet.
                    adapter1 = new SWI_Image_Adapter_asset(SWI_ImageActivity.this, selectedItemmvideo, selectedItemsThumbVideo, selectedItemsThumb, itemsWithAds);
                    list.setAdapter(adapter1);
                }
                progressDialog.dismiss();
            } else {
                error("Network Error");
                progressDialog.dismiss();
            }
        }

        /**
         * Collects each post's file_name ending in .mp4 as a server entry.
         */
        private ArrayList<SWI_Model_online> getVideoList(String s) {
            ArrayList<SWI_Model_online> arrayList = new ArrayList<>();
            try {
                // getJSONObject throws rather than returning null, so a missing data key lands in
                // the catch and returns what was collected so far.
                JSONObject data = new JSONObject(s).getJSONObject("data");
                if (data != null) {
                    arrayList.clear();
                    JSONArray jsonArray = data.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String video = jsonObject1.getString("file_name");
                        if (video.endsWith(".mp4")) {
                            arrayList.add(new SWI_Model_online(video, true));
                        }
                        Log.d("helloq", video);
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return arrayList;
        }

        /**
         * Derives a .png thumbnail path for each .mp4 post in a thumbs subfolder beside the video.
         */
        private ArrayList<SWI_Model_online> getThumbsList(String s) {
            ArrayList<SWI_Model_online> arrayList = new ArrayList<>();
            try {
                JSONObject data = new JSONObject(s).getJSONObject("data");
                if (data != null) {
                    arrayList.clear();
                    JSONArray jsonArray = data.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String video = jsonObject1.getString("file_name");
                        if (video.endsWith(".mp4")) {
                            // Example: media/love/song1.mp4 gives check song1.mp4, first_part
                            // media/love/ and the result media/love/thumbs/song1.png.
                            String check = video.substring(video.lastIndexOf("/") + 1);
                            String first_part = video.replace(check, "");
                            String last = check.replace(".mp4", ".png");
                            String final_str = first_part + "thumbs/" + last;

                            Log.d("final_str",first_part + "thumbs/" + last );
                            Log.d("check", check);

                            arrayList.add(new SWI_Model_online(final_str, true));
                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return arrayList;
        }

        /**
         * Derives a thumb-video path for each .mp4 post in a thumbvideo subfolder beside the
         * video.
         */
        private ArrayList<SWI_Model_online> getThumbvideoList(String s) {
            ArrayList<SWI_Model_online> arrayList = new ArrayList<>();
            try {
                JSONObject data = new JSONObject(s).getJSONObject("data");
                if (data != null) {
                    arrayList.clear();
                    JSONArray jsonArray = data.getJSONArray("posts");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String video = jsonObject1.getString("file_name");
                        if (video.endsWith(".mp4")) {
                            String check = video.substring(video.lastIndexOf("/") + 1);
                            String first_part = video.replace(check, "");
                            // The extension stays .mp4, so media/love/song1.mp4 becomes
                            // media/love/thumbvideo/song1.mp4.
                            String last = check.replace(".mp4", ".mp4");
                            String final_str = first_part + "thumbvideo/" + last;

                            Log.d("final_str",first_part + "thumbvideo/" + last );
                            Log.d("check", check);

                            arrayList.add(new SWI_Model_online(final_str, true));
                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return arrayList;
        }
    }

}
