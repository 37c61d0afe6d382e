/*
 * Builds and runs an ffmpeg command that renders the user's chosen photos into a video from a JSON
 * template found in a template folder, then passes the result to the save screen. onCreate
 * prepares the output folders, copies the selected photo paths and starts CommandAsync, which
 * scans the folder for a background video and the template file, parses the template and then
 * calls click_next on the UI thread. Create_Cmd turns the parsed template and the photo paths into
 * an argument array, and MyAsync runs it off the UI thread. On success MyAsync deletes a stored
 * folder and, after an optional interstitial, opens the save screen with the output path. Fields
 * such as json_obj, videoFolder and output_path carry state between these steps, so the template
 * must be parsed before the command is built.
 */
package com.calvitia.lyricalvm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import com.calvitia.lyricalvm.utils.SWI_Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SWI_Create_Video_Activity extends AppCompatActivity {

    /**
     * Paths of the chosen photos, copied from SWI_Video_Play_Activity.photo_list in onCreate;
     * Create_Cmd pairs entry i with the template's image entry i, and CommandAsync appends one
     * empty string per template image after the photos.
     */
    public ArrayList<String> img_path_list = new ArrayList<String>();
    InterstitialAd interstitialAd;
    File root;
    File Images_Folder;
    File VideoName_Path;
    int img_length = 0;
    File outputFolder;
    File videoFolder;
    File demo_folder;
    String folder_path;
    ImageView img_progress;
    JSONObject json_obj;
    Dialog dialog_create_video;
    String output_path = "";
    String bg_video_path = "";
    /**
     * Output frame rate; it starts at 23, CommandAsync sets it to 30, and a parsed template then
     * replaces it with the third value of its "d" array.
     */
    int frame_rate = 23;
    /**
     * Last computed progress percentage; durationToProgress returns it for log lines with no time
     * stamp, so the shown progress does not drop back to zero.
     */
    int last = 0;
    /**
     * Matches ffmpeg's "time=hh:mm:ss.xx" progress field; the dot before the hundredths is
     * unescaped, so any character is accepted there.
     */
    String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    public boolean is_watermark = false;
    /**
     * Set by MyAsync when ffmpeg returns 0; click_next checks it so a finished render is not
     * started again.
     */
    public boolean is_success = false;
    public boolean hasExtraInput = false;
    String extraInputPath;
    String str_start = "";
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    TextView tv_progress;
    int img_width;
    int img_height;

    private FrameLayout flNativeAds;
    private AdLoader adLoader;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private UnifiedNativeAdView nativeAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swi_activity_create_video);
        // Runs first so interstitialAd is never null when MyAsync later checks it.
        loadInterstitial();
        flNativeAds = findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);
        if (SWI_Splash.isFromPlayStore)
            initNativeAdvanceAds();

        // Rendering can take a while, so the screen is kept on to stop the device sleeping while
        // this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();

        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        // Folder on external storage named after the app; it holds both the output folder and the
        // watermark folder.
        root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));

        // Make sure the app's root directory exists.
        if (!root.exists()) {
            root.mkdirs();
        }
        outputFolder = new File(root, getResources().getString(R.string.output));
        if (!outputFolder.exists()) {
            outputFolder.mkdirs();
        }

        // The copy happens before CommandAsync starts, so the photo paths come first in the list
        // and CommandAsync's padding comes after them.
        img_path_list.addAll(SWI_Video_Play_Activity.photo_list);

        // The template folder is taken only when the activity was started with extras and
        // SWI_Video_Play_Activity.folder_path is set; otherwise videoFolder stays null.
        if (getIntent().getExtras() != null) {
            if (SWI_Video_Play_Activity.folder_path != null) {
                folder_path = SWI_Video_Play_Activity.folder_path;
                videoFolder = new File(folder_path);
            }
        }

        // Starts the background scan of the template folder; the command is built later from its
        // onPostExecute, once json_obj is set.
        CommandAsync asyncTask = new CommandAsync();
        asyncTask.execute();

        img_progress = findViewById(R.id.img_progress);
        tv_progress = findViewById(R.id.tv_create_video);

        // Shows the animated progress drawable from the gif resource while the video renders.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(img_progress);
        Glide.with(SWI_Create_Video_Activity.this).load(R.drawable.gif).into(imageViewTarget);

    }

    /**
     * Returns the text after the last slash, e.g. "/sdcard/a/b.jpg" gives "b.jpg"; with no slash
     * lastIndexOf gives -1 and the whole string comes back.
     */
    public static String getFileName(String filePath) {
        int index = filePath.lastIndexOf('/');
        return filePath.substring(index + 1);
    }

    /**
     * Creates a folder named after the app inside the app's private files directory and returns
     * its path with a trailing separator, so callers can append a file name directly.
     */
    public static String getAppFilesDirPath(Activity context) {
        String path = context.getFilesDir().getAbsolutePath() + File.separator + context.getResources().getString(R.string.app_name);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath() + File.separator;
    }


    // Expands the template's placeholder tokens into ffmpeg option and filter names.
    public String replace_command(String command) {
        return command.replace("{pythoncomplex}", "filter_complex")
                .replace("{pythonmerge}", "alphamerge")
                .replace("{pythono}", "overlay")
                .replace("{pythonz}", "zoom")
                .replace("{pythonf}", "fade")
                .replace("{system}", "-filter_complex")
                .replace("{systembeta}", "alphamerge")
                .replace("{sarlog}", "setsar")
                .replace("{alphaversion}", "zoompan")
                .replace("{scancode}", "fade")
                .replace("{syscon}", "concat")
                .replace("{logdash}", "overlay")
                .replace("{dashcode}", "-map");

    }


    /**
     * Assembles the arguments in a fixed order: per-image inputs, the template's fixed inputs, the
     * optional extra input and watermark, the "a", "b" or "b1", "c" and "d" sections, then the
     * preset and output path. ffmpeg numbers inputs by their order, so the template's filter text
     * depends on this order. A JSON error, a missing key, a null json_obj or too few photo paths
     * lands in the catch below and is reported through Utills.videoFailed.
     */
    public void Create_Cmd() {

        ArrayList<String> commands = new ArrayList<>();

        // The timestamped name makes a clash unlikely, and an existing file with the same name is
        // removed first.
        File video_mp4 = new File(outputFolder, "Video_" + System.currentTimeMillis() + ".mp4");
        if (video_mp4.exists()) {
            video_mp4.delete();
        }
        output_path = video_mp4.getAbsolutePath();
        try {
            // Each "images" entry wraps photo i in its own prefix and postfix tokens, copied
            // verbatim; img_path_list must have at least as many entries as "images", or get
            // throws and the failure path runs.
            JSONArray json_images = json_obj.getJSONArray("images");
            for (int i = 0; i < json_images.length(); i++) {
                JSONObject single_obj = json_images.getJSONObject(i);
                JSONArray arr_prefix = single_obj.getJSONArray("prefix");
                if (arr_prefix.length() > 0) {
                    for (int j = 0; j < arr_prefix.length(); j++) {
                        commands.add("" + arr_prefix.getString(j));
                    }
                }
                commands.add(img_path_list.get(i));

                JSONArray arr_postfix = single_obj.getJSONArray("postfix");
                if (arr_postfix.length() > 0) {
                    for (int j = 0; j < arr_postfix.length(); j++) {
                        commands.add("" + arr_postfix.getString(j));
                    }
                }

            }

            // Fixed inputs named in the template are resolved against videoFolder, so their files
            // must sit beside the template file.
            JSONArray json_inputs = json_obj.getJSONArray("initial_inputs");
            for (int i = 0; i < json_inputs.length(); i++) {
                JSONObject single_obj = json_inputs.getJSONObject(i);
                JSONArray inputs_prefix = single_obj.getJSONArray("prefix");
                if (inputs_prefix.length() > 0) {
                    for (int j = 0; j < inputs_prefix.length(); j++) {
                        commands.add("" + inputs_prefix.getString(j));
                    }
                }

                commands.add(videoFolder.getAbsolutePath() + File.separator + single_obj.getString("name"));


                JSONArray inputs_postfix = single_obj.getJSONArray("postfix");
                if (inputs_postfix.length() > 0) {
                    for (int j = 0; j < inputs_postfix.length(); j++) {
                        commands.add("" + inputs_postfix.getString(j));
                    }
                }

            }

            // Added only when both values are set; putting "-ss" before "-i" makes ffmpeg seek
            // that input to str_start before reading it.
            if (extraInputPath != null && str_start != null) {
                hasExtraInput = true;
                commands.add("-ss");
                commands.add("" + str_start);
                commands.add("-i");
                commands.add(extraInputPath);
            }

            // The watermark is looked up as watermark.png in the folder named by
            // R.string.watermark under root; the folder is created if absent, and the file path is
            // added only when the file exists.
            if (is_watermark) {
                commands.add("-i");
                File watermark = new File(root, getResources().getString(R.string.watermark));
                if (!watermark.exists()) {
                    watermark.mkdirs();
                }

                File watermarkfile = new File(watermark, "watermark.png");
                if (watermarkfile.exists()) {
                    commands.add(watermarkfile.getAbsolutePath());
                }
            }

            // The sections are copied verbatim except for replace_command, which expands the
            // template's placeholder tokens.
            JSONArray json_a = json_obj.getJSONArray("a");
            if (json_a.length() > 0) {
                for (int k = 0; k < json_a.length(); k++) {
                    commands.add(replace_command(json_a.getString(k)));
                }
            }


            // The "b1" and "b" sections are alternatives chosen by is_watermark, so only one of
            // them is ever added.
            if (is_watermark) {
                JSONArray arr_b1 = json_obj.getJSONArray("b1");

                if (arr_b1.length() > 0) {
                    for (int j = 0; j < arr_b1.length(); j++) {

                        commands.add(replace_command(arr_b1.getString(j)));
                    }
                }
            } else {
                JSONArray json_b = json_obj.getJSONArray("b");
                if (json_b.length() > 0) {
                    for (int j = 0; j < json_b.length(); j++) {
                        commands.add(replace_command(json_b.getString(j)));
                    }
                }
            }

            JSONArray arr_c = json_obj.getJSONArray("c");
            if (arr_c.length() > 0) {
                for (int k = 0; k < arr_c.length(); k++) {
                    commands.add(replace_command(arr_c.getString(k)));
                }
            }

            JSONArray arr_d = json_obj.getJSONArray("d");
            if (arr_d.length() > 0) {
                for (int p = 0; p < arr_d.length(); p++) {
                    commands.add(replace_command(arr_d.getString(p)));
                }
            }

            // The output path must come after every option for ffmpeg to treat it as the output
            // file; ultrafast favours encoding speed over file size.
            commands.add("-preset");
            commands.add("ultrafast");
            commands.add(output_path);


            String[] toArrayCommand = commands.toArray(new String[commands.size()]);
            executeCommand(toArrayCommand);

            // Runs as soon as the render is queued, not when it finishes, because executeCommand
            // returns immediately.
            show_Dialog();


        } catch (Throwable e) {
            Log.e("JSONParser>>>", Log.getStackTraceString(e));
            Utills.videoFailed(SWI_Create_Video_Activity.this);
        }


    }

    /**
     * Queues the arguments on a MyAsync task and returns at once; the loop only logs each
     * argument.
     */
    public void executeCommand(String[] command) {
        MyAsync myAsync = new MyAsync(command);
        myAsync.execute();
        for (String cmd : command) {
            Log.e("execFFmpegBinary: ", "" + cmd);
        }


    }

    /**
     * Runs one ffmpeg invocation on a background thread and acts on its return code.
     */
    class MyAsync extends AsyncTask<Void, Void, Void> {
        String[] strArr;

        public MyAsync(String[] strArr) {
            this.strArr = strArr;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // FFmpeg.execute blocks until the run ends; 0 counts as success and any other value as
            // failure.
            int rc = FFmpeg.execute(strArr);
            if (rc == 0) {
                Log.d("hellllllllllllllllllll", "Video completed");
                is_success = true;
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // The path stored under "path" in default preferences has its last character
                // trimmed and is deleted recursively; when the key is absent, the fallback string
                // is used as the path.
                String path = sharedPreferences.getString("path", "defaultStringIfNothingFound");
                if (path != null) {
                    File file = new File(removeLastChar(path));
                    if (file.exists()) {
                        deleteRecursive(file);
                    }
                }
                // Clearing the shared photo list after a success means a later visit starts
                // without the previous selection.
                SWI_Video_Play_Activity.photo_list.clear();

                // Navigation must run on the UI thread. If an interstitial is loaded, the save
                // screen opens only after the ad closes; otherwise it opens at once, and in both
                // cases this activity finishes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    Intent intent = new Intent(SWI_Create_Video_Activity.this, SWI_SaveVideoActivity.class);
                                    intent.putExtra("videopath", output_path);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            interstitialAd.show();
                        } else {
                            Intent intent = new Intent(SWI_Create_Video_Activity.this, SWI_SaveVideoActivity.class);
                            intent.putExtra("videopath", output_path);
                            startActivity(intent);
                            finish();
                        }
                    }
                });


            } else {
                Utills.videoFailed(SWI_Create_Video_Activity.this);
            }
            return null;
        }
    }

    public void show_Dialog() {

    }

    /**
     * Scans videoFolder for the background video and the template off the UI thread, then moves to
     * the next step on the UI thread.
     */
    private class CommandAsync extends AsyncTask<Void, Void, Void> {


        @Override
        public Void doInBackground(Void... param) {

            // Files whose name contains "background_video" set bg_video_path, and with several
            // matches the last one listed wins; videoFolder must be non-null here.
            if (videoFolder.exists()) {

                for (File f : videoFolder.listFiles()) {
                    if (f.getName().contains("background_video")) {
                        bg_video_path = f.getAbsolutePath();
                    }
                }
            }
            frame_rate = 30;
            Log.e("back", "" + bg_video_path);
            Log.e("backss", "" + frame_rate);

            // The file whose name contains "system_log" is parsed as the template. Errors are
            // swallowed, so a failure before json_obj is assigned leaves it null and Create_Cmd
            // later reports the failure.
            VideoName_Path = new File(videoFolder.getAbsolutePath());
            if (VideoName_Path.exists()) {
                for (File f : VideoName_Path.listFiles()) {
                    if (f.getName().contains("system_log")) {
                        try {
                            json_obj = new JSONObject(FileUtils.readFileContents(f.getAbsolutePath()));
                            if (json_obj != null) {
                                JSONArray json_images = json_obj.getJSONArray("images");
                                JSONArray json_d = json_obj.getJSONArray("d");
                                // getInt throws if the third entry of "d" is missing or not
                                // numeric, and the throw also skips the image loop below.
                                frame_rate = json_d.getInt(2);
                                img_length = json_images.length();
                                for (int i = 0; i < json_images.length(); i++) {
                                    // One empty placeholder path is appended per template image,
                                    // and img_width ends as the "w" of the last image.
                                    img_path_list.add("");
                                    JSONObject single_obj = json_images.getJSONObject(i);
                                    img_width = single_obj.getInt("w");
                                    Log.e("img_width", "" + img_width);

                                }
                            }

                        } catch (Throwable e) {
                        }

                    }
                }
            }


            return null;
        }

        @Override
        public void onPostExecute(Void param) {

            // A width of exactly 540 picks one hook and any other width picks the other, including
            // 0 when no template was parsed; click_next then builds and runs the command.
            if (img_width == 540) {
                onWidth540Selected();
            } else {
                onOtherWidthSelected();
            }

            click_next();

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }
    }

    public void onWidth540Selected() {

    }

    public void onOtherWidthSelected() {

    }

    /**
     * Builds the command only while no render has succeeded; watermark is forced off here, so the
     * "b" section is used.
     */
    public void click_next() {
        if (is_success) {
            return;
        } else {
            is_watermark = false;
            Create_Cmd();

        }
    }

    // Turns an ffmpeg "time=hh:mm:ss.xx" log line into a percentage of the total duration.
    private int durationToProgress(String callbackLine) {
        // Example: "time=00:01:30.50" gives 0*3600 + 1*60 + 30.50 = 90.5 seconds, and with
        // SWI_Utils.time "181" progress is (int)(90.5*100/181) = 50. With several matches the last
        // one decides, and a non-numeric SWI_Utils.time throws NumberFormatException.
        int progress = 0;
        Pattern reDuration = Pattern.compile(timeRe);
        Matcher reDurationm = reDuration.matcher(callbackLine);
        if (!TextUtils.isEmpty(callbackLine) && callbackLine.contains("time=")) {
            while (reDurationm.find()) {
                String result = reDurationm.group();
                String strTime = result.substring(result.lastIndexOf('=') + 1);
                String[] strTimeSplit = strTime.split(":");
                float totalSecond = ((Float.valueOf(strTimeSplit[0])) * 60 * 60) + (Float.valueOf(strTimeSplit[1])) * 60 + Float.valueOf(strTimeSplit[2]);
                Log.e("time", "totalSecond:" + totalSecond);
                int total = Integer.parseInt(SWI_Utils.time);
                progress = (int) (totalSecond * 100 / total);
            }
            last = progress;
        } else {
            Log.e("time", "not contain time " + callbackLine);
            progress = last;
        }
        return progress;
    }

    /**
     * Drops the final character, e.g. "abc/" becomes "abc"; an empty string makes substring throw.
     */
    private static String removeLastChar(String str) {
        return str.substring(0, str.length() - 1);
    }

    /**
     * Children are deleted before their directory because File.delete only removes empty
     * directories; paths that don't exist are ignored.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            fileOrDirectory.delete();
        }
    }

    /**
     * Binds each asset view of the native ad layout to its role before any ad arrives, then starts
     * loading.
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

    /**
     * Icon, star rating and advertiser are optional, so their views are set INVISIBLE when absent,
     * keeping the layout's space instead of collapsing it.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    private void loadNativeAds() {
        // Native video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        adLoader = new AdLoader.Builder(this, getString(R.string.beat_lyricalprocess_native))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The ad is shown only once the loader has finished its request; the
                        // container stays hidden from onCreate until then.
                        if (!adLoader.isLoading()) {
                            flNativeAds.setVisibility(View.VISIBLE);
                            populateNativeAdView(unifiedNativeAd, nativeAdView);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adLoader.isLoading();
                    }
                }).withNativeAdOptions(adOptions).build();
        // The request is sent only when SWI_Splash.isFromPlayStore is set, the same flag that
        // gates initNativeAdvanceAds.
        if (SWI_Splash.isFromPlayStore) {
            adLoader.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    /**
     * The interstitial object is always created so MyAsync can call isLoaded on it; without
     * SWI_Splash.isFromPlayStore no ad is requested, isLoaded stays false and navigation happens
     * at once.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.beat_beatvideoprocess_intertial));
        if (SWI_Splash.isFromPlayStore) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }
}
