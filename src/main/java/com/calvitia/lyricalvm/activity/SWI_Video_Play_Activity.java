/*
 * Lets the user fill a template's image slots while a preview video plays, then moves on to the
 * options screen. onCreate reads the template folder named in the intent, finds the file whose
 * name contains "system_log", and gives the static photo_list one empty string per entry of its
 * "images" array, shown in a horizontal list. Filling a slot goes through goToGallery, then
 * onActivityResult turns the picked image upright into the static galleryImage, opens the crop
 * screen, and writes the cropped result back into photo_list at the slot's index. The done button
 * proceeds only when no slot is still empty, showing an interstitial first if one has loaded.
 */
package com.calvitia.lyricalvm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.utils.SWI_AdjustBitmap;
import com.calvitia.lyricalvm.utils.SWI_RealPathUtil;
import com.calvitia.lyricalvm.utils.SWI_Utils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SWI_Video_Play_Activity extends AppCompatActivity {
    /**
     * Set from the real file path of the URI picked in the PICK_IMAGE branch, and overwritten on
     * each pick.
     */
    public static String photo_path;
    private static final int CROP_IMAGE = 456;
    File appFolder, Images_Folder;
    VideoView videoview;

    Button btn_add_image;
    Button btn_export_video;
    ImageView img_back, img_done;

    int screenheight, screenwidth;
    RecyclerView rcv_images;
    LinearLayout layout_recyclerview;
    LinearLayout layout_video;
    /**
     * One entry per template slot, where "" marks a slot not yet filled and a filled slot holds
     * the string returned by the crop screen. Static, so it is shared with anything else reading
     * it and outlives this activity.
     */
    public static ArrayList<String> photo_list = new ArrayList<>();
    /**
     * Filled with one empty string for each unit of videoConfig.getVolume(), once the template
     * folder is found to exist.
     */
    public ArrayList<String> placeholderList = new ArrayList<>();
    SWI_ImageList_Adapter adapter;

    JSONObject json_obj;

    private ProgressDialog progressDialog;

    private static final int PICK_IMAGE = 123;
    DisplayMetrics metrics;
    int position;
    /**
     * Slot index saved by goToGallery, because the gallery result arrives under PICK_IMAGE alone
     * and carries no slot of its own.
     */
    int slot;
    public static String folder_path;
    public static String videothumbpath;

    File videoFolder;
    private static final int SELECT_IMAGE = 678;
    /**
     * The rotated bitmap is placed here just before the crop screen starts; the intents carry only
     * the slot and, for SELECT_IMAGE, the path.
     */
    public static Bitmap galleryImage;
    String videoUri = "";
    InterstitialAd interstitialAd;
    VideoItem videoConfig;
    private AdView adView;
    FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swi_activity_video_play);
        AppOpenManager.needToShow = true;
        // The list is static and survives earlier visits, so clearing it stops slots from a
        // previous template piling up ahead of the new ones.
        photo_list.clear();
        if (SWI_Splash.isFromPlayStore) {
            loadAdaptiveBanner();
        }
        loadInterstitial();

        videothumbpath = null;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        layout_video = (LinearLayout) findViewById(R.id.layout_video);
        // Sizes are scaled from a 1080x1920 reference layout. On a 720x1280 screen the box is
        // 720*705/1080 = 470 px wide and 1280*1096/1920 = 730 px tall, with a top margin of
        // 1280*60/1920 = 40 px.
        RelativeLayout.LayoutParams layout_Params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 705 / 1080, getResources().getDisplayMetrics().heightPixels * 1096 / 1920);
        layout_Params.setMargins(0, getResources().getDisplayMetrics().heightPixels * 60 / 1920, 0, 0);
        layout_Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout_video.setLayoutParams(layout_Params);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        layout_recyclerview = (LinearLayout) findViewById(R.id.layout_recyclerview);
        rcv_images = (RecyclerView) findViewById(R.id.rcv_image);

        img_back = (ImageView) findViewById(R.id.img_back);
        // A 90x90 box in reference units, which is 90x90 px on a 1080x1920 screen and 60x60 px on
        // 720x1280.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 90 / 1080, getResources().getDisplayMetrics().heightPixels * 90 / 1920);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_back.setLayoutParams(layoutParams);

        img_done = (ImageView) findViewById(R.id.img_done);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 90 / 1080, getResources().getDisplayMetrics().heightPixels * 90 / 1920);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_done.setLayoutParams(layoutParams1);
        btn_add_image = (Button) findViewById(R.id.btn_add_image);
        btn_export_video = (Button) findViewById(R.id.btn_export_video);
        videoview = (VideoView) findViewById(R.id.videoview);
        // Full width, 264/1920 of the screen height, and lifted 117/1920 of the height off the
        // bottom edge.
        RelativeLayout.LayoutParams rcvparams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080, getResources().getDisplayMetrics().heightPixels * 264 / 1920);
        rcvparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rcvparams.setMargins(0, 0, 0, getResources().getDisplayMetrics().heightPixels * 117 / 1920);
        layout_recyclerview.setLayoutParams(rcvparams);

        Intent i = getIntent();
        position = i.getExtras().getInt("position1");
        videothumbpath = i.getExtras().getString("videothumbpath");
        videoConfig = new VideoItem("{pythoncomplex}", "{pythonmerge}", "{pythono}", "{pythonz}", "{pythonf}", "0", "0", "0", "0", "0", "0", "0", "0");
        videoUri = videoConfig.getPreviewUrl();
        Log.e("vvideo", "" + videoUri);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            position = extras.getInt("position1");
            folder_path = extras.getString("folder_path1");
            Log.e("folder_path", "" + folder_path);
            if (folder_path != null) {
                videoFolder = new File(folder_path);
                if (videoFolder.exists()) {
                    // Every file whose name contains "system_log" is parsed. If parsing fails, the
                    // error is swallowed and photo_list keeps no slots, so the done button does
                    // nothing.
                    File[] files = videoFolder.listFiles();
                    for (File file : files) {
                        if (file.getName().contains("system_log")) {

                            try {
                                json_obj = new JSONObject(FileUtils.readFileContents(file.getAbsolutePath()));
                                JSONArray json_images = json_obj.getJSONArray("images");
                                // one empty slot per image the template expects
                                for (int i1 = 0; i1 < json_images.length(); i1++) {
                                    photo_list.add("");
                                }
                                // The adapter is given the static list itself, and CROP_IMAGE
                                // later builds a fresh adapter over that same list.
                                adapter = new SWI_ImageList_Adapter(SWI_Video_Play_Activity.this, photo_list);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(SWI_Video_Play_Activity.this, LinearLayoutManager.HORIZONTAL, false);
                                rcv_images.setLayoutManager(layoutManager);
                                rcv_images.setAdapter(adapter);

                            } catch (Throwable tx) {

                            }
                        }
                    }
                    // The count comes from videoConfig and has nothing to do with the number of
                    // template images.
                    for (int i2 = 0; i2 < videoConfig.getVolume(); i2++) {

                        placeholderList.add("");
                    }
                }

            }
        }

        // The preview plays the "videothumbpath" extra when it is present; start() is called
        // either way.
        if (videothumbpath != null) {
            videoview.setVideoPath(videothumbpath);
        }
        videoview.start();

        File bgfile;
        // The two folder paths are joined to the file name by plain concatenation, so whichever
        // folder is used must already end with a separator.
        if (SWI_ImageActivity_spec.full_folder_path == null) {
            bgfile = new File(NotificationMoveActivity.full_folder_path + "background_video.mp4");
        } else {
            bgfile = new File(SWI_ImageActivity_spec.full_folder_path + "background_video.mp4");
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Uri uri;
        // From API 23 up, the file is exposed as a content URI under the authority packageName +
        // ".provider"; older versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(getApplicationContext(),
                    getApplicationContext().getPackageName() + ".provider",
                    bgfile);
        } else {
            uri = Uri.fromFile(bgfile);
        }
        Log.d("just_check", "" + uri);

        // Stays 0 when the data source cannot be opened or the duration is missing or unparsable,
        // which formats as "00:00".
        long timeInMilliseconds = 0;
        try {
            retriever.setDataSource(getApplicationContext(), uri);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            timeInMilliseconds = Long.parseLong(time);
        } catch (Exception e) {
        }
        try {
            retriever.release();
        } catch (Exception ignored) {
            // Since API 29 release() declares IOException.
        }

        // Index 1 depends on the format length. 95000 ms gives "01:35", so "35" (seconds) is
        // stored; 3725000 ms gives "01:02:05", so "02" (minutes) is stored.
        String durationtime = convertMillisToHMmSs(timeInMilliseconds);
        String[] timesplitted = durationtime.split(":");
        SWI_Utils.time = timesplitted[1];

        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list, for example when no template file was parsed, makes the click do
                // nothing at all.
                if (photo_list != null && photo_list.size() > 0) {
                    if (photo_list.contains("")) {
                        Log.e("blank", "");
                        Toast toast = Toast.makeText(getApplicationContext(), "Please Select All Images First", 100);
                        toast.show();
                    } else {
                        // When an interstitial is loaded, navigation waits for onAdClosed;
                        // otherwise it happens at once. finish() removes this screen from the back
                        // stack either way.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    Intent intent = new Intent(SWI_Video_Play_Activity.this, SWI_OptionsActivity.class);
                                    Log.e("fol",""+folder_path);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            interstitialAd.show();
                        } else {
                            Intent intent = new Intent(SWI_Video_Play_Activity.this, SWI_OptionsActivity.class);
                            Log.e("fol",""+folder_path);
                            startActivity(intent);
                            finish();
                        }

                    }
                }
            }

        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btn_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        btn_export_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * The string is parsed as a URI, so it must be a URI or path that VideoView can open.
     */
    public void playVideo(String url) {

        videoview.setVideoURI(Uri.parse(url));
        videoview.start();
    }

    /**
     * Truncates to whole seconds and wraps hours modulo 24, so 25 hours shows as "01". The hour
     * field appears only when it is non-zero: 59999 ms gives "00:59", while 3600000 ms gives
     * "01:00:00".
     */
    public static String convertMillisToHMmSs(long millie) {
        long seconds = (millie / 1000);
        long sec = seconds % 60;
        long min = (seconds / 60) % 60;
        long hour = (seconds / (60 * 60)) % 24;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, min, sec);
        } else {
            return String.format("%02d:%02d", min, sec);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The slot that goToGallery was given goes to the crop activity as its position.
            case PICK_IMAGE:
                // The picked image is decoded against the screen size. If the path cannot be
                // resolved or the decode fails, a toast is shown and the break skips the crop
                // screen.
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getData() != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            photo_path = SWI_RealPathUtil.getRealPath(SWI_Video_Play_Activity.this, uri);

                            // The orientation is read from the file's EXIF data before decoding
                            // and applied to the decoded bitmap afterwards.
                            int rotate = getCameraPhotoOrientation(this, photo_path);
                            System.gc();
                            Bitmap bitmap = null;
                            if (screenheight > 0 && screenwidth > 0 && photo_path != null) {
                                File photofile = new File(photo_path);
                                bitmap = SWI_AdjustBitmap.decodeFile(photofile, screenwidth, screenheight);
                            }
                            if (bitmap == null) {
                                Toast.makeText(getApplicationContext(), "This image could not be opened. Please pick another..", Toast.LENGTH_LONG).show();
                                break;
                            }
                            // The decoded image is turned upright and kept in the static
                            // galleryImage before the crop screen opens.
                            galleryImage = rotate(bitmap, rotate);
                            Intent in = new Intent(this, SWI_Crop_Image_Activity.class);
                            in.putExtra("position", slot);
                            startActivityForResult(in, CROP_IMAGE);

                        }
                    }
                }
                break;
            // The path and slot come from the result extras, and the slot defaults to 0 if
            // missing. Unlike PICK_IMAGE, the decoded bitmap is not null-checked before rotate()
            // dereferences it.
            case SELECT_IMAGE:

                if (resultCode == Activity.RESULT_OK) {

                    videoview.start();
                    String path = data.getStringExtra("image_path");
                    int position = data.getIntExtra("position", 0);

                    int rotate = getCameraPhotoOrientation(this, path);
                    System.gc();

                    File file = new File(path);
                    Bitmap bitmap = SWI_AdjustBitmap.decodeFile(file, screenwidth, screenheight);
                    galleryImage = rotate(bitmap, rotate);

                    Intent intent = new Intent(this, SWI_Crop_Image_Activity.class);
                    intent.putExtra("image_path", path);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, CROP_IMAGE);
                }
                break;

            // Removing and re-inserting at the same index replaces the slot in place, which keeps
            // the list length and the other slots' order. The position must be inside the list, or
            // remove throws.
            case CROP_IMAGE:
                if (resultCode == RESULT_OK) {

                    videoview.start();
                    String result = data.getStringExtra("crop_image");
                    int position = data.getIntExtra("position", 0);
                    photo_list.remove(position);
                    photo_list.add(position, result);
                    adapter = new SWI_ImageList_Adapter(SWI_Video_Play_Activity.this, photo_list);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(SWI_Video_Play_Activity.this, LinearLayoutManager.HORIZONTAL, false);
                    rcv_images.setLayoutManager(layoutManager);
                    rcv_images.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

                break;

        }
    }

    /**
     * Rotates around the origin with filtering on. createBitmap sizes the result to the rotated
     * bounds, so 90 degrees turns a 400x300 bitmap into 300x400.
     */
    public static Bitmap rotate(Bitmap source, int rotateangle) {
        int width = source.getWidth();
        int height = source.getHeight();
        Matrix m = new Matrix();
        m.setRotate(rotateangle);
        return Bitmap.createBitmap(source, 0, 0, width, height, m,
                true);
    }

    /**
     * Only the three pure rotation tags map to 270, 180 or 90. NORMAL, a missing tag, flip or
     * transpose values, and any exception (including a null path) all give 0.
     */
    public int getCameraPhotoOrientation(Context context, String imagePath) {
        int rotate = 0;
        try {

            File imageFile = new File(imagePath);

            ExifInterface exif = null;

            exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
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
     * Reads the "path" preference, drops its last character (for example "/a/b/" becomes "/a/b")
     * and deletes that folder tree if it exists.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        String content = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("path", "defaultStringIfNothingFound");

        if (content != null) {
            String folderPath = "";
            folderPath = removeLastChar(content);
            File templateFolder = new File(folderPath);
            if (templateFolder.exists()) {

                deleteRecursive(templateFolder);
            }
        }
        finish();

    }

    /**
     * Throws for an empty string, because the end index becomes -1.
     */
    private static String removeLastChar(String s) {
        return s.substring(0, s.length() - 1);
    }

    /**
     * The requestCode argument is the slot to fill; results always arrive under PICK_IMAGE.
     */
    public void goToGallery(int requestCode) {
        // The result returns under PICK_IMAGE, and onActivityResult reads this field to know which
        // slot to fill.
        slot = requestCode;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);

    }

    /**
     * Depth-first, so children are deleted before their directory; File.delete fails on a
     * directory that is not empty.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);

            fileOrDirectory.delete();
        }

    }


    /**
     * Each resume pauses the preview if it is playing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoview != null) {
            if (videoview.isPlaying()) {
                videoview.pause();
            }
        }

    }

    public class ParseJson extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }

    /**
     * The ad object is always created, so the done button can call isLoaded() on it. It is only
     * loaded when isFromPlayStore is set; otherwise it never reports loaded and done navigates
     * straight away.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.beat_selectbeatimg_intertial));
        if (SWI_Splash.isFromPlayStore) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    /**
     * Only called when isFromPlayStore is set; the banner is added to the container before its
     * size is set and loading begins.
     */
    private void loadAdaptiveBanner() {

        adContainerView = findViewById(R.id.ad_view_container);
// Step 1 - Create an AdView and set the ad unit ID on it.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.beat_singlephoto_banner));
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
// Step 2 - Determine the screen width to use for the ad width.
        AdSize adSize = getAdSize();
// Step 4 - Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
// Step 5 - Start loading the ad in the background.
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {
        // Step 2 - Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The ad width is in density-independent pixels: 1080 px at density 2.625 gives 411 dp,
        // with the fraction truncated.
        int adWidth = (int) (widthPixels / density);

// Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
