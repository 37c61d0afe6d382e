/* Stand-in for the ImageCropView library (not served by Maven Central): shows the image and crops
 * the centred largest part of it with the set aspect ratio. */
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageCropView extends ImageView {
    private Bitmap bitmap;
    private int aspectX = 1, aspectY = 1;

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * aspectX / aspectY);
        int height = Math.min(bitmap.getHeight(), width * aspectY / aspectX);
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }
}
