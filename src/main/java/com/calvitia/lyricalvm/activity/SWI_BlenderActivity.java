/*
 * Lets the user blend the cropped image over the layout at an adjustable alpha, then renders the
 * whole relsave layout into an RGB_565 bitmap and writes it to a PNG. Layout sizes are computed
 * once in onCreate from screen pixels against a 1080x1920 reference. The interstitial is created
 * in onCreate, but a request is made only when SWI_Splash.isFromPlayStore is set, which decides
 * which click path runs. In the non-spectrum path, storeToStorage sets a result and finishes this
 * activity before the click handler starts the next screen, so both the result and the new screen
 * take effect.
 */
package com.calvitia.lyricalvm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.calvitia.lyricalvm.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Overlays Utills.cropImg with adjustable opacity. On confirm, it captures relsave into a PNG and
 * opens SWI_Create_Video_Activity, or, for a single photo ("intentfrom" "spectrum"), saves it with
 * saveImage and opens SWI_MakerSpecActivity.
 */
public class SWI_BlenderActivity extends Activity {
    ImageView back, img_btn_yes_final, imagemain, simpleeffect;
    SeekBar imageopacity;
    /**
     * The frame that bitmapResize fits into: full screen width, and screen height minus 300/1920
     * of it.
     */
    int fheight, fwidth;
    Button skip;
    int wid, hei;
    /**
     * Source bitmap dimensions read by bitmapResize.
     */
    int bheight, bwidth;
    RelativeLayout headerLayoutcrea, box;
    Bitmap myBitmap, relbitmap;
    ProgressDialog dialog;
    Button effect;
    RelativeLayout relsave;
    InterstitialAd interstitialAd;
    /**
     * Static, so the last file chosen by saveImage stays reachable after this activity is gone. It
     * is assigned before the write, so it names the target even when the write fails.
     */
    public static File fileimg;
    boolean spectrum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swi_activty_blender);

        loadInterstitial();

        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        headerLayoutcrea = findViewById(R.id.headerLayoutcrea);
        box = findViewById(R.id.box);
        simpleeffect = findViewById(R.id.simpleeffect);
        back = findViewById(R.id.img_backblender);
        img_btn_yes_final = findViewById(R.id.img_btn_yes_final);
        imagemain = findViewById(R.id.imagemain);
        imageopacity = findViewById(R.id.imageopacity);
        relsave = findViewById(R.id.relsave);
        // The literal is compared first, so a missing extra (null) gives false instead of
        // throwing.
        spectrum = "spectrum".equals(getIntent().getStringExtra("intentfrom"));

        wid = getResources().getDisplayMetrics().widthPixels;
        hei = getResources().getDisplayMetrics().heightPixels;

        // On a 1920 px tall screen this is 300 px, leaving fheight 1620. On 1280 px it is 200,
        // leaving 1080.
        int heightlay = getResources().getDisplayMetrics().heightPixels * 300 / 1920;

        fheight = hei - heightlay;
        fwidth = getResources().getDisplayMetrics().widthPixels;

        // Full width (the *1080/1080 factor cancels) and 150/1920 of the height, for example 100
        // px on a 1280 px screen. The header below uses the same size.
        RelativeLayout.LayoutParams b = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080, getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        b.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        box.setLayoutParams(b);

        RelativeLayout.LayoutParams hea = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080, getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        headerLayoutcrea.setLayoutParams(hea);
        RelativeLayout.LayoutParams b1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 90 / 1080, getResources().getDisplayMetrics().heightPixels * 90 / 1920);
        b1.addRule(RelativeLayout.CENTER_VERTICAL);
        b1.setMargins(getResources().getDisplayMetrics().widthPixels * 20 / 1080, 0, 0, 0);
        back.setLayoutParams(b1);

        RelativeLayout.LayoutParams b2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 90 / 1080, getResources().getDisplayMetrics().heightPixels * 90 / 1920);
        b2.addRule(RelativeLayout.CENTER_VERTICAL);
        b2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        b2.setMargins(0, 0, getResources().getDisplayMetrics().widthPixels * 20 / 1080, 0);
        img_btn_yes_final.setLayoutParams(b2);

        // Applies an equal set of size and left-margin params to back again, replacing the ones
        // set just above.
        popuplayout();

        imageopacity.setProgress(102);
        imageopacity.setMax(255);

        dialog = new ProgressDialog(SWI_BlenderActivity.this);
        dialog.setMessage("please wait...");
        dialog.setCancelable(false);

        if (Utills.cropImg != null) {
            imagemain.setImageBitmap(Utills.cropImg);
        }

        // ImageView.setAlpha(int) takes 0..255, so 102 starts the overlay at about 40% opacity.
        imagemain.setAlpha(102);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        imageopacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Values below 10 are ignored and the last alpha of 10 or more stays. Dragging to
                // 5 after 40, for example, leaves alpha at 40, so the image never becomes nearly
                // invisible.
                if (progress >= 10) {
                    Log.d("opacity", progress + "-change");
                    imagemain.setAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        img_btn_yes_final.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches save and open the same screen, or say the save failed and stay.
                // With a loaded ad, that work is deferred until the ad is closed.
                if (interstitialAd.isLoaded()) {
                    // The listener is attached just before show, so the capture happens only after
                    // the ad is closed.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            relbitmap = getBitmapFromView(relsave);
                            // The single-photo flow saves a new timestamped file. The other flow
                            // overwrites IMG_0.png and also finishes this activity with a result.
                            if (!(spectrum ? saveImage(relbitmap) : storeToStorage(relbitmap))) {
                                Toast.makeText(getApplicationContext(), "Image could not be saved. Please try again..", Toast.LENGTH_LONG).show();
                                return;
                            }
                            Intent in = new Intent(SWI_BlenderActivity.this, spectrum ? SWI_MakerSpecActivity.class : SWI_Create_Video_Activity.class);
                            in.putExtra("intentfrom", "effect");
                            startActivity(in);
                        }
                    });
                    interstitialAd.show();
                } else {
                    relbitmap = getBitmapFromView(relsave);
                    if (!(spectrum ? saveImage(relbitmap) : storeToStorage(relbitmap))) {
                        Toast.makeText(getApplicationContext(), "Image could not be saved. Please try again..", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent in = new Intent(SWI_BlenderActivity.this, spectrum ? SWI_MakerSpecActivity.class : SWI_Create_Video_Activity.class);
                    in.putExtra("intentfrom", "effect");
                    startActivity(in);
                }


            }
        });
    }

    /**
     * Always writes to IMG_0.png under app_name/temp_images, replacing the previous file. Only
     * when compress succeeds is the path returned under "crop_image" with RESULT_OK, and this
     * activity finished. Returns whether the image was written.
     */
    private boolean storeToStorage(Bitmap bmp) {

        // Path is <external storage>/<app_name>/<temp_images>/IMG_0.png. mkdirs also creates
        // missing parents, and its result is not checked.
        File sddir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), getResources().getString(R.string.app_name));
        if (!sddir.exists()) {
            sddir.mkdirs();
        }
        File tempDir = new File(sddir, getResources().getString(R.string.temp_images));
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        File pictureFile = new File(tempDir, "IMG_" + 0 + ".png");

        // Removes the previous capture, so only one IMG_0.png exists at a time.
        if (pictureFile.exists()) {
            pictureFile.delete();

        }
        try {
            FileOutputStream out = new FileOutputStream(pictureFile);
            // PNG is lossless, so the quality value 100 has no effect.
            boolean iscompress = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The media-scan broadcast is sent whether or not compress succeeded.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(pictureFile.getAbsolutePath()))));
            // setResult must come before finish for the path to reach the activity that started
            // this one for a result.
            if (iscompress) {
                Intent intent = new Intent(SWI_BlenderActivity.this, SWI_Video_Play_Activity.class);
                intent.putExtra("crop_image", pictureFile.getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();
            }
            // A failure to flush or close is only printed and does not change the returned value.
            try {
                out.flush();
                out.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return iscompress;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * The name includes the current time in ms, so each call in a different millisecond gets a new
     * file. The file is kept in the static fileimg. PNG is lossless, so the quality value 90 is
     * ignored. Returns whether the image was written.
     */
    private boolean saveImage(Bitmap bitmap) {
        String root = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name);
        File mydir = new File(root + "/tempeffect");
        // Creates missing directories. Its boolean result is ignored, and a failure shows up as an
        // exception when opening the stream.
        mydir.mkdirs();
        String fname = "Image" + "-" + System.currentTimeMillis() + ".png";
        fileimg = new File(mydir, fname);
        if (fileimg.exists())
            fileimg.delete();

        try {
            FileOutputStream out = new FileOutputStream(fileimg);
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            return written;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Draws the view at its current laid-out size, so it must already be measured, because
     * createBitmap throws IllegalArgumentException for a zero width or height. RGB_565 has no
     * alpha channel, so the blended overlay is flattened into opaque pixels at 2 bytes each.
     */
    public static Bitmap getBitmapFromView(RelativeLayout view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnedBitmap);

        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.TRANSPARENT);
        view.draw(canvas);

        return returnedBitmap;
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The ad object is always created, so isLoaded() in the click handler is safe to call. Without
     * a request it stays unloaded and the handler takes the direct branch.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(SWI_BlenderActivity.this);
        interstitialAd.setAdUnitId(this.getString(R.string.beat_blendeffect_intertial));
        if (SWI_Splash.isFromPlayStore) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(SWI_BlenderActivity.this));
        }
    }

    void popuplayout() {
        RelativeLayout.LayoutParams b1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 90 / 1080, getResources().getDisplayMetrics().heightPixels * 90 / 1920);
        b1.addRule(RelativeLayout.CENTER_VERTICAL);
        b1.setMargins(getResources().getDisplayMetrics().widthPixels * 20 / 1080, 0, 0, 0);
        back.setLayoutParams(b1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public Bitmap bitmapResize() {
        int reqWidth = fwidth;
        int reqHeight = fheight;
        // Fit the bitmap inside the frame while keeping its aspect ratio
        if (bwidth >= bheight) {
            // Example: a 2000x1000 bitmap in a 1080x1620 frame gives scaledHeight 540, which fits,
            // so 1080x540. A 1000x900 bitmap in 1080x900 gives 972, which is too tall, so the
            // width becomes 1080*900/972 = 1000, giving 1000x900.
            int scaledHeight = bheight * reqWidth / bwidth;
            if (scaledHeight > reqHeight) {
                reqWidth = reqWidth * reqHeight / scaledHeight;
            } else {
                reqHeight = scaledHeight;
            }
        } else {
            // Example: a 1000x3000 bitmap in 1080x1620 gives scaledWidth 1000*1620/3000 = 540,
            // which fits, so 540x1620.
            int scaledWidth = bwidth * reqHeight / bheight;
            if (scaledWidth > reqWidth) {
                reqHeight = reqHeight * reqWidth / scaledWidth;
            } else {
                reqWidth = scaledWidth;
            }
        }
        return Bitmap.createScaledBitmap(myBitmap, reqWidth, reqHeight, true);
    }
}
