/*
 * Checks the single-photo path: a template is fetched from the list screen and previewed, a photo
 * is picked through a test content provider and cropped to 720 by 1280, and the maker renders the
 * video with or without the blend screen in between. cropPicked runs the shared steps up to the
 * options screen and checks each screen on the way; rendersIntoVideospect checks the maker's
 * output folder and streams. Other tests cover the list's downloads on their own: two at once, one
 * cut short, a built-in template, and the media player used to read a template's length. The
 * remaining tests cover an unreadable pick, a folder that cannot be listed, a render that ends
 * while the screen is paused, and a render whose crop file is gone.
 */
package com.calvitia.lyricalvm;

import static android.os.Looper.getMainLooper;
import static com.calvitia.lyricalvm.LyricalRenderTest.at;
import static com.calvitia.lyricalvm.LyricalRenderTest.near;
import static com.calvitia.lyricalvm.MusicbitRenderTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvitia.lyricalvm.activity.SWI_BlenderActivity;
import com.calvitia.lyricalvm.activity.SWI_CropImageActivitymain;
import com.calvitia.lyricalvm.activity.SWI_ImageActivity_spec;
import com.calvitia.lyricalvm.activity.SWI_MakerSpecActivity;
import com.calvitia.lyricalvm.activity.SWI_OptionsActivity;
import com.calvitia.lyricalvm.activity.SWI_PreviewActivity_spec;
import com.calvitia.lyricalvm.activity.SWI_SaveVideoActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * A template's preview, the picked photo cropped 9:16 and the template keyed over it;
 * or the crop blended first.
 */
public class SinglePhotoTest extends AppTest {
    /**
     * Base URL of the Party templates; files fetched from it arrive with the same sizes as those
     * under stubs/videostatus/data/Party, which the tests compare against.
     */
    private static final String PARTY = "https://videostatus.example/data/Party/";

    /**
     * The device's media store: the picked photo's row, its file path in DATA, and its bytes.
     */
    public static class Gallery extends ContentProvider {
        /**
         * The file every query and open serves; each test sets it before registering the provider.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the URI, projection or selection, the cursor has one row holding the
            // photo's path in the DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photo.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the photo read-only; a missing file makes this throw FileNotFoundException.
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** From the template's preview to the options after the picked photo's crop. */
    private static SWI_OptionsActivity cropPicked() throws Exception {
        // The photo is written before the provider is registered under media.test, the authority
        // of the content URI later returned as the pick.
        Gallery.photo = sidewaysPhoto();
        Robolectric.setupContentProvider(Gallery.class, "media.test");
        SWI_ImageActivity_spec list = Robolectric.buildActivity(SWI_ImageActivity_spec.class).setup().get();
        // popup starts fetching the template's video and thumbnail video; the static flag down is
        // then polled until it turns true.
        list.popup(0, PARTY + "party_beat1.mp4", PARTY + "thumbvideo/party_beat1.mp4", true);
        waitUntil(() -> SWI_ImageActivity_spec.down);
        // setPic starts the preview, which open takes from the list's started intents.
        list.setPic(0, PARTY + "party_beat1.mp4", PARTY + "thumbvideo/party_beat1.mp4", true);

        SWI_PreviewActivity_spec preview = open(list, SWI_PreviewActivity_spec.class);
        File downloads = storage(list.getString(R.string.app_name) + "/.downloadvideo1");
        // The video is kept in the hidden .downloadvideo1 folder under its own file name, with the
        // thumbnail video beside it under a thumb_ prefix.
        assertEquals(new File(downloads, "party_beat1.mp4").getPath(), SWI_PreviewActivity_spec.videoPath);
        assertEquals(new File("stubs/videostatus/data/Party/thumbvideo/party_beat1.mp4").length(),
                new File(downloads, "thumb_party_beat1.mp4").length());
        VideoView video = preview.findViewById(R.id.videoview);
        // The preview plays the downloaded thumbnail video, not the full video.
        assertEquals(new File(downloads, "thumb_party_beat1.mp4").getPath(), shadowOf(video).getVideoURIString());

        preview.findViewById(R.id.animationimg).performClick();
        Intent pick = shadowOf(preview).getNextStartedActivity();
        // Tapping the image starts a pick with ACTION_PICK, under request code 10.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(10, shadowOf(preview).getNextStartedActivityForResult().requestCode);
        // A cancelled pick leaves the preview open with nothing started.
        shadowOf(preview).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertFalse(preview.isFinishing());
        assertNull(shadowOf(preview).getNextStartedActivity());

        preview.findViewById(R.id.animationimg).performClick();
        // The second pick returns a content URI in the test provider's authority.
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media.test/images/1")));
        SWI_CropImageActivitymain crop = open(preview, SWI_CropImageActivitymain.class);
        crop.findViewById(R.id.img_btn_yes).performClick();
        // After yes, the main looper is advanced 500 ms so the crop's save has run before fileimg
        // is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        File png = SWI_CropImageActivitymain.fileimg;
        assertEquals(storage(list.getString(R.string.app_name) + "/tempspectrum"), png.getParentFile());
        assertTrue(png.getName().matches("Image-\\d+\\.png"));
        // In the raw photo red was the left half, so finding it on top below shows the EXIF turn
        // was applied.
        Bitmap cropped = BitmapFactory.decodeFile(png.getPath());
        // 720 by 1280 is 9:16.
        assertEquals(720, cropped.getWidth());
        assertEquals(1280, cropped.getHeight());
        // upright: red on top, blue below
        assertTrue(Color.red(cropped.getPixel(200, 100)) > 200 && Color.blue(cropped.getPixel(200, 1180)) > 200);

        // Yes on the crop screen leads to the options screen, returned built so each test can
        // choose effect or skip.
        return open(crop, SWI_OptionsActivity.class);
    }

