/*
 * Plays the video named in the launching intent full screen on a loop, with one centred button
 * that opens SWI_AnimationActivity, showing an interstitial ad first when one is loaded. onCreate
 * clears the static paths, reads them from the extras, sizes the layout to the screen and calls
 * initVideoView. onResume calls it again and onPause pauses, so playback is rebuilt each time the
 * screen returns. A full wake lock is held from onResume to onPause, on top of the keep-screen-on
 * window flag. The bitmap, EXIF and time helpers are self-contained and share no state with that
 * flow.
 */
package com.calvitia.lyricalvm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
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

public class SWI_PreviewActivity extends Activity {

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
    /**
     * Used by initVideoView, where its setDataSource call throws for a source it cannot open and
     * so skips the rest of the try.
     */
    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
    /**
     * Screen size in pixels read in onCreate; used for both the root layout and the video view.
     */
    int height, width;
    DisplayMetrics metrics;
    VideoView videoview;
    ImageView animationimg;

    LinearLayout maindailog;
    ImageView img_btn_yes, img_btn_no;
    PowerManager powerManager;
    /**
     * Acquired in onResume and released in onPause. Wake locks count references by default, so the
     * two calls have to stay paired or the lock stays held.
     */
    PowerManager.WakeLock wl;
    WindowManager wm;
    ImageView main_imageview;
    ProgressDialog dialog;
    RelativeLayout relmainm;
    public static Bitmap bitmap;
    RelativeLayout mainrel;
    /**
     * Only requested in loadInterstitial when SWI_Splash.isFromPlayStore is set; otherwise
     * isLoaded() stays false and both the button and back press go on without an ad.
     */
    InterstitialAd interstitialAd;
    ProgressDialog pd2;

    SWI_MyApplication application;

