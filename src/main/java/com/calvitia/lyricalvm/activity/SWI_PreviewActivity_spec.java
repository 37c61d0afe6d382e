/*
 * Plays the video named by the launching intent on a loop and turns the centred button into an
 * image picker. After an optional interstitial ad, the user picks a JPEG or PNG; onActivityResult
 * decodes it near screen size, turns it upright from its EXIF tag and opens
 * SWI_CropImageActivitymain. The result is handed over through the public static firstBitmap,
 * which stays reachable after this activity finishes. onCreate clears the static paths, reads them
 * from the extras and starts playback; onResume replays videothumbpath and onPause only pauses.
 * Request code 10 links the pick request to its result.
 */
package com.calvitia.lyricalvm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.utils.SWI_Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SWI_PreviewActivity_spec extends Activity {

    /**
     * Set to the picked content Uri in onActivityResult.
     */
    public static Uri imageUri;
    ImageView ivBtnPreview_share;
    /**
     * Static, so both outlive any one instance; onCreate nulls them before reading the extras, and
     * onResume replays videothumbpath.
     */
    public static String videoPath, videothumbpath;
    int position;
    File imageFile;
    public static String path;
    private boolean isPause = false;
    public static ArrayList<String> pathList;
    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
    int height, width;
    DisplayMetrics metrics;
    VideoView videoview;
    ImageView animationimg;
    LinearLayout maindailog;
    ImageView img_btn_yes, img_btn_no;
    WindowManager wm;
    ImageView main_imageview;
    ProgressDialog dialog;
    RelativeLayout relmainm;
    /**
     * Nulled together with firstBitmap at the start of each successful pick.
     */
    public static Bitmap bitmap;
    RelativeLayout mainrel;
    /**
     * Screen width in pixels from onCreate, passed as the wanted width when decoding a picked
     * image; ScreenHeight below is the wanted height.
     */
    int ScreenWidth;
    InterstitialAd interstitialAd;
    int ScreenHeight;
    /**
     * Holds the picked image after decoding and rotation, set just before the crop screen starts;
     * being static, it stays reachable after finish().
     */
    public static Bitmap firstBitmap;
    SWI_MyApplication application;
    /**
     * Non-cancelable progress dialog, created anew for every result that onActivityResult handles.
     */
    ProgressDialog pickDialog;

    @Override
    protected void onPause() {
        // Only the player is paused here; the screen stays on through the window flag set in
        // onCreate.
        isPause = true;
        if (videoview.isPlaying()) {
            videoview.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;

        // Rebuilds the player from videothumbpath, so playback starts again after returning from
        // the picker or an ad.
        if (videothumbpath != null) {
            initVideoView(videothumbpath);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.swi_activty_preview);
        AppOpenManager.needToShow = true;
        loadInterstitial();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // These statics outlive the activity, so they are cleared before the extras are read.
        videoPath = null;
        videothumbpath = null;

        // Reads the same display metrics that are read again below: ScreenWidth and ScreenHeight
        // feed the image decoder, and width and height size the layouts.
        metrics = getResources().getDisplayMetrics();
        this.ScreenHeight = metrics.heightPixels;
        this.ScreenWidth = metrics.widthPixels;
        application = SWI_MyApplication.getInstance();
        application.videoImages.clear();

        relmainm = (RelativeLayout) findViewById(R.id.relmainm);

        videoview = (VideoView) findViewById(R.id.videoview);
        animationimg = (ImageView) findViewById(R.id.animationimg);
        main_imageview = (ImageView) findViewById(R.id.main_imageview);
        mainrel = (RelativeLayout) findViewById(R.id.mainrel);

        SWI_Utils.Final_Selected_Image.clear();


        metrics = getResources().getDisplayMetrics();
        height = metrics.heightPixels;
        width = metrics.widthPixels;


        // getExtras() is dereferenced directly, so extras are required. The position is read from
        // the key position1 and the music path into videoPath; only videothumbpath is played.
        position = getIntent().getExtras().getInt("position1");
        videoPath = getIntent().getExtras().getString("musicpath");
        videothumbpath = getIntent().getExtras().getString("videothumbpath");

        relmainm.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        animationimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pauses so the video does not keep playing under the ad or the picker.
                if (videoview.isPlaying()) {
                    videoview.pause();
                }
                if (interstitialAd.isLoaded()) {
                    // Set just before show() so the picker opens only after the ad is closed.
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
                            startActivityForResult(intent, 10);
                        }
                    });
                    interstitialAd.show();
                } else {
                    // The same pick request, sent at once when no ad is loaded.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
                    startActivityForResult(intent, 10);
                }
            }
        });

        // Sizes the button as 325/1080 of the screen width by 121/1920 of its height, e.g. 216x80
        // on a 720x1280 screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 325) / 1080,
                (getResources().getDisplayMetrics().heightPixels * 121) / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        animationimg.setLayoutParams(params);

        initVideoView(videothumbpath);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pickDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        pickDialog.setMessage("Please wait...");
        pickDialog.setCancelable(false);
        pickDialog.show();
        if (resultCode != RESULT_OK) {
            if (pickDialog != null && pickDialog.isShowing()) {
                pickDialog.dismiss();
            }
            return;
        }
        if (requestCode != 10) {
            return;
        }

        if (pickDialog != null && pickDialog.isShowing()) {
            pickDialog.dismiss();
        }
        // resultCode is already RESULT_OK here; the null checks cover a pick that returns no Uri,
        // which ends the method with no toast.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            if (pickDialog != null && pickDialog.isShowing()) {
                pickDialog.dismiss();
            }

            try {

                imageUri = null;
                imageUri = data.getData();

                firstBitmap = null;
                bitmap = null;
                Bitmap photoBitmap;
                if (imageUri != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;

                    // Turns the content Uri into a file path through MediaStore, because both the
                    // EXIF reader and the decoder take a path.
                    String realPathFromURI = getRealPathFromURI(getApplicationContext(), imageUri);

                    // Read before decoding so the decoded pixels can be turned upright in a single
                    // rotate call.
                    int rotateImage = getCameraPhotoOrientation(this, realPathFromURI);

                    // A null result from the decoder makes rotate throw. The catch below says so,
                    // and the crop screen is not started.
                    photoBitmap = decodeSampledBitmapFromResource(realPathFromURI, this.ScreenWidth, this.ScreenHeight);

                    // For example, a photo tagged ROTATE_90 that decodes at 2000x1500 becomes
                    // 1500x2000.
                    firstBitmap = rotate(photoBitmap, rotateImage);
                    // finish() follows, so backing out of the crop screen returns to whatever was
                    // below this one.
                    startActivity(new Intent(SWI_PreviewActivity_spec.this, SWI_CropImageActivitymain.class));
                    finish();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "This image could not be opened. Please pick another..", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the DATA column of the first row the resolver returns for uri. A null cursor, a
     * missing column or an empty result throws, which onActivityResult turns into its toast;
     * finally closes the cursor either way.
     */
    public String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] column = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, column, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(column[0]);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Lays v out at the size it asks for under UNSPECIFIED specs, then takes a bitmap from its
     * drawing cache before the cache is disabled again.
     */
    public static Bitmap createBitmapFromView(View v) {
        v.setDrawingCacheEnabled(true);
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return b;
    }

    /**
     * A 90 or 270 degree angle swaps width and height in the returned bitmap, e.g. 400x300 becomes
     * 300x400.
     */
    public static Bitmap rotate(Bitmap source, int angle) {
        int w = source.getWidth();
        int h = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
    }

    /**
     * Turns the EXIF orientation tag into the clockwise degrees that rotate expects. Only the
     * three plain rotations give a non-zero value. Mirrored or missing tags give 0, and so does
     * any exception, such as a null or unreadable path, which is logged and caught.
     */
    public int getCameraPhotoOrientation(Context context, String imagePath) {
        int rotate = 0;
        try {

            File imageFile = new File(imagePath);


            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);


            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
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
     * Bounds-only first pass, then a real decode at the chosen sample size. Called with the screen
     * size: on a 1080x1920 screen a 4000x3000 photo gets sample size 2 and decodes to about
     * 2000x1500.
     */
    public static Bitmap decodeSampledBitmapFromResource(String filePath, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Images within reqWidth by reqHeight get 2. Otherwise the shorter side is divided by the
     * matching request side and rounded: height by reqHeight when wider than tall, else width by
     * reqWidth. A 3000x4000 image on 1080x1920 gives round(2.78) = 3; a 4000x900 panorama gives
     * round(0.47) = 0, which decodes without subsampling.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 2;

        if (height <= reqHeight && width <= reqWidth) {

            inSampleSize = 2;

        } else if (width > height) {
            inSampleSize = Math.round((float) height / (float) reqHeight);
        } else {
            inSampleSize = Math.round((float) width / (float) reqWidth);
        }

        return inSampleSize;
    }

    /**
     * Keeps the aspect ratio while fitting inside VIDEO_WIDTH by VIDEO_HEIGHT, shrinking both
     * sides if the first fit overflows the other limit. With a 720x1280 target, 2000x1000 gives
     * 720x360.
     */
    public Bitmap bitmapResize(Bitmap b) {
        int desiredWidth = SWI_MyApplication.VIDEO_WIDTH;
        int desiredHeight = SWI_MyApplication.VIDEO_HEIGHT;
        int width = b.getWidth();
        int height = b.getHeight();
        if (width >= height) {
            int scaledHeight = (desiredWidth * height) / width;
            if (scaledHeight > desiredHeight) {
                desiredWidth = (desiredHeight * desiredWidth) / scaledHeight;
            } else {
                desiredHeight = scaledHeight;
            }
        } else {
            int scaledWidth = (desiredHeight * width) / height;
            if (scaledWidth > desiredWidth) {
                desiredHeight = (desiredWidth * desiredHeight) / scaledWidth;
            } else {
                desiredWidth = scaledWidth;
            }
        }
        return Bitmap.createScaledBitmap(b, desiredWidth, desiredHeight, true);
    }

    void initVideoView(String path1) {

        try {
            // An exception anywhere in this try skips the remaining steps and shows no message;
            // only errors reported later by the player reach the toast in onError.
            mediaMetadataRetriever.setDataSource(this.getApplication(), Uri.parse(path1));
            videoview.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            videoview.setVideoURI(Uri.parse(path1));
            videoview.start();

        } catch (Exception e) {
        }

        // Registered anew on each call, replacing the previous listeners.
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaplayer) {

                // Jumps to the frame at 100 ms as soon as the player is prepared.
                videoview.seekTo(100);
            }
        });

        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer player, int what, int extra) {

                Toast.makeText(getApplicationContext(), "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();

                // True means handled, so VideoView shows no dialog of its own and does not call
                // the completion listener.
                return true;
            }
        });

        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarts from 100 ms to loop the clip.
                videoview.seekTo(100);
                videoview.start();
            }
        });

    }


    /**
     * Minutes and the remaining seconds, each at least two digits: 61000 ms gives 01:01 and 59999
     * ms gives 00:59.
     */
    public static String formatTimeUnit(long timeInMilliseconds) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilliseconds))
        );

    }

    @Override
    public void onBackPressed() {

        // With an ad ready, back press returns right after show(); the activity finishes when the
        // ad closes.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    finish();
                }
            });
            interstitialAd.show();
            return;
        } else {
            // Without an ad the activity finishes here, and the default back handling still runs
            // after it.
            finish();
        }


        super.onBackPressed();
    }


    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.beat_animation_intertial));

        // The ad is requested only when this flag is set; otherwise isLoaded() stays false and
        // every path skips the ad.
        if (SWI_Splash.isFromPlayStore) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }


}
