package com.calvitia.lyricalvm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class SWI_ScalingUtilities {

    /**
     * Decodes the file at no less than about width x height, halving it while it stays larger.
     */
    public static Bitmap checkBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales the bitmap to cover width x height and cuts off what sticks out on either side.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int width, int height) {
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        int cropWidth = Math.round(width / scale);
        int cropHeight = Math.round(height / scale);
        Rect src = new Rect((source.getWidth() - cropWidth) / 2, (source.getHeight() - cropHeight) / 2, 0, 0);
        src.right = src.left + cropWidth;
        src.bottom = src.top + cropHeight;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, src, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Makes a width x height frame: the background bitmap fills it and the photo, fitted inside
     * and scaled by scale, is drawn over its centre, turned by rotation degrees.
     */
    public static Bitmap convertSameSize(Bitmap photo, Bitmap background, int width, int height, float scale, float rotation) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(background, null, new Rect(0, 0, width, height), paint);
        float fit = Math.min((float) width / photo.getWidth(), (float) height / photo.getHeight()) * scale;
        Matrix matrix = new Matrix();
        matrix.postTranslate(-photo.getWidth() / 2f, -photo.getHeight() / 2f);
        matrix.postScale(fit, fit);
        matrix.postRotate(rotation);
        matrix.postTranslate(width / 2f, height / 2f);
        canvas.drawBitmap(photo, matrix, paint);
        return result;
    }
}