    private static File downloads(Activity list) {
        // The hidden folder the list screen downloads templates into.
        return storage(list.getString(R.string.app_name) + "/.downloadvideo1");
    }

    private static boolean arrived(File file, String served) {
        // A missing file has length 0, so this is false until the file exists with the served
        // file's full size.
        return file.length() == new File("stubs/videostatus/data/" + served).length();
    }

    @Test
    public void twoTemplatesTappedBeforeEitherArrivesBothDownloadWithTheirThumbnails() throws Exception {
        SWI_ImageActivity_spec list = Robolectric.buildActivity(SWI_ImageActivity_spec.class).setup().get();
        String travel = PARTY.replace("Party", "Travel");
        // The second popup is called straight after the first, before the first download has
        // arrived.
        list.popup(0, PARTY + "party_beat1.mp4", PARTY + "thumbvideo/party_beat1.mp4", true);
        list.popup(1, travel + "travel_beat1.mp4", travel + "thumbvideo/travel_beat1.mp4", true);
        File downloads = downloads(list);
        // The thumbnails are waited for; by then both videos must have their full size too.
        waitUntil(() -> arrived(new File(downloads, "thumb_party_beat1.mp4"), "Party/thumbvideo/party_beat1.mp4")
                && arrived(new File(downloads, "thumb_travel_beat1.mp4"), "Travel/thumbvideo/travel_beat1.mp4"));
        assertTrue(arrived(new File(downloads, "party_beat1.mp4"), "Party/party_beat1.mp4"));
        assertTrue(arrived(new File(downloads, "travel_beat1.mp4"), "Travel/travel_beat1.mp4"));
    }

    @Test
    public void aDownloadCutShortLeavesNoFileThatWouldOpenAsCached() throws Exception {
        // the connection drops after a quarter of the video
        HttpServer server = cutShortServer();
        // The URL points at that server's port on the loopback address.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/data/clip.mp4";
        SWI_ImageActivity_spec list = Robolectric.buildActivity(SWI_ImageActivity_spec.class).setup().get();
        list.popup(0, url, url.replace("clip", "thumbvideo/clip"), true);
        waitUntil(() -> SWI_ImageActivity_spec.down);
        // The server is stopped once the list reports the download over.
        server.stop(0);
        // A partial clip.mp4 would be taken for a cached video, so none may remain.
        assertFalse(new File(downloads(list), "clip.mp4").exists());
    }

