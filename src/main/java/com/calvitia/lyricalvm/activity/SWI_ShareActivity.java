/*
 * Full-screen player and action screen for one saved video whose path arrives in the "filepath"
 * intent extra. onCreate finds the views, sizes the buttons in proportion to the screen and calls
 * initVideoView. initVideoView makes the video start when prepared and restart on completion.
 * While the video plays, a runnable reposts itself every 50 ms to keep the seek bar and elapsed
 * label in step. Either play button toggles playback, dragging the seek bar seeks, and tapping the
 * surface shows or hides the overlays. Share sends the file through an ACTION_SEND chooser. Delete
 * asks for confirmation, removes the file, requests a media rescan and returns to
 * SWI_View_ImageActivity. A wake lock is held from onResume to onPause. Back shows an interstitial
 * first when one is loaded. Static helpers build date-stamped file paths on external storage.
 */
package com.calvitia.lyricalvm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.calvitia.lyricalvm.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class SWI_ShareActivity extends Activity {

    ImageView back_ll_share, delete_ll_share, share_ll_share, ivBtnPreview_share;
    RelativeLayout reltop, mainrel;
    WindowManager wm;
    Display display;
    Bitmap saveBitmap;
    File videoFile;
    String path, pos;
    DisplayMetrics metrics;
    int height, width;
    ImageView img_btn_yes, img_btn_no;
    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;
    InterstitialAd interstitialAd;

    TextView maintext;
    LinearLayout maindailog;

    ProgressDialog progressDialog;

    /**
     * The ad object is always created so onBackPressed can query it; a request is sent only when
     * SWI_Splash.isFromPlayStore is set, otherwise isLoaded stays false and back simply finishes.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.beat_shareback_intertial));
        if (SWI_Splash.isFromPlayStore) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    String videoPath;
    VideoView videoView_share;
    ImageView play_pause1;
    Handler handler = new Handler();
    SeekBar seekVideo_share;
    TextView tvSeekLeft, tvSeekRight;
    ProgressDialog pd = null;
    /**
     * Set false by the player's error callback and true after each prepare or completion.
     */
    boolean isVgood = true;

    /**
     * Length in milliseconds reported by MediaPlayer; it also becomes the seek bar maximum, so
     * seek bar progress values are milliseconds.
     */
    int duration = 0;


    private boolean isPause = false;


    /**
     * The chain continues only while the video is playing: once playback stops, the next run does
     * not repost. Pausing code also removes pending callbacks to stop it at once.
     */
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView_share != null && videoView_share.isPlaying()) {
                int currPosition = videoView_share.getCurrentPosition();
                seekVideo_share.setProgress(currPosition);
                try {
                    tvSeekLeft.setText("" + formatTimeUnit(currPosition));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.postDelayed(seekrunnable, 50);
            }
        }
    };


    @Override
    protected void onPause() {
        isPause = true;
        // Pauses playback, resets both icons to the play image and stops progress updates.
        if (videoView_share.isPlaying()) {
            videoView_share.pause();
            ivBtnPreview_share.setImageResource(R.drawable.paly_share);
            play_pause1.setImageResource(R.drawable.paly_share);
            handler.removeCallbacks(seekrunnable);
        }
        // Balances the acquire in onResume; WakeLock is reference-counted and throws if released
        // more times than it was acquired.
        wakeLock.release();


        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // Held only while resumed: onPause releases it; wakeLock is created in onCreate.
        wakeLock.acquire();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.swi_activty_share);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        loadInterstitial();
        back_ll_share = (ImageView) findViewById(R.id.back_ll_share);
        delete_ll_share = (ImageView) findViewById(R.id.delete_ll_share);
        share_ll_share = (ImageView) findViewById(R.id.share_ll_share);
        ivBtnPreview_share = (ImageView) findViewById(R.id.ivBtnPreview_share);
        mainrel = (RelativeLayout) findViewById(R.id.mainrel);
        reltop = (RelativeLayout) findViewById(R.id.reltop);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen at full brightness while held; the tag only labels the
        // lock.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        // Delete button listener
        delete_ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(v);
            }
        });

        back_ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        videoView_share = (VideoView) findViewById(R.id.videoView_share);
        seekVideo_share = (SeekBar) findViewById(R.id.seekVideo_share);
        play_pause1 = (ImageView) findViewById(R.id.play_pause1_share);
        tvSeekLeft = (TextView) findViewById(R.id.tvSeekLeft_share);
        tvSeekRight = (TextView) findViewById(R.id.tvSeekRight_share);

        metrics = getResources().getDisplayMetrics();

        height = metrics.heightPixels;
        width = metrics.widthPixels;
        // Must come after the button lookups above, because it replaces their layout params.
        popuplayout();
        // "position" is kept in pos; videoFile backs both share and delete.
        videoPath = getIntent().getExtras().getString("filepath");
        pos = getIntent().getExtras().getString("position");
        videoFile = new File(videoPath);

        // Runs after videoPath is read and the seek views are found, since its listeners use both.
        initVideoView();


        // On each finger lift, the top bar and the centre play button are flipped independently:
        // both visible becomes both gone. Returning true consumes every event, so the gesture
        // keeps arriving here.
        mainrel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (reltop.getVisibility() == View.VISIBLE) {
                        reltop.setVisibility(View.GONE);
                    } else {
                        reltop.setVisibility(View.VISIBLE);
                    }
                    if (play_pause1.getVisibility() == View.VISIBLE) {
                        play_pause1.setVisibility(View.GONE);
                    } else {
                        play_pause1.setVisibility(View.VISIBLE);
                    }
                }

                return true;
            }
        });
        seekVideo_share.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made by setProgress in code arrive with fromUser false, so the
                // runnable's updates never trigger a seek.
                if (fromUser) {
                    videoView_share.seekTo(progress);


                    try {
                        tvSeekLeft.setText("" + formatTimeUnit(progress));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Same toggle as play_pause1; both handlers update both icons so the two buttons always
        // show the same state.
        ivBtnPreview_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView_share != null) {
                    if (videoView_share.isPlaying()) {
                        videoView_share.pause();
                        ivBtnPreview_share.setImageResource(R.drawable.paly_share);
                        play_pause1.setImageResource(R.drawable.paly_share);
                        handler.removeCallbacks(seekrunnable);
                    } else {
                        videoView_share.start();
                        ivBtnPreview_share.setImageResource(R.drawable.pause_share);
                        play_pause1.setImageResource(R.drawable.pause_share);
                        handler.postDelayed(seekrunnable, 50);
                    }
                }
            }
        });
        play_pause1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView_share != null) {
                    if (videoView_share.isPlaying()) {
                        videoView_share.pause();
                        ivBtnPreview_share.setImageResource(R.drawable.paly_share);
                        play_pause1.setImageResource(R.drawable.paly_share);
                        handler.removeCallbacks(seekrunnable);
                    } else {
                        videoView_share.start();
                        ivBtnPreview_share.setImageResource(R.drawable.pause_share);
                        play_pause1.setImageResource(R.drawable.pause_share);
                        handler.postDelayed(seekrunnable, 50);
                    }
                }
            }
        });

        // Share Button Listener
        share_ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused and the progress updates are stopped before the chooser
                // opens.
                if (videoView_share.isPlaying()) {
                    videoView_share.pause();
                    ivBtnPreview_share.setImageResource(R.drawable.paly_share);
                    play_pause1.setImageResource(R.drawable.paly_share);
                    handler.removeCallbacks(seekrunnable);
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                Uri uri;
                if (videoFile.exists()) {
                    Log.e("Share Video FIle", "Exists");
                    // On M and later a content URI comes from FileProvider under the authority
                    // "<package>.provider"; getUriForFile throws IllegalArgumentException if no
                    // provider is configured with that authority. Older versions share a plain
                    // file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", videoFile);
                    } else {
                        uri = Uri.fromFile(videoFile);
                    }
                    share.setType("video/mp4");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, "Share video using"));
                } else {
                    Toast.makeText(SWI_ShareActivity.this, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Builds a new dialog on each call and rebinds the yes, no, text and panel fields to that
     * dialog's views.
     */
    public void showDeleteDialog(View v) {
        if (videoView_share.isPlaying()) {
            videoView_share.pause();
            ivBtnPreview_share.setImageResource(R.drawable.paly_share);
            play_pause1.setImageResource(R.drawable.paly_share);
            handler.removeCallbacks(seekrunnable);
        }
        final Dialog d_delete;
        d_delete = new Dialog(SWI_ShareActivity.this);
        d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d_delete.getWindow().getDecorView()
                .setBackgroundColor(Color.TRANSPARENT);
        d_delete.setContentView(R.layout.swi_dialog_delete);

        maintext = (TextView) d_delete.findViewById(R.id.maintext);
        img_btn_yes = (ImageView) d_delete.findViewById(R.id.img_btn_yes);
        img_btn_no = (ImageView) d_delete.findViewById(R.id.img_btn_no);
        maindailog = (LinearLayout) d_delete.findViewById(R.id.maindailog);

        // Needs the four dialog views found above, because it sets their layout params.
        popuplayout_dialog();

        maintext.setText(getResources().getString(R.string.delete_msg));

        img_btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // deleteVideo already finishes the activity and starts the list screen; the dialog
                // is dismissed afterwards.
                deleteVideo();
                d_delete.dismiss();
            }
        });

        img_btn_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                d_delete.dismiss();
            }
        });
        d_delete.show();
    }


    void initVideoView() {

        videoView_share.setVideoPath(videoPath);
        // Stretches the video view to the full screen pixel size read in onCreate.
        videoView_share.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        videoView_share.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeks to whatever position the view reports, then starts playback and resets the
                // progress display.
                videoView_share.seekTo(videoView_share.getCurrentPosition());
                ivBtnPreview_share.setImageResource(R.drawable.pause_share);
                play_pause1.setImageResource(R.drawable.pause_share);
                videoView_share.start();
                seekVideo_share.setProgress(0);
                tvSeekLeft.setText("00:00");
                duration = mp.getDuration();
                // For a 95-second clip the maximum is 95000, matching the millisecond positions
                // the runnable posts.
                seekVideo_share.setMax(duration);
                try {
                    tvSeekRight.setText("" + formatTimeUnit(duration));
                } catch (Exception e) {
                }
                handler.postDelayed(seekrunnable, 50);
                isVgood = true;
            }
        });


        videoView_share.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, which keeps MediaPlayer from calling
                // the completion listener afterwards.
                isVgood = false;
                Toast.makeText(getApplicationContext(), "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
                try {
                    handler.removeCallbacks(seekrunnable);
                } catch (Exception e) {
                }

                return true;
            }
        });

        videoView_share.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion restarts playback from the beginning, so the video loops and the
                // icons stay on pause.
                ivBtnPreview_share.setImageResource(R.drawable.pause_share);
                play_pause1.setImageResource(R.drawable.pause_share);
                videoView_share.start();
                seekVideo_share.setProgress(0);
                tvSeekLeft.setText("00:00");
                duration = mp.getDuration();
                seekVideo_share.setMax(duration);
                try {
                    tvSeekRight.setText("" + formatTimeUnit(duration));
                } catch (Exception e) {
                }
                handler.postDelayed(seekrunnable, 50);
                isVgood = true;
            }
        });
    }

    /**
     * Prints whole minutes and the leftover seconds, each padded to two digits. For example, 95000
     * ms gives 1 minute and 95 − 60 = 35 seconds, which prints "01:35". Hours are not split out,
     * so 6000000 ms prints "100:00".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    @Override
    public void onBackPressed() {
        // With a loaded ad, finish waits until the ad is closed; otherwise the activity finishes
        // at once.
        if (interstitialAd.isLoaded()) {

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            finish();
        }
    }

    void deleteVideo() {
        videoFile.delete();
        // On KitKat and later only this file is rescanned, so the media store drops its entry;
        // older versions broadcast MEDIA_MOUNTED for the whole external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(videoFile);
            mediaScanIntent.setData(contentUri);
            SWI_ShareActivity.this.sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        Intent intent = new Intent(getApplicationContext(), SWI_View_ImageActivity.class);
        // NEW_TASK allows starting from the application context; CLEAR_TOP closes any activities
        // above an existing instance of the list screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * Produces "<external root>/<folderName>/yyyy-MM-dd-HH-mm-ss.<extension>", creating the folder
     * on the way.
     */
    public static String getFullFileName(String folderName, String extension) {
        return getFolderPath(folderName) + "/" + getDateFileName() + "." + extension;
    }

    /**
     * Creates the folder and any missing parents under the external storage root, then returns its
     * absolute path; null input returns null.
     */
    public static String getFolderPath(String folderName) {
        if (null == folderName) {
            return null;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * The name has one-second resolution, so two calls within the same second return the same
     * name. If formatting throws, the fallback is the hex form of a random UUID's hash code.
     */
    public static String getDateFileName() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            return sdf.format(Calendar.getInstance().getTime());
        } catch (Exception e) {
            return Integer.toHexString(UUID.randomUUID().hashCode());
        }

    }

    /**
     * Sizes are given in units of a 1080×1920 reference screen and scaled by the real pixel size
     * with integer division. For example, on a 720×1280 screen a size of 90 becomes 90·720/1080 =
     * 60 by 90·1280/1920 = 60 pixels.
     */
    void popuplayout() {

        RelativeLayout.LayoutParams mainlayout = new RelativeLayout.LayoutParams(
                90 * getResources().getDisplayMetrics().widthPixels / 1080,
                90 * getResources().getDisplayMetrics().heightPixels / 1920);
        mainlayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        back_ll_share.setLayoutParams(mainlayout);


        RelativeLayout.LayoutParams mainlayout0 = new RelativeLayout.LayoutParams(
                90 * getResources().getDisplayMetrics().widthPixels / 1080,
                90 * getResources().getDisplayMetrics().heightPixels / 1920);
        mainlayout0.addRule(RelativeLayout.CENTER_IN_PARENT);
        delete_ll_share.setLayoutParams(mainlayout0);

        RelativeLayout.LayoutParams mainlayout1 = new RelativeLayout.LayoutParams(
                90 * getResources().getDisplayMetrics().widthPixels / 1080,
                90 * getResources().getDisplayMetrics().heightPixels / 1920);
        mainlayout1.addRule(RelativeLayout.CENTER_IN_PARENT);
        share_ll_share.setLayoutParams(mainlayout1);

        // The preview button uses 85 reference units and the centre play button uses 122, so both
        // scale the same way as the 90-unit buttons.
        RelativeLayout.LayoutParams mainlayout2 = new RelativeLayout.LayoutParams(
                85 * getResources().getDisplayMetrics().widthPixels / 1080,
                85 * getResources().getDisplayMetrics().heightPixels / 1920);
        mainlayout2.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivBtnPreview_share.setLayoutParams(mainlayout2);

        RelativeLayout.LayoutParams mainlayout0_2 = new RelativeLayout.LayoutParams(
                122 * getResources().getDisplayMetrics().widthPixels / 1080,
                122 * getResources().getDisplayMetrics().heightPixels / 1920);
        mainlayout0_2.addRule(RelativeLayout.CENTER_IN_PARENT);
        play_pause1.setLayoutParams(mainlayout0_2);

    }

    /**
     * The yes and no buttons share one 222×91-unit params object, and the panel is 710×525 units,
     * both scaled against 1080×1920.
     */
    void popuplayout_dialog() {
        RelativeLayout.LayoutParams mainlayout = new RelativeLayout.LayoutParams(
                222 * getResources().getDisplayMetrics().widthPixels / 1080,
                91 * getResources().getDisplayMetrics().heightPixels / 1920);

        mainlayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_btn_yes.setLayoutParams(mainlayout);
        img_btn_no.setLayoutParams(mainlayout);

        RelativeLayout.LayoutParams mainlayout_1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        mainlayout_1.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The 25-pixel side margins are raw pixels and do not scale with the screen.
        mainlayout_1.setMargins(25, 0, 25, 0);
        maintext.setLayoutParams(mainlayout_1);

        RelativeLayout.LayoutParams mainlayout0 = new RelativeLayout.LayoutParams(
                710 * getResources().getDisplayMetrics().widthPixels / 1080,
                525 * getResources().getDisplayMetrics().heightPixels / 1920);

        mainlayout0.addRule(RelativeLayout.CENTER_IN_PARENT);
        maindailog.setLayoutParams(mainlayout0);
    }
}
