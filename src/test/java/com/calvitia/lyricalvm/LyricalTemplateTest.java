/*
 * Exercises the template side of the lyrical flow against VideoStatusServer and the files under
 * stubs/videostatus/data. A Love template is downloaded from the category list and from
 * SWI_ImageActivity, then six photos are handed to the preview. The helpers write straight into
 * shared storage under LOVE or DCIM/Camera, so tests that need a downloaded template seed its
 * files before opening a screen. editDownloaded returns the picker intent that the result tests
 * feed back through receiveResult. downloadsTheTemplate, failedDownloadCanBeTriedAgain and
 * builtInTemplateOpensThePickerOnce each run against both list screens, which are passed in as
 * cards, suppliers or popup calls.
 */
package com.calvitia.lyricalvm;

import static com.calvitia.lyricalvm.LyricalListTest.openList;
import static com.calvitia.lyricalvm.LyricalListTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calvitia.lyricalvm.activity.SWI_AnimationActivity;
import com.calvitia.lyricalvm.activity.SWI_CategaryActivity;
import com.calvitia.lyricalvm.activity.SWI_ImageActivity;
import com.calvitia.lyricalvm.activity.SWI_PickImageActivity;
import com.calvitia.lyricalvm.activity.SWI_PreviewActivity;
import com.calvitia.videostatus.VideoStatusServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Download a lyrical template, pick six photos for it, preview it.
 */
public class LyricalTemplateTest extends AppTest {

    /**
     * The Love category folder under storage, ending in a slash so file names can be appended
     * directly.
     */
    static final String LOVE = "Lyrical Video Maker/.downloadvideo1/Love/";

    /**
     * Taps the card's download button and checks that the template and its preview land in the
     * category's folder, after which the card offers edit.
     */
    static void downloadsTheTemplate(View card) throws Exception {
        card.findViewById(R.id.download).performClick();
        // Edit becoming visible is the wait condition for the finished download.
        waitFor(() -> card.findViewById(R.id.edit).getVisibility() == View.VISIBLE);
        // The template keeps its served name, while the preview served from thumbvideo/ is saved
        // with a thumb_ prefix.
        assertSame("Love/love_lyric1.mp4", LOVE + "love_lyric1.mp4");
        assertSame("Love/thumbvideo/love_lyric1.mp4", LOVE + "thumb_love_lyric1.mp4");
    }

    /**
     * A byte-for-byte comparison of a served stub file with the saved copy, not JUnit's reference
     * check; the saved path is the failure message, and readAllBytes throws if either file is
     * missing.
     */
    static void assertSame(String served, String saved) throws Exception {
        assertArrayEquals(saved, Files.readAllBytes(new File("stubs/videostatus/data/" + served).toPath()),
                Files.readAllBytes(storage(saved).toPath()));
    }