    /**
     * Pauses playback and lets go of the wake lock that onResume takes. onResume rebuilds the
     * video view from videothumbpath rather than resuming it.
     */
    @Override
    protected void onPause() {
        isPause = true;
        if (videoview.isPlaying()) {
            videoview.pause();
        }
        wl.release();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // Balances the release in onPause; since onResume also follows onCreate, this is where the
        // lock is first taken.
        wl.acquire();

        // Null only when the extra was absent, in which case nothing is replayed.
        if (videothumbpath != null) {
            initVideoView(videothumbpath);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.swi_activty_preview);

        // Loading starts here so an ad can be ready by the time the button or back press checks
        // isLoaded().
        loadInterstitial();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoPath = null;
        videothumbpath = null;
        application = SWI_MyApplication.getInstance();
        // Application-wide lists, this one and SWI_Utils.Final_Selected_Image below, are emptied
        // each time this screen opens.
        application.videoImages.clear();

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        relmainm = (RelativeLayout) findViewById(R.id.relmainm);

        videoview = (VideoView) findViewById(R.id.videoview);
        animationimg = (ImageView) findViewById(R.id.animationimg);
        main_imageview = (ImageView) findViewById(R.id.main_imageview);
        mainrel = (RelativeLayout) findViewById(R.id.mainrel);

        SWI_Utils.Final_Selected_Image.clear();

        metrics = getResources().getDisplayMetrics();
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        // getExtras() is dereferenced directly, so this activity has to be started with extras.
        // The music path goes into videoPath, but only videothumbpath is played.
        videoPath = getIntent().getExtras().getString("musicpath");
        position = getIntent().getExtras().getInt("position");
        videothumbpath = getIntent().getExtras().getString("videothumbpath");

        Log.e("VideoPath", videoPath);

        relmainm.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        animationimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing first keeps the video from running under the ad or the next screen.
                if (videoview.isPlaying()) {
                    videoview.pause();
                }
                if (interstitialAd.isLoaded()) {
                    // The listener is set just before show(), so the next screen opens only once
                    // the ad is dismissed.
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            Intent intent = new Intent(SWI_PreviewActivity.this, SWI_AnimationActivity.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(SWI_PreviewActivity.this, SWI_AnimationActivity.class);
                    startActivity(intent);
                }

            }
        });

        // Scales a 325x121 design size from a 1080x1920 screen; on a 720x1280 screen integer
        // division gives 216x80.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 325) / 1080,
                (getResources().getDisplayMetrics().heightPixels * 121) / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        animationimg.setLayoutParams(params);

        initVideoView(videothumbpath);

    }


    /**
     * Measures v under UNSPECIFIED specs so it takes the size it asks for, lays it out at the
     * origin, then takes a bitmap from its drawing cache before switching the cache off. The
     * view's own layout is changed by the call.
     */
    public static Bitmap createBitmapFromView1(View v) {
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
     * Rotates with a matrix and lets createBitmap fit the result into new bounds, so 90 or 270
     * swaps the sides: a 400x300 source comes back 300x400. The filter flag smooths the
     * resampling.
     */
    public static Bitmap rotate(Bitmap source, int angle) {
        int w = source.getWidth();
        int h = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
    }


    /**
     * Maps the EXIF orientation tag to clockwise degrees for rotate. The three plain rotations
     * give 90, 180 or 270; normal, missing, mirrored or transposed tags give 0. Any exception,
     * such as a null path or an unreadable file, is logged and also yields 0.
     */
    public int getCameraPhotoOrientation(Context context, String imagePath) {
        int rotate = 0;
        try {

            File imageFile = new File(imagePath);


            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);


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
     * Decodes in two passes: the first only fills outWidth and outHeight, the second decodes the
     * pixels with the sample size chosen from them. plarge is the wanted width and qlarge the
     * wanted height.
     */
    public static Bitmap decodeSampledBitmapFromResource(String files, int plarge, int qlarge) {

        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(files, options);
        options.inSampleSize = calculateInSampleSize(options, plarge, qlarge);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(files, options);
    }

    /**
     * Returns 2 when the image already fits within plarge by qlarge. Otherwise an image wider than
     * tall divides its height by qlarge, and any other divides its width by plarge, rounded.
     * Against 1080x1920, 4000x3000 gives round(1.5625) = 2 and 3000x4000 gives round(2.78) = 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int plarge, int qlarge) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 2;

        if (height <= qlarge && width <= plarge) {

            inSampleSize = 2;

        } else if (width > height) {
            inSampleSize = Math.round((float) height / (float) qlarge);
        } else {
            inSampleSize = Math.round((float) width / (float) plarge);
        }

        return inSampleSize;
    }

    /**
     * Fits b inside VIDEO_WIDTH by VIDEO_HEIGHT and keeps its aspect ratio. The side matching the
     * orientation is set to its limit, and if the other side then overflows, both shrink. For a
     * 720x1280 target, 2000x1000 becomes 720x360 and 1000x3000 becomes 426x1280, since integer
     * division truncates.
     */
    public Bitmap bitmapResize(Bitmap b) {
        int desiredWidth = SWI_MyApplication.VIDEO_WIDTH;
        int desiredHeight = SWI_MyApplication.VIDEO_HEIGHT;
        int width = b.getWidth();
        int height = b.getHeight();
        if (width >= height) {
            int scaledHeight = (desiredWidth * height) / width;
            if (scaledHeight > desiredHeight) {
                // Scales the width by desiredHeight / scaledHeight so the height lands exactly on
                // desiredHeight.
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
        b = Bitmap.createScaledBitmap(b, desiredWidth, desiredHeight, true);
        return b;
    }

    /**
     * Failures while setting the source or starting playback show the same toast as the player
     * errors below.
     */
    void initVideoView(String path1) {

        try {
            mediaMetadataRetriever.setDataSource(this.getApplication(), Uri.parse(path1));
            videoview.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            videoview.setVideoURI(Uri.parse(path1));
            videoview.start();

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
        }

        // The listeners are registered again on every call, replacing those from the previous
        // call.
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaplayer) {

                // Once the player is ready it jumps to the frame at 100 ms instead of staying on
                // the very first one.
                videoview.seekTo(100);
            }
        });

        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer player, int arg1, int arg2) {

                Toast.makeText(getApplicationContext(), "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();

                // Returning true marks the error as handled, so VideoView neither shows its own
                // dialog nor calls the completion listener.
                return true;
            }
        });

        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Loops playback from 100 ms, the same point onPrepared seeks to.
                videoview.seekTo(100);
                videoview.start();
            }
        });

    }


    /**
     * Seconds are the remainder after whole minutes: 125000 ms gives 02:05. Minutes are not folded
     * into hours, so 6000000 ms gives 100:00.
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

        // With an ad ready, back press shows it and returns at once; the activity finishes only
        // when the ad is closed.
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

        // The request comes from ConsentSDK; when this flag is false no ad is ever requested.
        if (SWI_Splash.isFromPlayStore) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }
}
