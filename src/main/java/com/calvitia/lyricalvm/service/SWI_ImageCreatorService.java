/*
 * Renders transition frames between consecutive photos into numbered JPEG files and appends their
 * paths to the application's videoImages list. Each intent records the requested theme, builds the
 * ordered input path list from the temp directory, resets state and starts an AsyncTask whose
 * background work runs createImages. For each neighbouring pair, both images are scaled to the
 * video size, a theme effect produces up to ANIMATED_FRAME frames, and each frame is written and
 * queued. Work stops once the application's current theme differs from the requested one or
 * isBreak is set, and the static isImageComplete flag tells other code when it has ended.
 */
package com.calvitia.lyricalvm.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.activity.AppOpenManager;
import com.calvitia.lyricalvm.activity.SWI_AnimationActivity;
import com.calvitia.lyricalvm.activity.SWI_MyApplication;
import com.calvitia.lyricalvm.mask.SWI_FinalMaskBitmap3D;
import com.calvitia.lyricalvm.utils.SWI_Cons;
import com.calvitia.lyricalvm.utils.SWI_FileUtils;
import com.calvitia.lyricalvm.utils.SWI_ScalingUtilities;
import com.calvitia.lyricalvm.utils.SWI_Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class SWI_ImageCreatorService extends IntentService {

    /**
     * Listing of the temp directory from the last getImageFromSd; only its length is used here, to
     * count inputs.
     */
    public static File[] arr_files;

    public static final String ACTION_CREATE_NEW_THEME_IMAGES = "ACTION_CREATE_NEW_THEME_IMAGES";
    public static final String ACTION_UPDATE_THEME_IMAGES = "ACTION_UPDATE_THEME_IMAGES";
    public static final String EXTRA_SELECTED_THEME = "selected_theme";
    /**
     * Theme name taken from the intent; isSameTheme compares it with the application's current
     * theme to notice a switch.
     */
    public String selectedTheme;
    /**
     * Ordered absolute input paths img00000.jpg, img00001.jpg and so on; pair i blends entries i
     * and i+1.
     */
    public ArrayList<String> arr_lst1 = new ArrayList<>();
    boolean check = false;

    /**
     * Static so other classes can poll it: false while frames are being produced, true once the
     * loop ends or is broken off.
     */
    public static boolean isImageComplete = false;
    int totalImages;
    SWI_MyApplication application;
    public static ArrayList<Bitmap> arrayList;
    public static final Object mLock = new Object();

    /**
     * IntentService needs a no-argument constructor so the system can create the service; the
     * class name becomes the worker thread name.
     */
    public SWI_ImageCreatorService() {
        this(SWI_ImageCreatorService.class.getName());
    }

    public SWI_ImageCreatorService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cached because createImages reads the selected theme, edit state and videoImages from
        // it.
        application = SWI_MyApplication.getInstance();
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        selectedTheme = intent.getStringExtra(EXTRA_SELECTED_THEME);
        arr_lst1.clear();

        arrayList = SWI_Cons.savebmp1;

        // Must run before createImages, which reads arr_lst1 to decide how many pairs exist.
        getImageFromSd();

        application.initArray();
        // Reset before the task starts so callers polling the flag see work in progress.
        isImageComplete = false;

        // onHandleIntent returns right after this; the task does the image work in the background
        // and its onPostExecute marks completion.
        new ProcessImage1().execute();

    }

    class ProcessImage1 extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            createImages();

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Set again after createImages has already set it, then the service stops itself.
            isImageComplete = true;
            stopSelf();
            isSameTheme();
        }
    }

    /**
     * Walks pairs (i, i+1) while i < size - 1, so n inputs give n - 1 transitions and zero or one
     * input gives none. For i > 0 the previous pair's second bitmap becomes this pair's first, so
     * each photo is normally decoded once.
     */
    private void createImages() {

        AppOpenManager.needToShow = false;
        long sTime = System.currentTimeMillis();
        totalImages = arr_lst1.size();
        Bitmap bitmap2 = null;
        Bitmap mbitmap1 = null;
        int bCtr = 0;
        int i = 0;
        // Theme and isBreak are rechecked per pair and again per frame, so a theme switch or break
        // ends work within one frame.
        while (i < arr_lst1.size() - 1 && isSameTheme() && !SWI_MyApplication.isBreak) {
            try {

                // The output directory is chosen by theme name, so frames for different themes go
                // to separate folders.
                File imageDirectory = SWI_FileUtils.getImageDirectory(application.selectedTheme.toString());

                if (i == 0) {
                    // The same load, centre-crop and convertSameSize sequence prepares every image
                    // at VIDEO_WIDTH by VIDEO_HEIGHT so masks and frames line up.
                    Bitmap Load_mBitmap = SWI_ScalingUtilities.checkBitmap(arr_lst1.get(i).toString(), SWI_MyApplication.VIDEO_WIDTH, SWI_MyApplication.VIDEO_HEIGHT);
                    Bitmap bmp_after = SWI_ScalingUtilities.scaleCenterCrop(Load_mBitmap, SWI_MyApplication.VIDEO_WIDTH, SWI_MyApplication.VIDEO_HEIGHT);

                    mbitmap1 = SWI_ScalingUtilities.convertSameSize(Load_mBitmap, bmp_after, SWI_MyApplication.VIDEO_WIDTH, SWI_MyApplication.VIDEO_HEIGHT, SWI_Utils.DEFAULT_FONT_SCALE, 0.0f);

                    // Only the convertSameSize result is kept; the decoded and cropped inputs are
                    // recycled here.
                    bmp_after.recycle();
                    Load_mBitmap.recycle();
                    System.gc();
                } else {

                    // The previous pair's second image is reused and is reloaded only when it is
                    // missing or recycled.
                    if (bitmap2 == null || bitmap2.isRecycled()) {
                        Bitmap Load_mBitmap = SWI_ScalingUtilities.checkBitmap(arr_lst1.get(i).toString(), SWI_MyApplication.VIDEO_WIDTH, SWI_MyApplication.VIDEO_HEIGHT);
                        Bitmap bmp_after = SWI_ScalingUtilities.scaleCenterCrop(Load_mBitmap, SWI_MyApplication.VIDEO_WIDTH, SWI_MyApplication.VIDEO_HEIGHT);

                        bitmap2 = SWI_ScalingUtilities.convertSameSize(Load_mBitmap, bmp_after, SWI_MyApplication.VIDEO_WIDTH, SWI_MyApplication.VIDEO_HEIGHT, SWI_Utils.DEFAULT_FONT_SCALE, 0.0f);

                        bmp_after.recycle();
                        Load_mBitmap.recycle();
                    }
                    mbitmap1 = bitmap2;
                }

                Bitmap Load_mBitmap = SWI_ScalingUtilities.checkBitmap(arr_lst1.get(i + 1).toString(), SWI_MyApplication.VIDEO_WIDTH, SWI_MyApplication.VIDEO_HEIGHT);
                Bitmap bmp_after = SWI_ScalingUtilities.scaleCenterCrop(Load_mBitmap, SWI_MyApplication.VIDEO_WIDTH, SWI_MyApplication.VIDEO_HEIGHT);

                bitmap2 = SWI_ScalingUtilities.convertSameSize(Load_mBitmap, bmp_after, SWI_MyApplication.VIDEO_WIDTH, SWI_MyApplication.VIDEO_HEIGHT, SWI_Utils.DEFAULT_FONT_SCALE, 0.0f);

                bmp_after.recycle();
                Load_mBitmap.recycle();
                System.gc();

                // Shared mask geometry is reset before the effect is initialised with this pair's
                // two bitmaps.
                SWI_FinalMaskBitmap3D.reinitRect();
                // Effects cycle through the theme's list; with 5 effects, pair 7 uses index 7 % 5
                // = 2.
                SWI_FinalMaskBitmap3D.EFFECT effect = application.selectedTheme.getTheme().get(i % application.selectedTheme.getTheme().size());

                Random random = new Random();
                effect.initBitmaps(mbitmap1, bitmap2);

                Bitmap banner = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();

                Bitmap frame = null;
                for (int k = 0; k < SWI_FinalMaskBitmap3D.ANIMATED_FRAME && isSameTheme() && !SWI_MyApplication.isBreak; k++) {
                    // For these named effects the mask is composited: the first image is copied,
                    // the mask erases its shape with DST_OUT, then the mask bitmap itself becomes
                    // the frame, with the second image drawn and the cut first image laid on top.
                    if (effect.toString().equalsIgnoreCase("PIN_WHEEL") ||
                            effect.toString().equalsIgnoreCase("LEAF") ||
                            effect.toString().equalsIgnoreCase("SKEW_LEFT_SPLIT") ||
                            effect.toString().equalsIgnoreCase("SKEW_RIGHT_SPLIT") ||
                            effect.toString().equalsIgnoreCase("SKEW_LEFT_MEARGE") ||
                            effect.toString().equalsIgnoreCase("SKEW_RIGHT_MEARGE") ||
                            effect.toString().equalsIgnoreCase("HORIZONTAL_COLUMN_DOWNMASK") ||
                            effect.toString().equalsIgnoreCase("VERTICAL_COLUMN_DOWNMASK") ||
                            effect.toString().equalsIgnoreCase("OPEN_DOOR") ||
                            effect.toString().equalsIgnoreCase("CROSS_IN") ||
                            effect.toString().equalsIgnoreCase("VERTICAL_RECT") ||
                            effect.toString().equalsIgnoreCase("CROSS_OUT") ||
                            effect.toString().equalsIgnoreCase("SET_ZOOM_IN") ||
                            effect.toString().equalsIgnoreCase("VERTICAL_RECT") ||
                            effect.toString().equalsIgnoreCase("ECLIPSE_IN") ||
                            effect.toString().equalsIgnoreCase("LEAF") ||
                            effect.toString().equalsIgnoreCase("FOUR_TRIANGLE") ||
                            effect.toString().equalsIgnoreCase("RECT_RANDOM") ||
                            effect.toString().equalsIgnoreCase("SQUARE_IN") ||
                            effect.toString().equalsIgnoreCase("SQUARE_OUT") ||
                            effect.toString().equalsIgnoreCase("DIAMOND_OUT") ||
                            effect.toString().equalsIgnoreCase("DIAMOND_IN") ||
                            effect.toString().equalsIgnoreCase("CIRCLE_IN") ||
                            effect.toString().equalsIgnoreCase("CIRCLE_OUT") ||
                            effect.toString().equalsIgnoreCase("CIRCLE_LEFT_BOTTOM") ||
                            effect.toString().equalsIgnoreCase("CIRCLE_RIGHT_BOTTOM") ||
                            effect.toString().equalsIgnoreCase("CIRCLE_LEFT_TOP") ||
                            effect.toString().equalsIgnoreCase("CIRCLE_RIGHT_TOP")

                    ) {
                        Bitmap mut_bit = Bitmap.createBitmap(SWI_MyApplication.VIDEO_WIDTH, SWI_MyApplication.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);

                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

                        Canvas c = new Canvas(mut_bit);
                        c.drawBitmap(mbitmap1, 0, 0, null);
                        // If getMask returns null, frame keeps its previous value.
                        if (effect.getMask(mbitmap1, bitmap2, k) != null) {
                            c.drawBitmap(effect.getMask(mbitmap1, bitmap2, k), 0, 0, paint);
                            frame = effect.getMask(mbitmap1, bitmap2, k);
                            c = new Canvas(frame);
                            c.drawBitmap(bitmap2, 0, 0, null);
                            c.drawBitmap(mut_bit, 0, 0, new Paint());
                        }
                    } else {

                        // Other effects return the finished frame directly.
                        frame = effect.getMask(mbitmap1, bitmap2, k);
                    }
                    if (isSameTheme()) {/**Update Video from Image Array */
                        // bCtr is never reset, so file names keep rising across pairs; bCtr 7
                        // gives img00007.jpg.
                        File file = new File(imageDirectory, String.format("img%05d.jpg", bCtr));
                        bCtr++;
                        try {
                            // A file left from an earlier run is deleted before writing; frames
                            // are stored as JPEG at quality 70.
                            if (file.exists())
                                file.delete();
                            OutputStream fOut = new FileOutputStream(file);

                            frame.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
                            fOut.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Wait while editing; an edited position restarts from that image
                        int  min_pos = Integer.MAX_VALUE;
                        // Loops until edit mode is turned off; if isBreak is set meanwhile, the
                        // method returns after marking completion and does not notify the
                        // activity.
                        while (application.isEditModeEnable) {
                            if (application.min_pos != Integer.MAX_VALUE) {
                                min_pos = application.min_pos;
                                // i jumps to the edited position; the current pair still finishes
                                // its frames before i++ runs.
                                i = min_pos;
                            }
                            if (SWI_MyApplication.isBreak) {
                                isImageComplete = true;
                                stopSelf();
                                return;
                            }
                        }
                        if (min_pos != Integer.MAX_VALUE) {
                            ArrayList<String> lst = new ArrayList<>();
                            lst.addAll(application.videoImages);
                            application.videoImages.clear();
                            // Keeps the 30 entries of each pair before the one that ends at the
                            // edited image.
                            min_pos = (Math.max(0, i - 1)) * 30;
                            // Example: an edit at image 3 sets i to 3, so (3 - 1) * 30 = 60
                            // entries stay; the cap keeps the count within the list size.
                            min_pos = Math.min(lst.size(), min_pos);
                            for (int j = 0; j < min_pos; j++) {
                                application.videoImages.add(lst.get(j));
                            }
                            // Reset so the next edit is detected anew.
                            application.min_pos = Integer.MAX_VALUE;
                        }
                        // The path is queued only while the theme is still current; otherwise the
                        // frame loop ends.
                        if (isSameTheme() && !SWI_MyApplication.isBreak) {
                            application.videoImages.add(file.getAbsolutePath());

                        } else {
                            break;
                        }

                        // Repeat the last frame of the transition
                        if (k == SWI_FinalMaskBitmap3D.ANIMATED_FRAME - SWI_Utils.DEFAULT_FONT_SCALE) {

                            // Eight extra copies make this file appear nine times in a row in
                            // videoImages.
                            for (int i1 = 0; i1 < 8 && isSameTheme() && !SWI_MyApplication.isBreak; i1++) {
                                application.videoImages.add(file.getAbsolutePath());
                            }
                        }
                        // bCtr counts files across all pairs, so this equality holds at most once,
                        // when the running total reaches ANIMATED_FRAME.
                        if (bCtr == SWI_FinalMaskBitmap3D.ANIMATED_FRAME) {
                            break;
                        }
                    }
                }
                i++;
                check = true;
            } catch (Exception e) {
                Log.e("Exception", String.valueOf(e));
                i++;
            }
        }

        // Completion is reported and the animation activity is asked to open the maker through its
        // static act reference.
        isImageComplete = true;
        stopSelf();
        ((SWI_AnimationActivity) SWI_AnimationActivity.act).openMakerIfImagesReady();

        isSameTheme();
    }

    /**
     * Builds names from img00000.jpg up to one less than the number of directory entries, without
     * checking which files exist; a folder of 4 files yields img00000 to img00003. If temp is not
     * a directory the list stays empty.
     */
    private void getImageFromSd() {

        File SDCardRoot = Environment.getExternalStorageDirectory();
        // Inputs are read from the app-named folder under external storage, in its temp subfolder.
        String targetPath = SDCardRoot + "/" + this.getResources().getString(R.string.app_name) + "/";

        File targetDirector = new File(targetPath + "temp");
        arr_lst1.clear();

        if (targetDirector.isDirectory()) {
            arr_files = targetDirector.listFiles();

            for (int i = 0; i < arr_files.length; i++) {
                String filePath = String.format("img%05d.jpg", i);
                arr_lst1.add(targetDirector.getAbsolutePath() + "/" + filePath);

            }
        }

    }

    /**
     * True while the theme this run was started for is still the application's current theme;
     * checked before each pair, each frame and each queued path.
     */
    private boolean isSameTheme() {
        return selectedTheme.equals(application.getCurrentTheme());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
