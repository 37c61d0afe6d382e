/*
 * Plays a video whose path arrives in the intent, starts it as soon as it is prepared and restarts
 * it on completion, and lets the user pause, seek, share or delete it. onCreate wires the views,
 * sets up the VideoView listeners through initVideoView and deletes a folder whose path is stored
 * in shared preferences. The two play buttons, the seek bar and seekrunnable share the playback
 * state: every path that starts playback posts the runnable, and every path that pauses removes
 * it, so the seek bar is only polled while the video plays. The wake lock is created in onCreate,
 * acquired in onResume and released in onPause, so those calls must stay paired.
 */
package com.calvitia.lyricalvm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.calvitia.lyricalvm.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class SWI_SaveVideoActivity extends Activity {
    ImageView back_ll, delete_ll, share_ll, play_pause1, ivBtnPreview, home_ll;
    VideoView videoView;
    ProgressDialog progressDialog;
    Bitmap saveBitmap;
    File videoFile;
    String path;
    RelativeLayout reltop_save, mainrel;
    Handler handler = new Handler();
    SeekBar seekVideo;
    TextView tvSeekLeft, tvSeekRight;
    ProgressDialog pd = null;
    /**
     * Set to true when the player prepares or completes and to false when it reports an error.
     */
    boolean isVgood = true;
    /**
     * Length of the video in milliseconds, as reported by the MediaPlayer; it is also the seek bar
     * maximum.
     */
    int duration = 0;
    TextView maintext;
    ImageView img_btn_no, img_btn_yes;
    LinearLayout maindailog;
    DisplayMetrics metrics;
    int height;
    int width;
    WindowManager wm;
    Display display;

    /**
     * True between onPause and onResume.
     */
    private boolean isPause = false;

    /**
     * Pauses playback and stops the seek polling so no callbacks run while the activity is hidden.
     * It then releases the wake lock that onResume acquired.
     */
    @Override
    protected void onPause() {
        isPause = true;
        if (videoView.isPlaying()) {
            videoView.pause();
            ivBtnPreview.setImageResource(R.drawable.paly_share);
            play_pause1.setImageResource(R.drawable.paly_share);
            handler.removeCallbacks(seekrunnable);

        }
        wl.release();
        super.onPause();
    }

    /**
     * Acquires the wake lock created in onCreate; onCreate always runs before the first onResume,
     * so wl is set by then.
     */
    @Override
    protected void onResume() {
        super.onResume();

        isPause = false;
        wl.acquire();
    }

    PowerManager powerManager;
    PowerManager.WakeLock wl;


    /**
     * Builds the screen, loads the video and installs every listener. Views must be found before
     * popuplayout, which resizes them, and before initVideoView, which uses width and height from
     * the display metrics.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.swi_activity_save_video);
        AppOpenManager.needToShow = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        back_ll = findViewById(R.id.back_ll);
        delete_ll = findViewById(R.id.delete_ll);
        share_ll = findViewById(R.id.share_ll);
        ivBtnPreview = findViewById(R.id.ivBtnPreview);
        reltop_save = findViewById(R.id.reltop_save);

        delete_ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                open(v);
            }
        });

        back_ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        videoView = findViewById(R.id.videoView);
        seekVideo = findViewById(R.id.seekVideo);
        mainrel = findViewById(R.id.videorel);
        tvSeekLeft = findViewById(R.id.tvSeekLeft);
        tvSeekRight = findViewById(R.id.tvSeekRight);
        play_pause1 = findViewById(R.id.play_pause1);

        metrics = getResources().getDisplayMetrics();
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        powerManager = (PowerManager) this.getSystemService(Activity.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and CPU on while held; only onResume and onPause acquire
        // and release it.
        wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        popuplayout();
        videoPath = null;
        // The caller must supply the "videopath" extra, because File's constructor throws
        // NullPointerException on a null path.
        videoPath = getIntent().getStringExtra("videopath");

        cancelNotification();
        videoFile = new File(videoPath);
        initVideoView();

        // Reads a stored folder path, drops its last character (for example "/a/b/" becomes
        // "/a/b") and deletes that folder with all its contents if it exists.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String restoredText = prefs.getString("path", "defaultStringIfNothingFound");
        if (restoredText != null) {
            File folder = new File(removeLastChar(restoredText));
            if (folder.exists()) {
               deleteRecursive(folder);
            }
        }

        // Each finger lift on the video area flips the top bar and the center play button between
        // visible and gone, each one on its own. Returning true consumes the whole touch sequence.
        mainrel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (reltop_save.getVisibility() == View.VISIBLE) {
                        reltop_save.setVisibility(View.GONE);

                    } else {
                        reltop_save.setVisibility(View.VISIBLE);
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


        // Progress is measured in milliseconds because onPrepared sets the maximum to the
        // duration, so a user drag maps straight to seekTo. Changes made by seekrunnable have
        // fromUser false and do not seek again.
        seekVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    videoView.seekTo(progress);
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
        // Toggles playback; starting posts seekrunnable after 50 ms to resume polling, and pausing
        // removes it. The same logic is repeated for play_pause1, and both buttons always show the
        // same icon.
        ivBtnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        ivBtnPreview.setImageResource(R.drawable.paly_share);
                        play_pause1.setImageResource(R.drawable.paly_share);
                        handler.removeCallbacks(seekrunnable);

                    } else {
                        videoView.start();
                        ivBtnPreview.setImageResource(R.drawable.pause_share);
                        play_pause1.setImageResource(R.drawable.pause_share);
                        handler.postDelayed(seekrunnable, 50);
                    }
                }
            }
        });
        play_pause1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        ivBtnPreview.setImageResource(R.drawable.paly_share);
                        play_pause1.setImageResource(R.drawable.paly_share);
                        handler.removeCallbacks(seekrunnable);

                    } else {
                        videoView.start();
                        ivBtnPreview.setImageResource(R.drawable.pause_share);
                        play_pause1.setImageResource(R.drawable.pause_share);
                        handler.postDelayed(seekrunnable, 50);
                    }
                }
            }
        });

        // Pauses first so the video is not left running behind the chooser. From API 23 (M) up the
        // file is shared through the FileProvider authority packageName + ".provider"; on older
        // versions a plain file URI is used. If the file is gone, only a toast is shown.
        share_ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    ivBtnPreview.setImageResource(R.drawable.paly_share);
                    play_pause1.setImageResource(R.drawable.paly_share);
                    handler.removeCallbacks(seekrunnable);

                }
                Intent share = new Intent(Intent.ACTION_SEND);
                if (videoFile.exists()) {
                    Log.e("Share Video FIle", "Exists");
                    Uri screenshotUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        screenshotUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", videoFile);
                    } else {
                        screenshotUri = Uri.fromFile(videoFile);
                    }
                    share.setType("video/mp4");
                    share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    startActivity(Intent.createChooser(share, "Share video using"));
                } else {
                    Toast.makeText(SWI_SaveVideoActivity.this, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Removes the notification with id 1001 from this app's notification manager.
     */
    public void cancelNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
        nMgr.cancel(1001);
    }


    /**
     * Pauses playback, then shows a confirmation dialog with yes and no buttons. Yes deletes the
     * video (which also finishes the activity) and dismisses the dialog; no only dismisses it.
     */
    public void open(View view) {
        if (videoView.isPlaying()) {
            videoView.pause();
            ivBtnPreview.setImageResource(R.drawable.paly_share);
            play_pause1.setImageResource(R.drawable.paly_share);
            handler.removeCallbacks(seekrunnable);
        }
        Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        d.setContentView(R.layout.swi_dialog_delete);
        maintext = (TextView) d.findViewById(R.id.maintext);
        img_btn_yes = (ImageView) d.findViewById(R.id.img_btn_yes);
        img_btn_no = (ImageView) d.findViewById(R.id.img_btn_no);
        maindailog = (LinearLayout) d.findViewById(R.id.maindailog);
        popuplayout_dialog();

        maintext.setText(getResources().getString(R.string.delete_msg));

        img_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteVideo();
                d.dismiss();


            }
        });
        img_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                d.dismiss();
            }
        });
        d.show();


    }

    String videoPath;

    /**
     * Sets the path and sizes the VideoView to the full display in pixels. The prepared listener
     * starts playback and sets up the seek bar, the error listener stops polling, and the
     * completion listener starts the video again from the beginning, so playback loops.
     */
    void initVideoView() {
        videoView.setVideoPath(videoPath);
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeks to the current position, which is 0 on the first prepare.
                videoView.seekTo(videoView.getCurrentPosition());
                ivBtnPreview.setImageResource(R.drawable.pause_share);
                play_pause1.setImageResource(R.drawable.pause_share);
                videoView.start();
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                duration = mp.getDuration();
                seekVideo.setMax(duration);
                try {
                    tvSeekRight.setText("" + formatTimeUnit(duration));
                } catch (Exception e) {

                }
                isVgood = true;
                handler.postDelayed(seekrunnable, 50);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer player, int arg1, int arg2) {
                // Returning true marks the error as handled, so the VideoView does not go on to
                // its own error handling.
                isVgood = false;
                Toast.makeText(getApplicationContext(), "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
                try {
                    handler.removeCallbacks(seekrunnable);
                } catch (Exception e) {

                }
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivBtnPreview.setImageResource(R.drawable.pause_share);
                play_pause1.setImageResource(R.drawable.pause_share);
                videoView.start();
                seekVideo.setProgress(0);
                tvSeekLeft.setText("00:00");
                duration = mp.getDuration();
                seekVideo.setMax(duration);

                try {
                    tvSeekRight.setText("" + formatTimeUnit(duration));
                } catch (Exception e) {

                }
                isVgood = true;
                handler.postDelayed(seekrunnable, 50);


            }
        });
    }

    /**
     * Polls the playback position every 50 ms and mirrors it on the seek bar and the left label.
     * It reschedules itself only while the video plays, so after a pause or at the end it stops
     * until a start path posts it again.
     */
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView != null && videoView.isPlaying()) {
                int currentPos = videoView.getCurrentPosition();
                seekVideo.setProgress(currentPos);
                try {
                    tvSeekLeft.setText("" + formatTimeUnit(currentPos));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.postDelayed(seekrunnable, 50);
            }
        }
    };


    /**
     * Formats milliseconds as minutes and leftover seconds. For example, 125000 gives 2 minutes
     * and 125 - 120 = 5 seconds, which prints as "02:05". Minutes are not wrapped into hours, so
     * 3725000 prints as "62:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

    }

    /**
     * Returns the string without its final character and throws on an empty string.
     */
    private static String removeLastChar(String s) {
        return s.substring(0, s.length() - 1);
    }

    /**
     * Returns to SWI_MainActivity as the root of a new task by clearing the current task, then
     * finishes this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SWI_MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Deletes the file, then broadcasts a media scan of its path so the media store can drop the
     * entry. Before KitKat, it broadcasts MEDIA_MOUNTED for the whole external storage instead. It
     * ends by finishing the activity.
     */
    void deleteVideo() {
        videoFile.delete();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent deleteIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(videoFile);
            deleteIntent.setData(uri);
            sendBroadcast(deleteIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        finish();

    }


    /**
     * Builds "<folder path>/<timestamp>.<extension>", where getFolderPath creates the folder under
     * external storage if needed; for example, extension "mp4" ends the name with
     * ".<timestamp>.mp4" after the slash.
     */
    public static String getFullFileName(String folderName, String extension) {
        StringBuilder filename = new StringBuilder();
        filename.append(getFolderPath(folderName) + "/");
        filename.append(getDateFileName());
        filename.append(".");
        filename.append(extension);
        return filename.toString();
    }

    /**
     * Returns null for a null name; otherwise it resolves the name under external storage, creates
     * missing directories, and returns the absolute path.
     */
    public static String getFolderPath(String folderName) {
        if (folderName == null) {
            return null;
        }
        File rootFolder = new File(Environment.getExternalStorageDirectory(),
                folderName);
        if (!rootFolder.exists()) {
            rootFolder.mkdirs();
        }
        return rootFolder.getAbsolutePath();
    }

    /**
     * Uses a second-precision timestamp, so two calls within the same second give the same name.
     * If formatting throws, it falls back to the hex string of a random UUID's hash.
     */
    public static String getDateFileName() {
        String filename;
        try {
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            filename = s.format(Calendar.getInstance().getTime());
        } catch (Exception ex) {
            filename = Integer.toHexString(UUID.randomUUID().hashCode());
        }
        return filename;
    }

    /**
     * Scales each button from a 1080x1920 reference to the current screen. For example, on a
     * 720x1280 display, 720 * 90 / 1080 = 60 and 1280 * 90 / 1920 = 60, giving a 60x60 pixel
     * button. delete_ll and share_ll share one LayoutParams object.
     */
    void popuplayout() {

        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 90 / 1080, (getResources().getDisplayMetrics().heightPixels) * 90 / 1920);
        imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        back_ll.setLayoutParams(imgParams);
        RelativeLayout.LayoutParams imgParams1 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 90 / 1080, (getResources().getDisplayMetrics().heightPixels) * 90 / 1920);
        imgParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        delete_ll.setLayoutParams(imgParams1);
        share_ll.setLayoutParams(imgParams1);

        RelativeLayout.LayoutParams imgParams2 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 85 / 1080, (getResources().getDisplayMetrics().heightPixels) * 85 / 1920);
        imgParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivBtnPreview.setLayoutParams(imgParams2);

        RelativeLayout.LayoutParams imgParams3 = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 122 / 1080, (getResources().getDisplayMetrics().heightPixels) * 122 / 1920);
        imgParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        play_pause1.setLayoutParams(imgParams3);
    }

    /**
     * Sizes the delete dialog the same way as popuplayout, from 1080x1920 reference values. It
     * must run after open has found the dialog's views, because it sets their layout params.
     */
    void popuplayout_dialog() {

        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 222 / 1080, (getResources().getDisplayMetrics().heightPixels) * 91 / 1920);
        imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_btn_yes.setLayoutParams(imgParams);
        img_btn_no.setLayoutParams(imgParams);

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textParams.setMargins(25, 0, 25, 0);
        maintext.setLayoutParams(textParams);

        RelativeLayout.LayoutParams dailogParams = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 710 / 1080, (getResources().getDisplayMetrics().heightPixels) * 525 / 1920);
        dailogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        maindailog.setLayoutParams(dailogParams);

    }

    /**
     * Deletes depth-first, children before the directory itself, since File.delete does not remove
     * a directory that still has entries.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }
}