    @Test
    public void aBuiltInTemplateOpensOnePreviewOfItsVideoWithItsThumbnail() throws Exception {
        SWI_ImageActivity_spec list = Robolectric.buildActivity(SWI_ImageActivity_spec.class).setup().get();
        // The list's grid is waited for before the built-in entry is used.
        waitUntil(() -> ((RecyclerView) list.findViewById(R.id.list1)).getAdapter() != null);
        // two of the app's assets stand in for a built-in template's video and thumbnail
        list.popup(0, "animthumb/01_shine.png", "catthumb/category.png", false);
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent preview = shadowOf(list).getNextStartedActivity();
        // Built-in files go to the same .downloadvideo1 folder, and the thumbnail's name gets the
        // thumb_ prefix.
        assertEquals(new File(downloads(list), "01_shine.png").getPath(), preview.getStringExtra("musicpath"));
        assertEquals(new File(downloads(list), "thumb_category.png").getPath(), preview.getStringExtra("videothumbpath"));
        assertEquals(411, new File(downloads(list), "thumb_category.png").length());
        // no second preview follows, and no wait dialog is left showing
        Thread.sleep(200);
        idle();
        assertNull(shadowOf(list).getNextStartedActivity());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void openingAPreviewReleasesThePlayerThatMeasuredTheTemplate() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every player reports a 65000 ms duration, and the create listener records each
        // MediaPlayer the app makes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SWI_ImageActivity_spec list = Robolectric.buildActivity(SWI_ImageActivity_spec.class).setup().get();
        list.setPic(0, PARTY + "party_beat1.mp4", PARTY + "thumbvideo/party_beat1.mp4", true);
        // 65000 ms is 1 minute 5 seconds, and timespectrum holds "05".
        assertEquals("05", SWI_ImageActivity_spec.timespectrum);
        assertEquals(1, players.size());
        // Exactly one player was made to read the length, and it has been released (state END) by
        // the time setPic returns.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void pickedPhotoIsCroppedAndKeyedUnderTheTemplate() throws Exception {
        SWI_OptionsActivity options = cropPicked();
        options.findViewById(R.id.btn_skip).performClick();
        SWI_MakerSpecActivity maker = open(options, SWI_MakerSpecActivity.class);
        // The maker learns through "intentfrom" that it came from skip.
        assertEquals("skip", maker.getIntent().getStringExtra("intentfrom"));
        rendersIntoVideospect(maker);
    }

    @Test
    public void effectBlendsTheCropAndKeysTheTemplateOverTheBlend() throws Exception {
        SWI_OptionsActivity options = cropPicked();
        options.findViewById(R.id.btn_effect).performClick();
        SWI_BlenderActivity blender = open(options, SWI_BlenderActivity.class);
        // The blend screen shows the upright crop: red at the top, blue at the bottom.
        Bitmap shown = ((BitmapDrawable) ((ImageView) blender.findViewById(R.id.imagemain)).getDrawable()).getBitmap();
        assertTrue(near(at(shown, .5f, .1f), Color.RED) && near(at(shown, .5f, .9f), Color.BLUE));

        blender.findViewById(R.id.img_btn_yes_final).performClick();
        // The blend is saved to its own file in tempeffect.
        File png = SWI_BlenderActivity.fileimg;
        assertEquals(storage(blender.getString(R.string.app_name) + "/tempeffect"), png.getParentFile());
        Bitmap blend = BitmapFactory.decodeFile(png.getPath());
        // The blend's top is no longer pure red, so the effect changed the picture.
        assertFalse(near(at(blend, .5f, .1f), Color.RED));
        SWI_MakerSpecActivity maker = open(blender, SWI_MakerSpecActivity.class);
        assertEquals("effect", maker.getIntent().getStringExtra("intentfrom"));
        rendersIntoVideospect(maker);
    }

