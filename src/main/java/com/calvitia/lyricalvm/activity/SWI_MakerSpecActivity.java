/*
 * Renders a video by overlaying a source video, with black made transparent, onto a still image
 * using FFmpeg, then saves it, posts a notification and opens the save screen. onCreate reads the
 * "intentfrom" extra and preferences, creates the output folders, loads ads, and after one second
 * starts ProcessVideo, which builds the FFmpeg arguments and hands them to MyAsync. MyAsync runs
 * FFmpeg on a worker thread; on success it clears the static flagsuccess, deletes temporary .jpg
 * frames, scans the file, notifies and schedules runnable. runnable shows a loaded interstitial,
 * then starts SWI_SaveVideoActivity with outputPath. isPause decides whether MyAsync or onResume
 * schedules that step.
 */
package com.calvitia.lyricalvm.activity;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.utils.SWI_Cons;
import com.calvitia.lyricalvm.utils.SWI_FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen shown while a video renders; onBackPressed is empty, so back does nothing here, and the
 * screen leaves only through runnable or Utills.videoFailed.
 */
public class SWI_MakerSpecActivity extends Activity {

    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
    ImageView delete_ll_share, share_ll_share, back_ll_share, img_btn_yes, img_btn_no, ivBtnPreview_share,play_pause1;

    boolean isVgood = true;
    String videoPath;
    Float duration;
    VideoView videoview;
    int width,height;
    SharedPreferences sp;

    WindowManager wm;
    Display display;
    SWI_MyApplication application;
    Context context;
    LinearLayout maindailog;
    ImageView imageload;
    public static String path;
    String[] bits;


    int position;
    /**
     * Written on the main thread in onPause and onResume and read by MyAsync on its worker thread,
     * so it decides who posts runnable once FFmpeg returns.
     */
    private boolean isPause=false;
    /**
     * outputPath is set by ProcessVideo in the background and then read by MyAsync,
     * buildNotification and runnable, so it must be assigned before FFmpeg starts.
     */
    String folderPath=null,outputPath;
    File myDir,f;
    /**
     * These three statics are filled only by onActivityResult for request code 10; imageUri and
     * bitmap stay null if no image comes back.
     */
    public static Bitmap bitmap=null;
    public static Uri imageUri=null;
    public static File fileimg=null;

    /**
     * Length of the slideshow in whole seconds, (frame count - 1) * seconds truncated to int; with
     * 6 bitmaps in SWI_Cons.bmp1 it is (6 - 1) * 4.8 = 24.
     */
    public static int total;
    /**
     * True means no render has succeeded yet. It gates execFFmpegBinary, becomes false after
     * FFmpeg returns 0, and lets onResume pick up a finished render.
     */
    public static boolean flagsuccess= true;
    public static String timespec;
    private UnifiedNativeAdView nativeAdView;
    private AdLoader adLoader;
    private FrameLayout flNativeAds;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    DisplayMetrics metrics;

