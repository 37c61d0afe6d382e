/* Stand-in for the Android-Image-Cropper view (not served by Maven Central): shows the image and
 * crops the centred largest part of it with the set aspect ratio. */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private int aspectX = 1, aspectY = 1;
    private boolean fixedAspectRatio;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setImageUriAsync(final Uri uri) {
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream in = getContext().getContentResolver().openInputStream(uri);
                    final Bitmap decoded = BitmapFactory.decodeStream(in);
                    in.close();
                    if (decoded != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setImageBitmap(decoded);
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }
        }.start();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        if (!fixedAspectRatio) {
            return bitmap;
        }
        int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * aspectX / aspectY);
        int height = Math.min(bitmap.getHeight(), width * aspectY / aspectX);
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }
}