    @Test
    public void aPickedPhotoThatCannotBeReadSaysSoAndStays() throws Exception {
        // the media store names a file the app can't read
        Gallery.photo = storage("DCIM/gone.jpg");
        Robolectric.setupContentProvider(Gallery.class, "media.test");
        // The preview is opened directly with position1 0, without the list.
        SWI_PreviewActivity_spec preview = Robolectric.buildActivity(SWI_PreviewActivity_spec.class,
                new Intent().putExtra("position1", 0)).setup().get();
        preview.findViewById(R.id.animationimg).performClick();
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media.test/images/1")));
        assertEquals("This image could not be opened. Please pick another..", ShadowToast.getTextOfLatestToast());
        assertFalse(preview.isFinishing());
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void theCropOpensWhenItsTemplateFolderCannotBeListed() throws Exception {
        // a file stands where the folder goes, so listing it gives nothing
        File folder = storage(RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/json");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        // Built without an intent, the crop screen stays open even though the json path is a file.
        SWI_CropImageActivitymain crop = Robolectric.buildActivity(SWI_CropImageActivitymain.class).setup().get();
        assertFalse(crop.isFinishing());
    }

    @Test
    public void aRenderDoneWhilePausedOpensTheVideoOnResume() throws Exception {
        SWI_OptionsActivity options = cropPicked();
        options.findViewById(R.id.btn_skip).performClick();
        // setup then pause leaves the maker paused while its render runs.
        ActivityController<SWI_MakerSpecActivity> maker = Robolectric.buildActivity(SWI_MakerSpecActivity.class,
                shadowOf(options).getNextStartedActivity()).setup().pause();
        // Each pass advances the main looper by 100 ms, until the static flagsuccess reads false.
        waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return !SWI_MakerSpecActivity.flagsuccess;
        });
        // the encoder's task has ended when a task queued after it runs
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        // get blocks the test until the queued task has run, one at a time after the tasks queued
        // before it.
        after.get();
        // A second of main-looper time lets the render's result be handled while the screen is
        // still paused.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(maker.get()).getNextStartedActivity());
        // Resuming is what opens the saved video.
        maker.resume();
        rendersIntoVideospect(maker.get());
    }

    @Test
    public void aFailedRenderSaysSoAndClosesTheScreen() throws Exception {
        SWI_OptionsActivity options = cropPicked();
        // the crop's file is gone, so the encoder fails
        assertTrue(SWI_CropImageActivitymain.fileimg.delete());
        options.findViewById(R.id.btn_skip).performClick();
        SWI_MakerSpecActivity maker = open(options, SWI_MakerSpecActivity.class);
        // The failure is awaited by advancing the main looper until the maker finishes.
        waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return maker.isFinishing();
        });
        assertEquals("Video could not be made. Please try again..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(maker).getNextStartedActivity());
    }

    private static void rendersIntoVideospect(SWI_MakerSpecActivity maker) throws Exception {
        // the maker opens the saved video, then ends the process
        guardExit();
        // The condition is never true, so the wait can only end by throwing; the test requires a
        // SecurityException, raised when the maker ends the process after opening the video.
        assertThrows(SecurityException.class, () -> waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return false;
        }));
        Intent saved = shadowOf(maker).getNextStartedActivity();
        assertEquals(SWI_SaveVideoActivity.class.getName(), saved.getComponent().getClassName());
        File output = new File(saved.getStringExtra("videopath"));
        // The output goes to the folder named by the videospect string, under the app's folder.
        assertEquals(storage(maker.getString(R.string.app_name) + "/" + maker.getString(R.string.videospect)), output.getParentFile());
        // The file must carry a video stream followed by an audio stream.
        assertEquals("video\naudio", probe(output.getPath(), "codec_type"));
    }

    /**
     * A landscape JPEG, left half red, right half blue, whose EXIF says turn it 90 degrees: upright
     * it is red on top.
     */
    private static File sidewaysPhoto() throws Exception {
        Bitmap raw = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        raw.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(raw);
        // Clipping to the left 400 columns makes drawColor paint only the left half red.
        canvas.clipRect(0, 0, 400, 600);
        canvas.drawColor(Color.RED);
        File file = storage("DCIM/photo.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            raw.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // ORIENTATION_ROTATE_90 tells viewers to turn the image 90 degrees clockwise, which brings
        // the left, red half to the top.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // saveAttributes rewrites the JPEG with the new orientation tag.
        exif.saveAttributes();
        return file;
    }
}