    /**
     * The flag is set before super so a render finishing during the pause sees it and leaves
     * navigation to onResume.
     */
    @Override
    protected void onPause() {
        isPause=true;
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause=false;
        // A render that finished while paused opens the saved video now.
        if (!flagsuccess) {
            handler.postDelayed(runnable, 500);
        }
    }
    TextView txt_pro;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.swi_activty_makerspec);

        // The extras must hold a non-null "intentfrom" string, because getExtras() is dereferenced
        // here and doInBackground calls equals on the value.
        if(getIntent()!=null)
        {
            intentFrom=getIntent().getExtras().getString("intentfrom");
        }
        flNativeAds = findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);

        // Native ads load only when SWI_Splash.isFromPlayStore is set; otherwise flNativeAds stays
        // GONE.
        if(SWI_Splash.isFromPlayStore) {
            initNativeAdvanceAds();
        }

        // The interstitial object is always created so runnable can call isLoaded on it; it only
        // loads when isFromPlayStore is set, and otherwise runnable goes straight to the next
        // screen.
        loadInterstitial();
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoPath = null;
        // The static flag outlives any single instance within the process, so it is reset here
        // before a new render starts.
        flagsuccess = true;
        sp = getSharedPreferences("your_prefs", Activity.MODE_PRIVATE);
        timespec=null;
        // Stored as text, but durationToProgress parses it with Integer.parseInt, so the value
        // must be a whole number of seconds; the default is 16.
        timespec=sp.getString("your_spec_key","16");
        imageload=findViewById(R.id.imageload);
        txt_pro=findViewById(R.id.txt_pro);
        videoview=findViewById(R.id.videoview12);

        // Glide plays the animated drawable in imageload as the busy indicator during encoding.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(imageload);
        Glide.with(this).load(R.drawable.gif).into(imageViewTarget);
        metrics = getResources().getDisplayMetrics();
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        application = SWI_MyApplication.getInstance();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Output goes to <external storage>/<app_name>/<videospect>; both folders are created if
        // absent, and the mkdirs results are not checked.
        folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name);
        File folder = new File(folderPath);
        myDir = new File(folderPath+"/"+getResources().getString(R.string.videospect));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        // Needs SWI_Cons.bmp1 filled before this screen opens; an empty list gives (0 - 1) * 4.8 =
        // -4.
        total= (int) ((SWI_Cons.bmp1.size() - 1) * seconds);
        SWI_MyApplication.isBreak = false;
        // The one-second delay runs on the main looper; ProcessVideo then runs on the thread pool,
        // and any exception thrown while starting it is swallowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    new ProcessVideo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                }
            }
        }, 1000);
    }
    String intentFrom;
    /**
     * Only doInBackground does work; it builds the FFmpeg arguments and starts MyAsync, which
     * handles the result.
     */
    public class ProcessVideo extends AsyncTask<Integer, Integer, List<String>> {
        String[] args;
        String cmd;
        File imgDir;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<String> doInBackground(Integer... integers) {
            imgDir = SWI_FileUtils.getImageDirectory(application.selectedTheme.toString());
            Calendar c = Calendar.getInstance();
            // File names use day_month_year_hour_minute_second, so two renders started in the same
            // second would share one output path.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
            String datetime = simpleDateFormat.format(c.getTime());
            outputPath=null;
            outputPath = Environment.getExternalStorageDirectory().getPath()+"/"+  getResources().getString(R.string.app_name)+"/"+getResources().getString(R.string.videospect)+"/"+
                    "video_" + datetime + ".mp4";
            int videoWidth = SWI_MyApplication.VIDEO_WIDTH;
            String totalSeconds = String.valueOf(total).replace(" Seconds", "");
            // duration is total in milliseconds, e.g. 24 becomes 24000.0.
            duration = Float.parseFloat(totalSeconds) * 1000;
            // "skip" takes the still image from SWI_CropImageActivitymain.fileimg; any other value
            // takes it from SWI_BlenderActivity.fileimg.
            if(intentFrom.equals("skip"))
            {
                // Input 0 is the source video scaled to 720x1280, with colorkey making pixels near
                // 0x000000 transparent (similarity 0.1, blend 0.6). Input 1, the still image, is
                // scaled to 720x1280 as the background, the keyed video is overlaid on it, and the
                // result is encoded with libx264 and aac using the ultrafast preset.
                cmd = "-i&" + SWI_PreviewActivity_spec.videoPath + "&-i&" + SWI_CropImageActivitymain.fileimg + "&-filter_complex&[0:v]scale=720x1280,colorkey=0x000000:0.1:0.6[ckout];[1:v]scale=720x1280 [bg];[bg][ckout]overlay&-vcodec&libx264&-acodec&aac&-strict&experimental&-preset&ultrafast&" + outputPath;
            }
            else {
                cmd = "-i&" + SWI_PreviewActivity_spec.videoPath + "&-i&" + SWI_BlenderActivity.fileimg + "&-filter_complex&[0:v]scale=720x1280,colorkey=0x000000:0.1:0.6[ckout];[1:v]scale=720x1280 [bg];[bg][ckout]overlay&-vcodec&libx264&-acodec&aac&-strict&experimental&-preset&ultrafast&" + outputPath;
            }
            // '&' separates the arguments, so a path containing '&' would be split into the wrong
            // arguments.
            String[] m = cmd.split("&");
            if (m.length != 0) {
                // FFmpeg starts only while no render has succeeded; once flagsuccess is false, a
                // later run does not start another encode.
                if (SWI_MakerSpecActivity.flagsuccess == true) {
                    execFFmpegBinary(m);
                }
            } else {
                Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
            }
            // Nothing is returned and onPostExecute is empty; completion is handled entirely
            // inside MyAsync.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(List<String> strings) {
        }
    }

    /**
     * Seconds each frame lasts, used to compute total in onCreate.
     */
    float seconds = 4.8f;
    /**
     * Starts MyAsync on AsyncTask's default executor, so FFmpeg runs on a second worker while
     * ProcessVideo's thread returns.
     */
    void execFFmpegBinary(String[] command) {

        new MyAsync(command).execute();
    }

    /**
     * Created while the activity is constructed on the main thread, so posted work runs on the
     * main looper.
     */
    Handler handler = new Handler();

    class MyAsync extends AsyncTask<Void, Void, Void> {
        String[] strArr;

        public MyAsync(String[] command) {

            strArr = command;
        }


        @Override
        protected Void doInBackground(Void... params) {


            // FFmpeg.execute blocks this worker until encoding ends. Any non-zero code leaves
            // flagsuccess true, skips cleanup, scanning, notification and navigation, and closes
            // this screen with a message.
            int rc = FFmpeg.execute(strArr);
            // 0 means FFmpeg finished successfully
            if (rc == 0) {
                // Cleared before the slower steps below so that an onResume during them also
                // schedules navigation.
                SWI_MakerSpecActivity.flagsuccess = false;
                String folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name);
                // Deletes the temporary .jpg frames under <app_name>/tempspectrum once the video
                // exists.
                removeFrameImage(folderPath + "/" + "tempspectrum");
                File file = new File(outputPath);
                // Media scanning lists the new MP4 in gallery apps; the null callback means no
                // result is awaited.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, new String[]{"video/mp4"}, null);
                buildNotification(outputPath);

                // While paused, no navigation is scheduled here; onResume schedules it.
                if(isPause==false) {
                    handler.postDelayed(runnable, 500);
                }

            } else {
                Utills.videoFailed(SWI_MakerSpecActivity.this);
            }

            return null;
        }

   }

    /**
     * Posted by MyAsync or onResume; runOnUiThread keeps the ad and activity calls on the main
     * thread.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With a loaded ad, navigation waits until the ad is closed; otherwise it
                    // happens at once in the else branch.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                // Cancels any other pending post of this runnable, such as one
                                // queued by both MyAsync and onResume, so the save screen opens
                                // once.
                                handler.removeCallbacks(runnable);
                                Intent intent = new Intent(SWI_MakerSpecActivity.this, SWI_SaveVideoActivity.class);
                                intent.putExtra("videopath",outputPath);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                SWI_MakerSpecActivity.this.startActivity(intent);
                                // System.exit(0) ends the whole process right after startActivity,
                                // dropping every static field of this class (bitmap, imageUri,
                                // fileimg, flagsuccess, timespec).
                                System.exit(0);
                            }
                        });
                        interstitialAd.show();
                    }
                    else
                    {
                        handler.removeCallbacks(runnable);
                        Intent intent = new Intent(SWI_MakerSpecActivity.this, SWI_SaveVideoActivity.class);
                        intent.putExtra("videopath",outputPath);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        SWI_MakerSpecActivity.this.startActivity(intent);
                        System.exit(0);
                    }

                }
            });

        }
    };


    /**
     * On either API path, tapping opens SWI_SaveVideoActivity with the output path. Notification
     * id 1001 makes each render replace the previous notice, and FLAG_ONE_SHOT lets the
     * PendingIntent fire only once.
     */
    private void buildNotification(String outputPath) {
        PendingIntent pendingIntent;
        // From Android O, a notification needs a channel; creating channel "4565" again on a later
        // render leaves the existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(this, SWI_SaveVideoActivity.class);
            notificationIntent.putExtra("videopath",outputPath);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            String id = "4565";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, getResources().getString(R.string.app_name), importance);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
            PendingIntent pendingIntent1 = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, id);
            builder.setContentTitle(getResources().getString(R.string.app_name)).
                    setSmallIcon(R.mipmap.ic_launcher).
                    setContentText(getString(R.string.video_msg)).
                    setDefaults(NotificationCompat.DEFAULT_ALL).
                    setWhen(System.currentTimeMillis()).
                    setAutoCancel(true).
                    setContentIntent(pendingIntent1);
            NotificationManager notification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notification.notify(1001, builder.build());

        } else {
            // Below Android O, no channel is used; the builder adds a colour and expanded
            // BigTextStyle text instead.
            Intent notificationIntent = new Intent(this, SWI_SaveVideoActivity.class);
            notificationIntent.putExtra("videopath",outputPath);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getString(R.string.video_msg))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
                    .setSmallIcon(getNotificationIcon())
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setBigContentTitle(getResources().getString(R.string.app_name))
                            .bigText(getString(R.string.video_msg)));
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1001, builder.build());
        }
    }


    /**
     * Returns R.mipmap.ic_launcher on every API level, since both branches of the condition are
     * the same.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_launcher : R.mipmap.ic_launcher;
    }


    /**
     * Matches FFmpeg progress text of the form time=HH:MM:SS.xx.
     */
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";

    /**
     * Last computed percentage, returned when a line carries no time value.
     */
    int last = 0;

    /**
     * Converts the last time= match in a line to a percentage of timespec. With "time=00:00:12.00"
     * and timespec "16", it computes 12 * 100 / 16 = 75; a line without "time=" returns the
     * previous value.
     */
    private int durationToProgress(String string) {

        Pattern r = Pattern.compile(timeRe);
        Matcher m = r.matcher(string);
        int progress = 0;

        if (!TextUtils.isEmpty(string) && string.contains("time=")) {

            // Each match overwrites progress, so only the final time in the line counts.
            while (m.find()) {
                String time = m.group();
                int pos = time.lastIndexOf('=');
                time = time.substring(pos + 1);
                String[] array = time.split(":");
                float totalSecond = Float.valueOf(array[0]) * 60 * 60 + Float.valueOf(array[1]) * 60 + Float.valueOf(array[2]);
                Log.e("time", "totalSecond:" + totalSecond);
                progress = (int) (totalSecond * 100 / Integer.parseInt(timespec));


            }
            last = progress;
        } else {
            Log.e("time", "not contain time " + string);
            progress = last;
        }
        return progress;
    }
    InterstitialAd interstitialAd;

    /**
     * Deletes only .jpg files directly inside path, without recursing; a missing folder or a null
     * listFiles result leaves everything as it is, and delete results are ignored.
     */
    void removeFrameImage(String path) {
        File dirFiles = new File(path);
        if (dirFiles.exists()) {
            File[] listFile = dirFiles.listFiles();
            if (listFile != null) {
                for (File file : listFile) {
                    if (file.getName().endsWith(".jpg")) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Only request code 10 with RESULT_OK is handled; it stores the chosen Uri and decodes it into
     * the static bitmap, and a decode failure is swallowed, leaving bitmap null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                if (data.getData() != null) {
                    try {
                        imageUri = null;
                        imageUri = data.getData();
                        bitmap = null;
                        if (imageUri != null) {
                            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Asset views are registered on the UnifiedNativeAdView before loading, so
     * populateNativeAdView can cast them; it needs setContentView to have run first.
     */
    private void initNativeAdvanceAds() {
        nativeAdView = findViewById(R.id.ad_view);
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));

        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        loadNativeAds();
    }

    private void populateNativeAdView(UnifiedNativeAd nativeAds, UnifiedNativeAdView adView) {
        VideoController vc = nativeAds.getVideoController();
        // The callback only calls through to the default, so video end triggers nothing here.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // Some assets are guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAds.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAds.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAds.getCallToAction());
        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        NativeAd.Image icon = nativeAds.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAds.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAds.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAds.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAds.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called last, after every asset view is filled, so the ad view shows the complete ad.
        adView.setNativeAd(nativeAds);
    }

    private void loadNativeAds() {
        // Native video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.beat_videomakerspecific_native));
        adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAds) {
                // Fills the view only once the loader has stopped loading, then reveals the frame
                // that onCreate hid.
                if (!adLoader.isLoading()) {
                    flNativeAds.setVisibility(View.VISIBLE);
                    populateNativeAdView(nativeAds, nativeAdView);
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure, nothing changes, so flNativeAds stays GONE.
                adLoader.isLoading();
            }
        }).withNativeAdOptions(adOptions).build();

        // Loads use the ad request from ConsentSDK, and only when the install came from the Play
        // Store.
        if(SWI_Splash.isFromPlayStore) {
            adLoader.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.beat_videomakingsix_intertial));
        if (SWI_Splash.isFromPlayStore){
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    /**
     * Empty body: back is ignored, so encoding cannot be left halfway through.
     */
    @Override
    public void onBackPressed() {
    }


}
