/*
 * Shows a crop view locked to 9:16, first filled with SWI_PreviewActivity_spec.firstBitmap and
 * then with the image at its imageUri. onCreate also creates the app folder and its json subfolder
 * on external storage, fills the static photo_list with one empty entry per image listed in each
 * "system_log" file there, and fills keyArray with one empty entry per unit of
 * videoConfig.getVolume(). The save button crops the image, fits it inside 720x1280 and shows it
 * in imageview. Half a second later it writes the crop as a PNG through saveImage, opens
 * SWI_OptionsActivity and finishes. The static fields outlive this activity instance.
 */
package com.calvitia.lyricalvm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.calvitia.lyricalvm.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SWI_CropImageActivitymain extends Activity {

    /**
     * Holds the crop after bitmapResize; it is null when getCroppedImage returned null.
     */
    public static Bitmap bitmap1;
    public static boolean flagclick = true;
    /**
     * Static, so onCreate clears it before refilling and entries from an earlier instance do not
     * pile up.
     */
    public static ArrayList<String> photo_list = new ArrayList<String>();
    /**
     * Set by each call to saveImage, whether or not the write succeeds.
     */
    public static File fileimg;
    Bitmap relbitmap = null;
    DisplayMetrics metrics;
    int height;
    int width;
    RelativeLayout ivrel, secrel;
    ImageView img_back;
    ImageView img_btn_save;
    JSONObject json_obj;
    ImageView imageview;
    CropImageView imageviewmask;
    VideoItem videoConfig;
    ImageView play_pause1;
    File root = null, videoFolder = null;
    String videoUri = "";
    /**
     * An instance field, so it starts empty for every new activity and gets getVolume() empty
     * entries in onCreate.
     */
    public ArrayList<String> keyArray = new ArrayList<String>();
    private boolean isPause = false;
    private ProgressDialog dialog;
    private InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swi_activty_cropimage);

        dialog = new ProgressDialog(this);
        dialog.setMessage("please wait...");
        dialog.setCancelable(false);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        imageviewmask = (CropImageView) findViewById(R.id.imageviewmask);
        img_btn_save = (ImageView) findViewById(R.id.img_btn_yes);

        imageview = (ImageView) findViewById(R.id.imageview);
        ivrel = (RelativeLayout) findViewById(R.id.ivrel);
        secrel = (RelativeLayout) findViewById(R.id.secrel);
        img_back = (ImageView) findViewById(R.id.img_back);

        metrics = getResources().getDisplayMetrics();

        // These are the bounds bitmapResize fits crops into, a 9:16 box that matches the crop
        // ratio set below.
        height = 1280;
        width = 720;
        flagclick = true;

        // The first bitmap shows at once, and the image loaded from imageUri replaces it when the
        // async load completes.
        imageviewmask.setImageBitmap(SWI_PreviewActivity_spec.firstBitmap);
        imageviewmask.setImageUriAsync(SWI_PreviewActivity_spec.imageUri);
        imageviewmask.setBackgroundResource(R.drawable.theme);
        imageviewmask.setFixedAspectRatio(true);
        imageviewmask.setAspectRatio(9, 16);
        popuplayout();


        // Cleared here because the list is static and is refilled from the log files just below.
        photo_list.clear();
        videoConfig = new VideoItem("{pythoncomplex}", "{pythonmerge}", "{pythono}", "{pythonz}", "{pythonf}", "0",
                "0", "0", "0", "0", "0", "0", "0");
        // Within this class videoUri is only logged.
        videoUri = videoConfig.getPreviewUrl();


        Log.e("vvideo", "" + videoUri);
        // The app_name folder on external storage. If mkdirs fails, the exists checks below skip
        // the log scan and the keyArray fill.
        root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        if (!root.exists()) {
            root.mkdirs();
        }
        videoFolder = new File(root + "/" + getResources().getString(R.string.json));

        if (!videoFolder.exists()) {
            videoFolder.mkdirs();
        }
        if (videoFolder != null && videoFolder.exists()) {
            File[] listfiles = videoFolder.listFiles();
            // Only files whose names contain "system_log" are read. Each adds one empty slot per
            // element of "images". A file that fails to read or parse is skipped and adds nothing,
            // and so does a folder that can't be listed.
            for (File file : listfiles != null ? listfiles : new File[0]) {
                if (file.getName().contains("system_log")) {
                    try {
                        String filepath = file.getAbsolutePath();
                        json_obj = new JSONObject(FileUtils.readFileContents(filepath));
                        JSONArray image_array = json_obj.getJSONArray("images");

                        // one empty slot per image in the log
                        for (int i = 0; i < image_array.length(); i++) {
                            photo_list.add("");
                        }
                    }catch (Throwable e) {
                    }
                }
            }
            // keyArray is filled only when the json folder exists, after the log files are
            // scanned.
            for (int j = 0; j < videoConfig.getVolume(); j++) {
                keyArray.add("");
            }
        }

        img_btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // flagclick blocks repeated taps. It is static and is set back to true only in
                    // onCreate and after a failed save, so later taps just show the toast until
                    // the activity finishes.
                    if (flagclick) {
                        flagclick = false;

                        BitmapFactory.Options o = new BitmapFactory.Options();
                        o.inSampleSize = 2;
                        // If this is null, bitmap1 stays null; compress then throws inside
                        // saveImage's try, saveImage returns false and the retry toast shows.
                        bitmap1 = imageviewmask.getCroppedImage();
                        if (bitmap1 != null) {
                            bitmap1 = bitmapResize(bitmap1);
                            imageview.setImageBitmap(bitmap1);
                        }


                        // The save, navigation and finish run 500 ms later, after the new bitmap
                        // above has been set on imageview. A failed save says so and stays.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Captures ivrel at its current laid-out size. That size must be
                                // non-zero, or createBitmap throws.
                                relbitmap = getBitmapFromView(ivrel);
                                if (!saveImage(bitmap1)) {
                                    flagclick = true;
                                    Toast.makeText(getApplicationContext(), "Image could not be saved. Please try again..", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                Intent i = new Intent(SWI_CropImageActivitymain.this, SWI_OptionsActivity.class);
                                startActivity(i);
                                try {
                                    // Any exception from showing the ad is swallowed, so finish
                                    // still runs after the new activity starts.
                                    if (!isPause) {
                                        interstitialAd.show();
                                    }
                                } catch (Exception e) {
                                }
                                finish();
                            }
                        }, 500);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    /**
     * Fits the bitmap inside width x height (720x1280), keeping its aspect ratio with integer
     * division. The local width and height shadow the fields, which are reached through this.
     * Example: a 900x1200 crop takes the else branch, newWidth = 1280*900/1200 = 960 > 720, so
     * newHeight = 720*1280/960 = 960 and the result is 720x960. A 2000x1000 crop gives 720x360.
     * Smaller crops are scaled up.
     */
    public Bitmap bitmapResize(Bitmap imageBitmap) {
        int newWidth = width;
        int newHeight = height;

        int width = imageBitmap.getWidth();
        int height = imageBitmap.getHeight();
        if (width >= height) {
            newHeight = (newWidth * height) / width;
            if (newHeight > this.height) {
                newWidth = (this.height * newWidth) / newHeight;
                newHeight = this.height;
            }
        } else {
            newWidth = (newHeight * width) / height;
            if (newWidth > this.width) {
                newHeight = (this.width * newHeight) / newWidth;
                newWidth = this.width;
            }
        }

        return Bitmap.createScaledBitmap(imageBitmap, newWidth, newHeight, true);
    }


    /**
     * Draws the view's background and then the view onto an RGB_565 bitmap of the view's current
     * size. A view that is not laid out has zero size, and createBitmap throws on that.
     */
    public static Bitmap getBitmapFromView(RelativeLayout view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);

        }
        view.draw(canvas);
        return returnedBitmap;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Writes the bitmap to <external storage>/<app_name>/tempspectrum/Image-<millis>.png and keeps
     * the file in the static fileimg. Returns whether the image was written; after a failure
     * fileimg still names the path.
     */
    private boolean saveImage(Bitmap bitmap) {
        String appPath =
                Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name);
        File dir = new File(appPath + "/tempspectrum");
        // The result of mkdirs is ignored. If the folder is missing, FileOutputStream throws, and
        // the catch below makes the method return false.
        dir.mkdirs();
        String fileImageName = "Image-" + System.currentTimeMillis() + ".png";
        fileimg = new File(dir, fileImageName);
        // The millisecond timestamp makes the name unique unless two saves fall in the same
        // millisecond; then the old file is replaced.
        if (fileimg.exists()) fileimg.delete();
        // try-with-resources closes the stream on both the success path and the failure path.
        try (FileOutputStream out = new FileOutputStream(fileimg)) {
            // PNG is lossless, so the quality value 90 has no effect. The return value is the
            // result of compress.
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            return written;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    /**
     * Sizes both buttons to 70/1080 of the screen width and 70/1920 of its height, replacing their
     * XML layout params, and centers each one in its parent. On a 720x1280 screen, 720*70/1080 =
     * 46 and 1280*70/1920 = 46, so each button is 46x46.
     */
    void popuplayout() {

        int rootwidth = getResources().getDisplayMetrics().widthPixels;
        int rootheight = getResources().getDisplayMetrics().heightPixels;

        int buttonWidth = rootwidth * 70 / 1080;
        int buttonHeight = rootheight * 70 / 1920;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_back.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_btn_save.setLayoutParams(params1);

    }
}
