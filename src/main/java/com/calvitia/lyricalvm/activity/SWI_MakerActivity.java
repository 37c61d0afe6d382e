/*
 * Shows a waiting screen with an animated GIF while mobile-ffmpeg renders a video, then opens
 * SWI_SaveVideoActivity with the path of the result. onCreate prepares folders, the wake lock and
 * ads. One second later it starts ProcessVideo, which builds the output path and the ffmpeg
 * argument list and hands them to MyAsync. MyAsync runs ffmpeg, deletes leftover frame JPEGs,
 * registers the file with the media scanner, posts a notification and schedules runnable. The
 * static flagsuccess and the field isPause link the background task to the lifecycle callbacks, so
 * navigation skipped while paused is done in onResume. runnable shows the interstitial if one is
 * loaded, opens the save screen at once or when the ad closes, and then ends the process.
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
import android.os.PowerManager;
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

public class SWI_MakerActivity extends Activity {
    /**
     * imageUri and bitmap are filled only by onActivityResult for request code 10.
     */
    public static Uri imageUri;
    /**
     * Preference value, default "30", used as the divisor in durationToProgress; it must parse as
     * an integer.
     */
    public static String timelyr;
    public static String path;
    public static Bitmap bitmap;
    /**
     * Static, so it keeps its value across instances in one process; onCreate resets it to true,
     * and MyAsync sets it false after a successful render.
     */
    public static boolean flagsuccess = true;
    /**
     * Whole seconds derived in onCreate from the number of SWI_Cons.bmp1 entries; ProcessVideo
     * turns it into duration1.
     */
    public static int total;
    private AdLoader adLoader;
    SWI_MyApplication application;
    ImageView back_ll_share;
    String[] bits;
    Context context;
    ImageView delete_ll_share;
    Display display;
    Float duration1;
    File f;
    private FrameLayout flNativeAds;
    int height;
    InterstitialAd interstitialAd;
    ImageView imageload;
    ImageView img_btn_no;
    ImageView img_btn_yes;
    ImageView ivBtnPreview_share;
    LinearLayout maindailog;
    DisplayMetrics metrics;
    File myDir;
    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
    private UnifiedNativeAdView nativeAdView;
    String outputPath;
    ImageView play_pause1;
    PowerManager powerManager;
    int position;
    ImageView share_ll_share;
    SharedPreferences sp;
    TextView txt_pro;
    String videoPath;
    VideoView videoview;
    int width;
    PowerManager.WakeLock wl;
    WindowManager wm;
    boolean isVgood = true;
    private boolean isPause = false;
    String folderPath = null;
    /**
     * Seconds per image used to derive total.
     */
    float seconds = 4.8f;
    Handler handler = new Handler();
    /**
     * Result of the previous durationToProgress call, returned again when the given text has no
     * time= token.
     */
    int last = 0;
    /**
     * Matches tokens like time=00:00:12.50 in ffmpeg log text; only the part after '=' is used.
     */
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    /**
     * Both branches first remove pending copies of this runnable and then request the save screen
     * with outputPath. When an ad is loaded, that work waits for onAdClosed.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            SWI_MakerActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // The listener is set before show() so that closing the ad does the
                    // navigation; the return skips the direct path below.
                    if (SWI_MakerActivity.this.interstitialAd.isLoaded()) {
                        SWI_MakerActivity.this.interstitialAd.setAdListener(new AdListener() {
                            public void onAdClosed() {
                                SWI_MakerActivity.this.handler.removeCallbacks(SWI_MakerActivity.this.runnable);
                                Intent intent = new Intent(SWI_MakerActivity.this, SWI_SaveVideoActivity.class);
                                intent.putExtra("videopath", SWI_MakerActivity.this.outputPath);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                SWI_MakerActivity.this.startActivity(intent);
                                System.exit(0);
                            }
                        });
                        SWI_MakerActivity.this.interstitialAd.show();
                        return;
                    }
                    // Removing callbacks drops a second queued copy, for example one posted by
                    // MyAsync and another by onResume, so the save screen is requested once.
                    SWI_MakerActivity.this.handler.removeCallbacks(SWI_MakerActivity.this.runnable);
                    Intent intent = new Intent(SWI_MakerActivity.this, SWI_SaveVideoActivity.class);
                    intent.putExtra("videopath", SWI_MakerActivity.this.outputPath);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SWI_MakerActivity.this.startActivity(intent);
                    System.exit(0);
                }
            });
        }
    };
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    protected void onPause() {
        // MyAsync reads this flag; while it is true, MyAsync leaves the posting of runnable to
        // onResume.
        this.isPause = true;
        this.wl.release();
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        this.isPause = false;
        this.wl.acquire();
        // A render that finished while paused opens the saved video now.
        if (!flagsuccess) {
            // Same 500 ms delay that MyAsync uses for the posting it does itself.
            this.handler.postDelayed(this.runnable, 500);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.swi_activty_maker1);
        // The interstitial starts loading now so it has the length of the render to become ready.
        loadInterstitial();
        this.flNativeAds = (FrameLayout) findViewById(R.id.flNativeAds);
        // The native ad container stays hidden until loadNativeAds receives an ad.
        this.flNativeAds.setVisibility(View.GONE);

        // Ads are requested only when SWI_Splash.isFromPlayStore is set; loadInterstitial and
        // loadNativeAds check the same flag.
        if (SWI_Splash.isFromPlayStore) {
            initNativeAdvanceAds();
        }

        this.context = this;
        // The screen stays on during encoding.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.videoPath = null;
        // Reset because the static value may be false from an earlier render in this process, and
        // ProcessVideo starts ffmpeg only while it is true.
        flagsuccess = true;
        this.sp = getSharedPreferences("your_prefs", Context.MODE_PRIVATE);
        timelyr = null;
        timelyr = this.sp.getString("your_int_key", "30");
        this.powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is held from onResume to onPause.
        this.wl = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");
        this.imageload = (ImageView) findViewById(R.id.imageload);
        this.txt_pro = (TextView) findViewById(R.id.txt_pro);
        this.videoview = (VideoView) findViewById(R.id.videoview12);
        GlideDrawableImageViewTarget glideDrawableImageViewTarget = new GlideDrawableImageViewTarget(this.imageload);
        // Glide plays the animated drawable in imageload as the progress indicator.
        Glide.with(this).load(Integer.valueOf(R.drawable.gif)).into(glideDrawableImageViewTarget);
        this.metrics = getResources().getDisplayMetrics();
        this.height = this.metrics.heightPixels;
        this.width = this.metrics.widthPixels;
        this.application = SWI_MyApplication.getInstance();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Output goes to <external storage>/<app_name>/<video>; both levels are created here if
        // missing, before ProcessVideo writes into them.
        this.folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name);
        File file = new File(this.folderPath);
        this.myDir = new File(this.folderPath + "/" + getResources().getString(R.string.video));
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!this.myDir.exists()) {
            this.myDir.mkdirs();
        }
        // Example: 6 entries in SWI_Cons.bmp1 give (6 - 1) × 4.8 = 24.0, stored as 24.
        total = (int) ((SWI_Cons.bmp1.size() - 1) * this.seconds);
        SWI_MyApplication.isBreak = false;
        // After a one-second delay, ProcessVideo runs on the thread pool executor rather than the
        // default serial one. An exception thrown while starting it is caught and ignored.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    new ProcessVideo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
                } catch (Exception unused) {
                }
            }
        }, 1000);
    }

    /**
     * Called from ProcessVideo.doInBackground; the blocking ffmpeg call runs inside MyAsync.
     */
    void execFFmpegBinary(String[] strArr) {
        new MyAsync(strArr).execute(new Void[0]);
    }

    /**
     * FFmpeg.execute blocks until the encode ends, so it runs on the AsyncTask's worker thread.
     */
    class MyAsync extends AsyncTask<Void, Void, Void> {
        String[] args;

        public MyAsync(String[] strArr) {
            this.args = strArr;
        }

        protected Void doInBackground(Void... voidArr) {
            // mobile-ffmpeg returns 0 on success. Cleanup, scanning, notification and navigation
            // happen only then; a failed run says so and closes this screen.
            if (FFmpeg.execute(this.args) == 0) {
                // Marks the render as done. onResume reads this to post runnable, and a later
                // ProcessVideo in this process will not start ffmpeg until onCreate resets it.
                SWI_MakerActivity.flagsuccess = false;
                String str = SWI_FileUtils.APP_DIRECTORY + "/";
                // Cleans three frame folders: temp/<selectedTheme> under
                // SWI_FileUtils.APP_DIRECTORY, plus imagesfolder and temp under the app folder;
                // only .jpg files go, the folders remain.
                SWI_MakerActivity.this.removeFrameImage(str + "temp/" + SWI_MakerActivity.this.application.selectedTheme.toString());
                String str2 = Environment.getExternalStorageDirectory().getPath() + "/" + SWI_MakerActivity.this.getResources().getString(R.string.app_name);
                SWI_MakerActivity.this.removeFrameImage(str2 + "/imagesfolder");
                SWI_MakerActivity.this.removeFrameImage(str2 + "/temp");
                File file = new File(SWI_MakerActivity.this.outputPath);
                // Scanning with type video/mp4 adds the new file to the media store so gallery
                // apps list it; no completion callback is used.
                MediaScannerConnection.scanFile(SWI_MakerActivity.this.getApplicationContext(), new String[]{file.getAbsolutePath()}, new String[]{"video/mp4"}, null);
                // The notification opens the same save screen, giving a second way to reach the
                // result.
                SWI_MakerActivity.this.buildNotification(SWI_MakerActivity.this.outputPath);
                // While paused, no navigation is scheduled here; onResume schedules it.
                if (SWI_MakerActivity.this.isPause) {
                    return null;
                }
                SWI_MakerActivity.this.handler.postDelayed(SWI_MakerActivity.this.runnable, 500);
            } else {
                Utills.videoFailed(SWI_MakerActivity.this);
            }
            return null;
        }
    }

    /**
     * Holds all its work in doInBackground; the other hooks are empty and it returns null, so
     * nothing runs on the UI thread afterwards.
     */
    public class ProcessVideo extends AsyncTask<Integer, Integer, List<String>> {
        String[] args;
        String cmd;
        File imgDir;

        public ProcessVideo() {
        }

        protected void onPreExecute() {
        }

        protected List<String> doInBackground(Integer... numArr) {
            this.imgDir = SWI_FileUtils.getImageDirectory(SWI_MakerActivity.this.application.selectedTheme.toString());
            Calendar instance = Calendar.getInstance();
            // The output file name is video_<dd_MM_yyyy_HH_mm_ss>.mp4, to the second. Two renders
            // in the same second get the same name, and -y lets the second overwrite the first.
            String format = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(instance.getTime());
            SWI_MakerActivity.this.outputPath = null;
            SWI_MakerActivity.this.outputPath = Environment.getExternalStorageDirectory().getPath() + "/" + SWI_MakerActivity.this.getResources().getString(R.string.app_name) + "/" + SWI_MakerActivity.this.getResources().getString(R.string.video) + "/video_" + format + ".mp4";
            // Arguments are joined with '&' and split later, so neither path may contain '&'.
            // Input 0 is the preview video limited to its first 30 seconds. Input 1 is the
            // img%5d.jpg sequence (img00001.jpg, img00002.jpg, …) read at 30 fps. Both are scaled
            // to 720x1280, colorkey makes near-black pixels of the video transparent, and the
            // result is overlaid on the images and encoded with libx264 ultrafast and AAC audio.
            this.cmd = "-y&-ss&0&-t&30&-i&" + SWI_PreviewActivity.videoPath + "&-r&30&-i&" + this.imgDir.getAbsolutePath() + "/img%5d.jpg&-filter_complex&[0:v]scale=720x1280,colorkey=0x000000:0.1:0.6[ckout];[1:v]scale=720x1280 [bg];[bg][ckout]overlay&-vcodec&libx264&-acodec&aac&-strict&experimental&-preset&ultrafast&" + SWI_MakerActivity.this.outputPath;
            // String.valueOf of an int holds no " Seconds", so the replace leaves it unchanged;
            // total 24 gives 24 × 1000 = 24000.0 milliseconds.
            SWI_MakerActivity.this.duration1 = Float.parseFloat("" + String.valueOf(SWI_MakerActivity.total).replace(" Seconds", "")) * 1000.0f;
            Log.e("ImgDir", this.imgDir.getAbsolutePath());
            Log.e("ImgDir", SWI_MakerActivity.this.outputPath);
            // Splitting on '&' yields one argument per token, for example "-ss", "0", "-t", "30".
            this.args = this.cmd.toString().split("&");
            if (this.args.length == 0) {
                Toast.makeText(SWI_MakerActivity.this.getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
            } else if (SWI_MakerActivity.flagsuccess) {
                SWI_MakerActivity.this.execFFmpegBinary(this.args);
            }
            return null;
        }

        protected void onProgressUpdate(Integer... numArr) {
        }

        protected void onPostExecute(List<String> list) {
        }
    }

    /**
     * Both branches post notification id 1001, so a newer notification replaces an older one, and
     * auto-cancel removes it on tap. Android 8.0 and later need a channel, created here before
     * posting. Older versions get an accent color and an expanded big-text style instead.
     */
    private void buildNotification(String str) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(this, SWI_SaveVideoActivity.class);
            intent.putExtra("videopath", str);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NotificationChannel notificationChannel = new NotificationChannel("4565", getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
            getResources();
            // FLAG_ONE_SHOT makes the tap work once.
            PendingIntent activity = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder smallIcon = new NotificationCompat.Builder(this, "4565").setContentTitle(getResources().getString(R.string.app_name)).setSmallIcon(R.mipmap.ic_launcher);
            // DEFAULT_ALL: sound, vibration and lights defaults.
            smallIcon.setContentText(getString(R.string.video_msg)).setDefaults(NotificationCompat.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentIntent(activity);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1001, smallIcon.build());
            return;
        }
        Intent intent2 = new Intent(this, SWI_SaveVideoActivity.class);
        intent2.putExtra("videopath", str);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent activity2 = PendingIntent.getActivity(this, 0, intent2, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder whenAutoCancel = new NotificationCompat.Builder(this).setContentTitle(getResources().getString(R.string.app_name)).setContentText(getString(R.string.video_msg)).setWhen(System.currentTimeMillis()).setAutoCancel(true);
        NotificationCompat.Builder smallIcon2 = whenAutoCancel.setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary)).setSmallIcon(getNotificationIcon());
        NotificationCompat.Builder style = smallIcon2.setContentIntent(activity2).setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(getResources().getString(R.string.app_name)).bigText(getString(R.string.video_msg)));
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1001, style.build());
    }

    /**
     * Returns R.mipmap.ic_launcher on every API level; the version check has an empty body.
     */
    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        return R.mipmap.ic_launcher;
    }

    /**
     * Turns ffmpeg log text into a percentage of timelyr seconds. With text containing
     * time=00:00:12.50 and timelyr "30", the time is 0×3600 + 0×60 + 12.5 = 12.5 s, and 12.5 × 100
     * / 30 = 41.66 truncates to 41. With several matches, the last one wins. Text that contains
     * "time=" but no full match gives 0, which is also stored in last.
     */
    private int durationToProgress(String str) {
        Matcher matcher = Pattern.compile(this.timeRe).matcher(str);
        if (!(!TextUtils.isEmpty(str) && str.contains("time="))) {
            StringBuilder sb = new StringBuilder();
            sb.append("not contain time ");
            sb.append(str);
            Log.e("time", sb.toString());
            return this.last;
        }
        int i = 0;
        while (true) {
            if (!matcher.find()) {
                break;
            }
            String group = matcher.group();
            // 61 is the character code of '=', so this keeps what follows "time=".
            String substring = group.substring(group.lastIndexOf(61) + 1);
            String[] split = substring.split(":");
            float floatValue = ((Float.valueOf(split[0]).floatValue() * 3600.0f) + (Float.valueOf(split[1]).floatValue() * 60.0f)) + Float.valueOf(split[2]).floatValue();
            StringBuilder sb2 = new StringBuilder();
            sb2.append("totalSecond:");
            sb2.append(floatValue);
            Log.e("time", sb2.toString());
            // Integer.parseInt throws if the stored preference is not a whole number.
            i = (int) ((floatValue * 100.0f) / Float.valueOf((float) Integer.parseInt(timelyr)).floatValue());
        }
        this.last = i;
        return i;
    }

    /**
     * Deletes only files ending in .jpg directly inside the folder, without recursing. A missing
     * folder, or a null listing, deletes nothing, and failed deletions are not reported.
     */
    void removeFrameImage(String str) {
        File file = new File(str);
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File file2 : listFiles) {
                    if (file2.getName().endsWith(".jpg")) {
                        file2.delete();
                    }
                }
            }
        }
    }

    /**
     * Accepts only request code 10 with RESULT_OK and a data Uri; a failure while decoding is
     * caught, leaving bitmap null.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 10 && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            try {
                imageUri = null;
                imageUri = intent.getData();
                bitmap = null;
                if (imageUri != null) {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                }
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Empty body, so the back key does nothing while the render runs.
     */
    public void onBackPressed() {
    }

    /**
     * Registers each child view with the ad view so the SDK can track it; populateNativeAdView
     * depends on these views being set.
     */
    private void initNativeAdvanceAds() {
        this.nativeAdView = (UnifiedNativeAdView) findViewById(R.id.ad_view);
        this.nativeAdView.setMediaView((MediaView) this.nativeAdView.findViewById(R.id.ad_media));
        this.nativeAdView.setHeadlineView(this.nativeAdView.findViewById(R.id.ad_headline));
        this.nativeAdView.setBodyView(this.nativeAdView.findViewById(R.id.ad_body));
        this.nativeAdView.setCallToActionView(this.nativeAdView.findViewById(R.id.ad_call_to_action));
        this.nativeAdView.setIconView(this.nativeAdView.findViewById(R.id.ad_icon));
        this.nativeAdView.setStarRatingView(this.nativeAdView.findViewById(R.id.ad_stars));
        this.nativeAdView.setAdvertiserView(this.nativeAdView.findViewById(R.id.ad_advertiser));
        loadNativeAds();
    }

    /**
     * Casts the registered views to TextView, Button, ImageView and RatingBar, so the ad_view
     * layout must use those types. Optional assets that are absent are hidden with INVISIBLE.
     * setNativeAd comes last, after every view is filled.
     */
    private void populateNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        unifiedNativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) unifiedNativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        NativeAd.Image icon = unifiedNativeAd.getIcon();
        if (icon == null) {
            // INVISIBLE keeps the layout slot.
            unifiedNativeAdView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);
    }

    private void loadNativeAds() {
        AdLoader.Builder withAdListener = new AdLoader.Builder(this, getString(R.string.beat_videomakersiximage_native)).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The ad is shown and the container made visible only when the loader reports no
                // load still in progress.
                if (!SWI_MakerActivity.this.adLoader.isLoading()) {
                    SWI_MakerActivity.this.flNativeAds.setVisibility(View.VISIBLE);
                    SWI_MakerActivity.this.populateNativeAdView(unifiedNativeAd, SWI_MakerActivity.this.nativeAdView);
                }
            }
        }).withAdListener(new AdListener() {
            public void onAdFailedToLoad(int i) {
                // The result is discarded; on failure the container stays GONE.
                SWI_MakerActivity.this.adLoader.isLoading();
            }
        });
        // Native ad videos start with sound.
        withAdListener.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).build());
        this.adLoader = withAdListener.build();

        if (SWI_Splash.isFromPlayStore) {
            this.adLoader.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    /**
     * Without the Play Store flag no ad is requested, so isLoaded stays false and runnable goes
     * straight to the save screen.
     */
    private void loadInterstitial() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.beat_videomakingsingle_intertial));
        if (SWI_Splash.isFromPlayStore) {
            this.interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }
}