    /**
     * Six photos in DCIM/Camera, 300 x 200 with a red left half; the first is tagged to be turned
     * by 90 degrees.
     */
    static ArrayList<String> photos() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        storage("DCIM/Camera").mkdirs();
        for (int i = 0; i < 6; i++) {
            Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.BLUE);
            Paint red = new Paint();
            red.setColor(Color.RED);
            // Blue with the left 150 columns red, so the position of the red half shows which way
            // an image was turned.
            new Canvas(photo).drawRect(0, 0, 150, 200, red);
            String path = storage("DCIM/Camera/photo" + i + ".jpg").getAbsolutePath();
            try (FileOutputStream out = new FileOutputStream(path)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Only the first photo gets the EXIF tag for a 90-degree turn; its pixels stay 300 ×
            // 200, so an upright copy must apply the tag.
            if (i == 0) {
                ExifInterface exif = new ExifInterface(path);
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
                exif.saveAttributes();
            }
            // Paths are returned in photo order, which the picker test expects back unchanged.
            paths.add(path);
        }
        return paths;
    }

    /**
     * With the first Love template downloaded before, its card's edit opens the picker.
     */
    static Intent editDownloaded(SWI_CategaryActivity[] screen) throws Exception {
        // Seeding both files before the list opens makes the first card show edit instead of
        // download; Files.copy throws if either file already exists.
        storage(LOVE).mkdirs();
        Files.copy(new File("stubs/videostatus/data/Love/love_lyric1.mp4").toPath(), storage(LOVE + "love_lyric1.mp4").toPath());
        Files.copy(new File("stubs/videostatus/data/Love/thumbvideo/love_lyric1.mp4").toPath(), storage(LOVE + "thumb_love_lyric1.mp4").toPath());
        // The screen is passed back through the array because the return value is the picker
        // intent.
        screen[0] = openList();
        View edit = ((RecyclerView) screen[0].findViewById(R.id.list_cat)).getChildAt(0).findViewById(R.id.edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        Intent pick = shadowOf(screen[0]).getNextStartedActivity();
        assertEquals(SWI_PickImageActivity.class.getName(), pick.getComponent().getClassName());
        return pick;
    }

    @Test
    public void downloadSavesTheTemplateAndItsPreviewThenShowsEdit() throws Exception {
        downloadsTheTemplate(((RecyclerView) openList().findViewById(R.id.list_cat)).getChildAt(0));
    }

    @Test
    public void editOpensThePickerWhichReturnsSixPhotosButNotFive() throws Exception {
        ArrayList<String> photos = photos();
        Intent pick = editDownloaded(new SWI_CategaryActivity[1]);
        // Minimum and maximum are both 6, so only exactly six photos are accepted.
        assertEquals(6, pick.getIntExtra(SWI_PickImageActivity.KEY_LIMIT_MIN_IMAGE, 0));
        assertEquals(6, pick.getIntExtra(SWI_PickImageActivity.KEY_LIMIT_MAX_IMAGE, 0));

        SWI_PickImageActivity picker = Robolectric.buildActivity(SWI_PickImageActivity.class, pick).setup().get();
        RecyclerView albums = picker.findViewById(R.id.rv_album);
        RecyclerView images = picker.findViewById(R.id.rv_images);
        // One album holds the six photos written above.
        waitFor(() -> albums.getChildCount() == 1);
        albums.getChildAt(0).performClick();
        waitFor(() -> images.getChildCount() == 6);
        for (int i = 0; i < 5; i++) {
            images.getChildAt(i).performClick();
        }
        // The counter reads picked/limit; with five picked, done is refused with a toast and the
        // picker stays open.
        assertEquals("5/6", ((TextView) picker.findViewById(R.id.txt_count)).getText().toString());
        picker.findViewById(R.id.btn_done).performClick();
        assertEquals("Please select 6 images", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        images.getChildAt(5).performClick();
        picker.findViewById(R.id.btn_done).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result carries the picked paths in tap order, here photo0 to photo5 as photos()
        // returned them.
        assertEquals(photos, shadowOf(picker).getResultIntent().getStringArrayListExtra(SWI_PickImageActivity.KEY_DATA_RESULT));
    }

    @Test
    public void sixPhotosAreWrittenUprightAndOpenThePreview() throws Exception {
        ArrayList<String> photos = photos();
        SWI_CategaryActivity[] screen = new SWI_CategaryActivity[1];
        Intent pick = editDownloaded(screen);
        SWI_CategaryActivity act = screen[0];
        // the device reads the template's duration, 1:35, from the file
        ShadowMediaMetadataRetriever.addMetadata(FileProvider.getUriForFile(act, "com.calvitia.lyricalvm.provider",
                storage(LOVE + "love_lyric1.mp4")).toString(), MediaMetadataRetriever.METADATA_KEY_DURATION, "95000");
        // The picker's result is delivered straight to the category screen, which then writes the
        // photos and starts the preview.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(SWI_PickImageActivity.KEY_DATA_RESULT, photos));
        Intent[] started = new Intent[1];
        // The lambda stores the started intent in an array slot because it cannot assign a local;
        // polling ends once an activity has started.
        waitFor(() -> (started[0] = shadowOf(act).getNextStartedActivity()) != null);

        for (int i = 0; i < 6; i++) {
            // Files img00000 to img00005 follow photo order.
            Bitmap img = BitmapFactory.decodeStream(new FileInputStream(storage("Lyrical Video Maker/temp/img0000" + i + ".jpg")));
            // upright: the tagged photo stands, its red half on top
            assertEquals(i == 0 ? 200 : 300, img.getWidth());
            // The sample points sit in the red half: (100, 10) near the top of the turned 200 ×
            // 300 photo, and (10, 100) near the left of an unturned 300 × 200 one.
            int red = img.getPixel(i == 0 ? 100 : 10, i == 0 ? 10 : 100);
            assertTrue(Color.red(red) > 200 && Color.blue(red) < 60);
        }
        // The 95000 ms length is stored as "35" under the same keys startMaker seeds.
        assertEquals("35", act.getSharedPreferences("your_prefs", 0).getString("your_int_key", null));
        assertEquals(SWI_PreviewActivity.class.getName(), started[0].getComponent().getClassName());
        // The preview gets the template as musicpath, its preview file as videothumbpath, and card
        // position 0.
        assertEquals(storage(LOVE + "love_lyric1.mp4").getAbsolutePath(), started[0].getStringExtra("musicpath"));
        assertEquals(storage(LOVE + "thumb_love_lyric1.mp4").getAbsolutePath(), started[0].getStringExtra("videothumbpath"));
        assertEquals(0, started[0].getIntExtra("position", -1));

        ActivityController<SWI_PreviewActivity> shown = Robolectric.buildActivity(SWI_PreviewActivity.class, started[0]).setup();
        SWI_PreviewActivity preview = shown.get();
        // animationimg opens the theme screen.
        preview.findViewById(R.id.animationimg).performClick();
        assertEquals(SWI_AnimationActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // covered by the next screen, the preview no longer keeps the screen on
        shown.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** Opens SWI_ImageActivity on Love and returns its first card. */
    static View imageActivityCard() throws Exception {
        // Position 0 and the title select the Love list.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SWI_ImageActivity.class).putExtra("num", 0).putExtra("title", "Love");
        RecyclerView list = Robolectric.buildActivity(SWI_ImageActivity.class, start).setup().get().findViewById(R.id.list1);
        // Waits until the list holds one card.
        waitFor(() -> list.getChildCount() == 1);
        return list.getChildAt(0);
    }

    @Test
    public void imageActivityListsTheCategoryAndDownloadsTheSameWay() throws Exception {
        downloadsTheTemplate(imageActivityCard());
    }

    /**
     * The server goes down between the list and the download; back on the screen later, the
     * card's download is not refused as still running and goes through.
     */
    static void failedDownloadCanBeTriedAgain(Callable<View> card) throws Exception {
        // Removing any earlier copy makes the card offer download; delete just returns false when
        // nothing is there.
        storage(LOVE + "love_lyric1.mp4").delete();
        // card.call() builds a fresh screen, here before the server stops so the list itself can
        // load.
        View first = card.call();
        // Counting starts before the tap, so the failed download's end is the first one counted.
        AtomicInteger ended = countEndedTasks();
        VideoStatusServer.stop();
        try {
            first.findViewById(R.id.download).performClick();
            waitFor(() -> ended.get() == 1);
        } finally {
            VideoStatusServer.start();
        }
        assertFalse(storage(LOVE + "love_lyric1.mp4").exists());
        // A second fresh screen's card downloads normally, so the failed attempt is not still
        // counted as running.
        downloadsTheTemplate(card.call());
    }

    /**
     * Two of the app's assets stand in for a built-in template's song and preview: both are
     * copied into the category's folder and the picker opens once.
     */
    static void builtInTemplateOpensThePickerOnce(Activity list, Callable<Void> popup, String song) throws Exception {
        // The popup's work ends two counted tasks, and idling runs what they posted before the
        // folder is checked.
        AtomicInteger ended = countEndedTasks();
        popup.call();
        waitFor(() -> ended.get() == 2);
        idle();
        assertTrue(storage(LOVE + song).exists());
        assertTrue(storage(LOVE + "thumb_category.png").exists());
        // The first started activity is the picker and none follows, so it opened only once.
        assertEquals(SWI_PickImageActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aBuiltInTemplateIsCopiedAndOpensThePickerOnce() throws Exception {
        SWI_CategaryActivity list = openList();
        builtInTemplateOpensThePickerOnce(list, () -> {
            // popup gets asset paths and false here; the song is saved under the asset's own file
            // name and the thumbnail as thumb_category.png.
            list.popup(0, "animthumb/01_shine.png", "catthumb/category.png", false);
            return null;
        }, "01_shine.png");
        // The card's context is the SWI_ImageActivity that holds it, so the same helper runs on
        // that screen.
        SWI_ImageActivity image = (SWI_ImageActivity) imageActivityCard().getContext();
        builtInTemplateOpensThePickerOnce(image, () -> {
            image.popup(0, "animthumb/02_love.png", "catthumb/category.png", false);
            return null;
        }, "02_love.png");
    }

    @Test
    public void aDownloadCutShortKeepsNoFileThatWouldCountAsDownloaded() throws Exception {
        HttpServer cut = cutShortServer();
        try {
            // The server from cutShortServer is reached on its own port at the loopback host, and
            // both screens download from it with true.
            String url = "http://127.0.0.1:" + cut.getAddress().getPort() + "/love_lyric1.mp4";
            openList().popup(0, url, url, true);
            // Each screen's static down flag is the wait condition; once it is set, no file may
            // remain at the name a finished download uses.
            waitFor(() -> SWI_CategaryActivity.down);
            assertFalse(storage(LOVE + "love_lyric1.mp4").exists());
            ((SWI_ImageActivity) imageActivityCard().getContext()).popup(0, url, url, true);
            waitFor(() -> SWI_ImageActivity.down);
            assertFalse(storage(LOVE + "love_lyric1.mp4").exists());
        } finally {
            // Stopped with no delay in finally, so its port is freed even when a wait fails.
            cut.stop(0);
        }
    }

    @Test
    public void aFailedDownloadCanBeTriedAgain() throws Exception {
        // The suppliers reopen the screen on each call, so the retry always runs on a new screen.
        failedDownloadCanBeTriedAgain(() -> ((RecyclerView) openList().findViewById(R.id.list_cat)).getChildAt(0));
        failedDownloadCanBeTriedAgain(LyricalTemplateTest::imageActivityCard);
    }
}
