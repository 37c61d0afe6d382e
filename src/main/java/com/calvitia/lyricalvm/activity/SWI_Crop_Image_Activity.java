/*
 * Shows a progress dialog, reads the slot index from the "position" extra and takes the shared
 * gallery bitmap. Half a second later the resize runnable fixes the crop view at its measured size
 * and loads the bitmap into it. The rotate button turns the working bitmap a quarter turn
 * counterclockwise per tap. The crop button writes the cropped region under app_name/temp_images
 * and returns RESULT_OK with the path. Back closes the dialog and returns RESULT_CANCELED.
 */
package com.calvitia.lyricalvm.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.calvitia.lyricalvm.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops SWI_Video_Play_Activity.galleryImage to 9:16 and saves it as IMG_<position>.png. The path
 * and position go back to the caller as the result.
 */
public class SWI_Crop_Image_Activity extends AppCompatActivity {

    ImageView btn_crop;
    DisplayMetrics metrics;
    ImageCropView crop_image_view;
    /**
     * The working bitmap. Each rotation replaces it, and it is what resize loads into the crop
     * view.
     */
    Bitmap crop_bmp = null;
    ImageView btn_rotate;
    /**
     * Slot index from the "position" extra, 0 when the extra is absent. It names the output file
     * and is sent back in the result.
     */
    int img_pos = 0;
    int screenheight, screenwidth;

    Handler handler;
    ProgressDialog pd;
    ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swi_activity_cropmain);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        btn_crop = findViewById(R.id.btn_crop);
        btn_rotate = findViewById(R.id.btn_rotate);
        crop_image_view = findViewById(R.id.image_cropview);
        img_back = findViewById(R.id.img_back);

        // Sized as 90/1080 of the screen width by 90/1920 of its height, for example 60x60 on a
        // 720x1280 screen. LinearLayout params are used here, so img_back's parent is expected to
        // be a LinearLayout.
        int backWidth = getResources().getDisplayMetrics().widthPixels * 90 / 1080;
        int backHeight = getResources().getDisplayMetrics().heightPixels * 90 / 1920;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(backWidth, backHeight);
        img_back.setLayoutParams(params);

        crop_image_view.setAspectRatio(9, 16);

        pd = new ProgressDialog(this);
        pd.setMessage("Please Wait");
        pd.setCancelable(false);
        // The dialog closes in resize, on back, or on destroy. If galleryImage is null there is
        // nothing to crop, and the screen closes.
        pd.show();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            img_pos = bundle.getInt("position");
        }
        crop_bmp = SWI_Video_Play_Activity.galleryImage;
        if (crop_bmp != null) {
            handler = new Handler();
            // resize reads the crop view's measured width and height, which are zero until layout
            // has run. The delay lets layout finish first.
            handler.postDelayed(new resize(), 500);
        } else {
            // finish triggers onDestroy, which closes the dialog shown above.
            finish();
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pd != null) {
                    pd.dismiss();
                }
                SWI_Crop_Image_Activity.this.setResult(RESULT_CANCELED);
                SWI_Crop_Image_Activity.this.finish();

            }
        });


        btn_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Matrix m = new Matrix();
                // A negative angle rotates counterclockwise, so width and height swap. A 1080x1920
                // bitmap becomes 1920x1080, and four taps bring back the original orientation.
                m.postRotate(-90);
                // Scaling to the same width and height produces a copy, and the rotation is
                // applied to that copy.
                Bitmap bmp = Bitmap.createScaledBitmap(crop_bmp, crop_bmp.getWidth(),
                        crop_bmp.getHeight(), true);
                crop_bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                crop_image_view.setImageBitmap(crop_bmp);
            }
        });

        btn_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first slot's crop is also kept in Utills.cropImg, the image the blend replaces.
                Bitmap cropped = crop_image_view.getCroppedImage();
                if (img_pos == 0) {
                    Utills.cropImg = cropped;
                }

                storeToStorage(cropped);
            }
        });

        // One params object is shared by both buttons: 322/1080 of the screen width by 106/1920 of
        // its height, which is 322x106 on a 1080x1920 screen.
        RelativeLayout.LayoutParams rel_param = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 322 / 1080,
                getResources().getDisplayMetrics().heightPixels * 106 / 1920);
        rel_param.addRule(RelativeLayout.CENTER_IN_PARENT);
        btn_rotate.setLayoutParams(rel_param);
        btn_crop.setLayoutParams(rel_param);

    }


    private void storeToStorage(Bitmap bmp) {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), getResources().getString(R.string.app_name));
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File temp = new File(folder, getResources().getString(R.string.temp_images));
        if (!temp.exists()) {
            temp.mkdirs();
        }

        // One fixed name per slot, so cropping the same position again overwrites the earlier
        // file.
        File file_path = new File(temp, "IMG_" + (img_pos) + ".png");
        if (file_path.exists()) {
            file_path.delete();

        }

        try {
            FileOutputStream out = new FileOutputStream(file_path);
            boolean compressed = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

            // The media scan request is sent whether or not compress succeeded.
            Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(file_path.getAbsolutePath())));
            sendBroadcast(scanFileIntent);

            // finish does not return from this method, so the flush and close below still run.
            // When compress returns false, no result is set and the screen stays open without a
            // message.
            if (compressed) {
                Intent in = new Intent(SWI_Crop_Image_Activity.this, SWI_Video_Play_Activity.class);
                in.putExtra("crop_image", file_path.getAbsolutePath());
                in.putExtra("position", img_pos);
                setResult(RESULT_OK, in);
                finish();
            }

            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image could not be saved. Please try again..", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dialog is still showing if back is pressed before resize has run.
        if (pd != null) {
            pd.dismiss();
        }
        this.setResult(RESULT_CANCELED);
        this.finish();
    }


    public Bitmap bitmapResize(Bitmap imageBitmap) {
        int newWidth = crop_image_view.getWidth();
        int newHeight = crop_image_view.getHeight();

        int width = imageBitmap.getWidth();
        int height = imageBitmap.getHeight();
        if (width >= height) {
            newHeight = (newWidth * height) / width;
            if (newHeight > crop_image_view.getHeight()) {
                newWidth = (crop_image_view.getHeight() * newWidth) / newHeight;
                newHeight = crop_image_view.getHeight();
            }
        } else {
            newWidth = (newHeight * width) / height;
            if (newWidth > crop_image_view.getWidth()) {
                newHeight = (crop_image_view.getWidth() * newHeight) / newWidth;
                newWidth = crop_image_view.getWidth();
            }
        }

        return Bitmap.createScaledBitmap(imageBitmap, newWidth, newHeight, true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity when it finishes before
        // resize runs.
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Copies the crop view's current size into its layout params as fixed pixel values, then sets
     * the bitmap. The dialog is dismissed first, so an exception from the LinearLayout cast or
     * later steps is swallowed with the dialog already closed.
     */
    public class resize implements Runnable {

        @Override
        public void run() {
            try {
                if (crop_bmp != null) {
                    pd.dismiss();
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) crop_image_view.getLayoutParams();
                    lp.width = crop_image_view.getWidth();

                    lp.height = crop_image_view.getHeight();

                    crop_image_view.setLayoutParams(lp);
                    crop_image_view.setImageBitmap(crop_bmp);
                }
            } catch (Exception e) {

            }
        }
    }
}
