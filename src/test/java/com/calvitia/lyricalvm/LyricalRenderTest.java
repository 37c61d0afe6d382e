/*
 * Drives the photo-to-video pipeline under Robolectric. Solid-colour photos are written where the
 * picker leaves them, and a theme tap on SWI_AnimationActivity starts SWI_ImageCreatorService; its
 * transition frames are then sampled at the centre and corners to see which photo shows where.
 * startMaker seeds the template, preferences, theme and thirty frames for SWI_MakerActivity, and
 * its tests follow the render to the saved-video screen, the notification, a failed render and the
 * process exit. Each mask effect is also checked by sampling alpha at named points. The helpers
 * share static app state (SWI_Cons.savebmp1, SWI_MyApplication's videoImages and theme), so a test
 * calls pickPhotos or startMaker before building screens.
 */
package com.calvitia.lyricalvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvitia.lyricalvm.activity.SWI_AnimationActivity;
import com.calvitia.lyricalvm.activity.SWI_MainActivity;
import com.calvitia.lyricalvm.activity.SWI_MakerActivity;
import com.calvitia.lyricalvm.activity.SWI_MyApplication;
import com.calvitia.lyricalvm.activity.SWI_PreviewActivity;
import com.calvitia.lyricalvm.activity.SWI_SaveVideoActivity;
import com.calvitia.lyricalvm.mask.SWI_FinalMaskBitmap3D;
import com.calvitia.lyricalvm.mask.SWI_FinalMaskBitmap3D.EFFECT;
import com.calvitia.lyricalvm.mask.SWI_THEMES;
import com.calvitia.lyricalvm.service.SWI_ImageCreatorService;
import com.calvitia.lyricalvm.utils.SWI_Cons;
import com.calvitia.lyricalvm.utils.SWI_FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class LyricalRenderTest extends AppTest {

    /**
     * Index of the final frame of one transition, and LAST / 2 picks the middle one; e.g. if
     * ANIMATED_FRAME were 21 these would be 20 and 10.
     */
    static final int LAST = SWI_FinalMaskBitmap3D.ANIMATED_FRAME - 1;

    /** Solid photos in <app_name>/temp/ as the picker flow leaves them. */
    static void pickPhotos(int... colours) throws Exception {
        // The folder name comes from R.string.app_name, so it follows whatever that resource
        // holds; mkdirs just returns false when the folder is already there.
        File temp = storage(RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/temp");
        temp.mkdirs();
        // Clearing first keeps bitmaps from an earlier test out, so savebmp1 holds exactly the
        // photos written below, in file order.
        SWI_Cons.savebmp1.clear();
        for (int i = 0; i < colours.length; i++) {
            Bitmap photo = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colours[i]);
            SWI_Cons.savebmp1.add(photo);
            // Names are the index zero-padded to five digits, e.g. index 2 becomes img00002.jpg,
            // the same name a later test overwrites with an empty file.
            try (FileOutputStream out = new FileOutputStream(new File(temp, String.format("img%05d.jpg", i)))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
    }

    /**
     * Maps fractions of width and height to a pixel, using size minus one so 1.0 lands on the last
     * column or row; e.g. on a 720-wide bitmap fx .5 gives (int)(.5 × 719) = 359. Fractions
     * outside 0..1 give coordinates getPixel rejects.
     */
    static int at(Bitmap b, float fx, float fy) {
        return b.getPixel((int) (fx * (b.getWidth() - 1)), (int) (fy * (b.getHeight() - 1)));
    }

    /**
     * Sums the absolute red, green and blue differences and ignores alpha, leaving room for JPEG
     * error; e.g. a decoded (250, 6, 3) against pure red scores 5 + 6 + 3 = 14, under 60.
     */
    static boolean near(int colour, int expected) {
        return Math.abs(Color.red(colour) - Color.red(expected)) + Math.abs(Color.green(colour) - Color.green(expected))
                + Math.abs(Color.blue(colour) - Color.blue(expected)) < 60;
    }

    /**
     * Decodes one saved frame by its zero-padded index, then checks its height, its centre and the
     * two opposite corners at 2% and 98%. A file that fails to decode gives null, and the height
     * check then throws.
     */
    static void assertFrame(File dir, int index, int centre, int corners) {
        Bitmap frame = BitmapFactory.decodeFile(new File(dir, String.format("img%05d.jpg", index)).getPath());
        assertEquals(SWI_MyApplication.VIDEO_HEIGHT, frame.getHeight());
        assertTrue(index + " centre", near(at(frame, .5f, .5f), centre));
        assertTrue(index + " corners", near(at(frame, .02f, .02f), corners) && near(at(frame, .98f, .98f), corners));
    }

    @Test
    public void circlemixRendersTheTransitionFramesAndOpensTheMaker() throws Exception {
        // Six photos give five transitions, one between each neighbouring pair.
        pickPhotos(Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.CYAN, Color.MAGENTA);
        SWI_AnimationActivity screen = Robolectric.buildActivity(SWI_AnimationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.list_animation);
        assertEquals(SWI_THEMES.values().length, list.getAdapter().getItemCount());
        // Thumbnails in assets/animthumb are matched to themes by position: the name listed at a
        // theme's ordinal must contain the first four letters of the theme's name, case ignored.
        String[] thumbs = screen.getAssets().list("animthumb");
        for (SWI_THEMES theme : SWI_THEMES.values()) {
            assertTrue(thumbs[theme.ordinal()].toLowerCase().contains(theme.name().toLowerCase().substring(0, 4)));
        }

        // findViewHolderForAdapterPosition returns a holder only for a card that is laid out, so
        // this needs the Circlemix card on screen after setup.
        ImageView circlemix = list.findViewHolderForAdapterPosition(SWI_THEMES.Circlemix.ordinal()).itemView.findViewById(R.id.ivcatthumb);
        assertNotNull(circlemix.getDrawable());
        circlemix.performClick();
        // The tap only asks for the service; Robolectric records the intent, and the service is
        // then built from it and run with start id 1 so the frames are actually made.
        Intent start = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("Circlemix", start.getStringExtra(SWI_ImageCreatorService.EXTRA_SELECTED_THEME));
        Robolectric.buildService(SWI_ImageCreatorService.class, start).create().startCommand(0, 1);
        // Waits until the screen has started any activity, then checks that it is the maker.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(SWI_MakerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Idling lets posted main-thread work run before the wait dialog is checked.
        idle();
        assertFalse(SWI_AnimationActivity.waitDialog.isShowing());

        // Five transitions of ANIMATED_FRAME frames; the last one of each is listed nine times.
        File dir = SWI_FileUtils.getImageDirectory("Circlemix");
        int frames = SWI_FinalMaskBitmap3D.ANIMATED_FRAME;
        // Each transition writes ANIMATED_FRAME files, while videoImages lists frames + 8 entries
        // for it, so over five transitions the two counts differ by 40.
        assertEquals(5 * frames, dir.list().length);
        assertEquals(5 * (frames + 8), SWI_MyApplication.getInstance().videoImages.size());
        // Frame 0 is all red. Halfway through the first transition the centre shows blue and the
        // corners keep red. The last frame is all blue. Halfway through the second transition the
        // roles swap, with blue left in the centre and green at the corners. The final file is all
        // magenta.
        assertFrame(dir, 0, Color.RED, Color.RED);
        assertFrame(dir, LAST / 2, Color.BLUE, Color.RED);
        assertFrame(dir, LAST, Color.BLUE, Color.BLUE);
        assertFrame(dir, frames + LAST / 2, Color.BLUE, Color.GREEN);
        assertFrame(dir, 5 * frames - 1, Color.MAGENTA, Color.MAGENTA);
    }

    /**
     * Taps the theme's thumbnail and starts the frames service as the tap asks; the service is
     * made first, so it starts right after the tap as on a device.
     */
    static ServiceController<SWI_ImageCreatorService> tapTheme(SWI_AnimationActivity screen, SWI_THEMES theme) {
        // With the service already created, only startCommand remains once the started intent is
        // known; start id 1 is what a later test compares with the service's stopSelf id.
        ServiceController<SWI_ImageCreatorService> service = Robolectric.buildService(SWI_ImageCreatorService.class).create();
        RecyclerView list = screen.findViewById(R.id.list_animation);
        list.findViewHolderForAdapterPosition(theme.ordinal()).itemView.findViewById(R.id.ivcatthumb).performClick();
        return service.withIntent(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 1);
    }

    @Test
    public void aPhotoThatCannotBeDecodedIsLeftOutAndTheMakerStillOpens() throws Exception {
        pickPhotos(Color.RED, Color.BLUE);
        // An empty file at the third photo's name, which cannot be decoded as an image.
        new FileOutputStream(storage(RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/temp/img00002.jpg")).close();
        SWI_AnimationActivity screen = Robolectric.buildActivity(SWI_AnimationActivity.class).setup().get();
        tapTheme(screen, SWI_THEMES.Love);
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // One transition's worth of entries, frames + 8, shows that the two real photos were
        // paired and the empty file added nothing.
        assertEquals(SWI_FinalMaskBitmap3D.ANIMATED_FRAME + 8, SWI_MyApplication.getInstance().videoImages.size());
    }

    @Test
    public void aThemeTappedAfterTheScreenTurnsEndsTheFirstThemesFrames() throws Exception {
        // Three photos make two transitions per theme.
        pickPhotos(Color.RED, Color.BLUE, Color.GREEN);
        ActivityController<SWI_AnimationActivity> screen = Robolectric.buildActivity(SWI_AnimationActivity.class).setup();
        tapTheme(screen.get(), SWI_THEMES.Circlemix);
        // Waiting for the first entries means Circlemix is mid-render when the screen is
        // recreated.
        waitUntil(() -> !SWI_MyApplication.getInstance().videoImages.isEmpty());
        // the screen turns while the frames are made, and the user taps another theme
        screen.recreate();
        idle();
        // tapTheme builds a separate service instance for Love; its controller is kept so its
        // stopSelf id can be read.
        ServiceController<SWI_ImageCreatorService> love = tapTheme(screen.get(), SWI_THEMES.Love);
        // once Love's frames are queued, a task queued behind them runs when both renders are over
        waitUntil(() -> shadowOf(love.get()).getStopSelfId() == 1);
        // AsyncTask.SERIAL_EXECUTOR runs one task at a time in submission order; the latch lets
        // the test thread see when the countdown has run, and waitUntil polls for it.
        CountDownLatch over = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(over::countDown);
        waitUntil(() -> over.getCount() == 0);
        // Two transitions of frames + 8 is what one theme makes from three photos, so the ended
        // Circlemix render left no entries beside Love's.
        assertEquals(2 * (SWI_FinalMaskBitmap3D.ANIMATED_FRAME + 8), SWI_MyApplication.getInstance().videoImages.size());
    }

    /**
     * Starts the maker as SWI_AnimationActivity.openMakerIfImagesReady() does, after the lyrical
     * flow has left the downloaded template, its duration, the photos, the theme and its frames.
     */
    static ActivityController<SWI_MakerActivity> startMaker() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        pickPhotos(Color.RED, Color.BLUE);
        // Files.copy below throws FileAlreadyExistsException if this target already exists, so the
        // helper expects storage without the template.
        File template = storage(app.getString(R.string.app_name) + "/.downloadvideo1/Love/love_lyric1.mp4");
        template.getParentFile().mkdirs();
        Files.copy(Paths.get(TEMPLATE), template.toPath());
        // The static path is set directly, as the preview screen would leave it.
        SWI_PreviewActivity.videoPath = template.getPath();
        // The duration is stored as a string under these keys, the form the template flow writes;
        // the template test sees "35" stored for a 95000 ms file.
        app.getSharedPreferences("your_prefs", 0).edit().putString("your_int_key", "03").commit();
        SWI_MyApplication.getInstance().selectedTheme = SWI_THEMES.Circlemix;
        SWI_MyApplication.getInstance().setCurrentTheme("Circlemix");
        // Thirty frames at the video size are written as img00000.jpg to img00029.jpg in
        // Circlemix's image directory: red for indexes 0 to 14 and blue from 15 on.
        Bitmap frame = Bitmap.createBitmap(SWI_MyApplication.VIDEO_WIDTH, SWI_MyApplication.VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            frame.eraseColor(i < 15 ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(new File(SWI_FileUtils.getImageDirectory("Circlemix"), String.format("img%05d.jpg", i)))) {
                frame.compress(Bitmap.CompressFormat.JPEG, 70, out);
            }
        }
        // The exit guard is installed before the maker is built, so an exit during its setup is
        // already caught.
        guardExit();
        // setup drives the maker through create, start and resume.
        return Robolectric.buildActivity(SWI_MakerActivity.class, new Intent(app, SWI_MakerActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup();
    }

    /**
     * The path is relative to the test's working directory; both the copied template and the probe
     * of the finished video read from it.
     */
    static final String TEMPLATE = "stubs/videostatus/data/Love/love_lyric1.mp4";

    /**
     * The maker's notification is looked up by id 1001; getNotification gives null until it is
     * posted, which the paused-maker test polls for.
     */
    static Notification rendered() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
    }

    /**
     * Asks for stream type, size and sample rate, one line per stream; the saved-video test
     * compares the second line with the template's.
     */
    static String probe(String video) throws Exception {
        return probe(video, "codec_type,width,height,sample_rate");
    }

    @Test
    public void makerKeysTheTemplateOverTheFramesAndOpensTheSavedVideo() throws Exception {
        // The condition always returns false; each poll idles the main looper half a second until
        // the exit arrives.
        SWI_MakerActivity maker = startMaker().get();
        // After opening the saved video the maker ends the process, which the guard turns into this exception.
        try {
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return false;
            });
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        }
        // The save screen was started before the exit, so it can still be read from the shadow.
        Intent saved = shadowOf(maker).getNextStartedActivity();
        assertEquals(SWI_SaveVideoActivity.class.getName(), saved.getComponent().getClassName());
        String video = saved.getStringExtra("videopath");
        String name = maker.getString(R.string.app_name);
        // The name must be video_ followed by 19 digits or underscores, e.g. five two-digit fields
        // and one four-digit field joined by underscores; the storage path goes into the pattern
        // as is.
        assertTrue(video, video.matches(storage(name + "/" + maker.getString(R.string.video)) + "/video_[0-9_]{19}\\.mp4"));
        // After saving, the frames folder and the temp photos are both emptied, the file is handed
        // to the media scanner, and the notification carries the done message.
        assertEquals(0, SWI_FileUtils.getImageDirectory("Circlemix").list().length);
        assertEquals(0, storage(name + "/temp").list().length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video));
        assertEquals(maker.getString(R.string.video_msg), shadowOf(rendered()).getContentText());
        // The finished video has a 720 × 1280 video stream, and the template's second stream line
        // comes through unchanged.
        assertEquals("video,720,1280\n" + probe(TEMPLATE).split("\n")[1], probe(video));
    }

    @Test
    public void makerPausedWhenDoneNotifiesAndOpensTheVideoOnResume() throws Exception {
        // Pausing straight after setup must release the wake lock even though the render keeps
        // going.
        ActivityController<SWI_MakerActivity> maker = startMaker().pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Each poll idles the main looper half a second until the render notification exists.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return rendered() != null;
        });
        // The short sleep and the extra second of idling give any late start a chance to appear,
        // so the null check means the paused maker opened nothing.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(maker.get()).getNextStartedActivity());
        // The notification's PendingIntent opens the save screen on the finished file.
        Intent open = shadowOf(rendered().contentIntent).getSavedIntent();
        assertEquals(SWI_SaveVideoActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(new File(open.getStringExtra("videopath")).exists());
        maker.resume();
        // On resume the maker opens the same video and exits, which the guard raises from the
        // looper.
        assertThrows(SecurityException.class, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)));
        assertEquals(open.getStringExtra("videopath"), shadowOf(maker.get()).getNextStartedActivity().getStringExtra("videopath"));
    }

    @Test
    public void aFailedRenderSaysSoAndClosesTheMaker() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // a plain file stands where the videos' folder goes, so the encoder can't write
        File videos = storage(app.getString(R.string.app_name) + "/" + app.getString(R.string.video));
        videos.getParentFile().mkdirs();
        assertTrue(videos.createNewFile());
        SWI_MakerActivity maker = startMaker().get();
        // Polls until the maker finishes itself after the failure.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return maker.isFinishing();
        });
        assertEquals("Video could not be made. Please try again..", ShadowToast.getTextOfLatestToast());
        // No save screen is opened after a failed render.
        assertNull(shadowOf(maker).getNextStartedActivity());
    }

    @Test
    public void savedVideoPlaysSeeksSharesDeletesAndGoesHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Copied into the maker's videos folder under a name of the form the maker writes.
        File video = storage(app.getString(R.string.app_name) + "/" + app.getString(R.string.video) + "/video_01_01_2026_10_00_00.mp4");
        video.getParentFile().mkdirs();
        Files.copy(Paths.get(TEMPLATE), video.toPath());
        ActivityController<SWI_SaveVideoActivity> shown = Robolectric.buildActivity(SWI_SaveVideoActivity.class,
                new Intent(app, SWI_SaveVideoActivity.class).putExtra("videopath", video.getPath())).setup();
        SWI_SaveVideoActivity screen = shown.get();
        VideoView player = screen.findViewById(R.id.videoView);
        SeekBar seek = screen.findViewById(R.id.seekVideo);
        assertEquals(video.getPath(), shadowOf(player).getVideoPath());

        // prepareVideo reports a 3000 ms length; the seek bar's max follows it, and the right
        // label shows it as minutes and seconds.
        prepareVideo(player, video.getPath(), 3000);
        assertTrue(player.isPlaying());
        assertEquals(3000, seek.getMax());
        assertEquals("00:03", ((TextView) screen.findViewById(R.id.tvSeekRight)).getText().toString());
        // A move from the user seeks the player, and the left label follows: 2000 ms reads 00:02.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 2000, true);
        assertEquals(2000, player.getCurrentPosition());
        assertEquals("00:02", ((TextView) screen.findViewById(R.id.tvSeekLeft)).getText().toString());
        // Pause, then resume; after 50 ms of looper time the bar still holds the seek position of
        // 2000.
        screen.findViewById(R.id.play_pause1).performClick();
        assertFalse(player.isPlaying());
        screen.findViewById(R.id.ivBtnPreview).performClick();
        assertTrue(player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(2000, seek.getProgress());

        // Sharing wraps an ACTION_SEND in a chooser; the stream is a content URI from the app's
        // FileProvider authority whose path ends with the file name.
        screen.findViewById(R.id.share_ll).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.calvitia.lyricalvm.provider", shared.getScheme() + "://" + shared.getAuthority());
        assertTrue(shared.getPath().endsWith(video.getName()));

        // The delete dialog is answered no first, which keeps the file, then yes, which removes
        // it; after the yes the screen is finishing.
        for (int button : new int[]{R.id.img_btn_no, R.id.img_btn_yes}) {
            screen.findViewById(R.id.delete_ll).performClick();
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            assertEquals(button == R.id.img_btn_no, video.exists());
        }
        assertTrue(screen.isFinishing());
        // Back goes to the main screen.
        screen.findViewById(R.id.back_ll).performClick();
        assertEquals(SWI_MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Pausing the save screen releases its wake lock.
        shown.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * Per effect, the points opaque | clear at the middle frame: C centre, T/B/L/R edge middles,
     * TL/TR/BL/BR corners, or x:y as parts of the frame.
     */
    static final Object[][] SHAPES = {
            {EFFECT.PIN_WHEEL, ".64:.28 .36:.72 | .88:.4 .12:.6"},
            {EFFECT.HORIZONTAL_COLUMN_DOWNMASK, "T .5:.52 | .5:.11 .5:.61"},
            {EFFECT.ECLIPSE_IN, "C | TL TR BL BR"},
            {EFFECT.LEAF, "C | TL TR BL BR"},
            {EFFECT.FOUR_TRIANGLE, "T B L R | C"},
            {EFFECT.CROSS_IN, "C .5:.1 .1:.5 | TL TR BL BR"},
            {EFFECT.OPEN_DOOR, "C T B | L R"},
            {EFFECT.CROSS_OUT, "TL TR BL BR | C T L"},
            {EFFECT.VERTICAL_COLUMN_DOWNMASK, "TL .08:.5 | BR .92:.5"},
            {EFFECT.CIRCLE_IN, "C | TL TR BL BR"},
            {EFFECT.CIRCLE_OUT, "TL TR BL BR | C"},
            {EFFECT.CIRCLE_LEFT_BOTTOM, "BL | TR TL"},
            {EFFECT.CIRCLE_RIGHT_BOTTOM, "BR | TL TR"},
            {EFFECT.CIRCLE_LEFT_TOP, "TL | BR BL"},
            {EFFECT.CIRCLE_RIGHT_TOP, "TR | BL BR"},
            {EFFECT.DIAMOND_IN, "C | TL TR BL BR"},
            {EFFECT.DIAMOND_OUT, "TL TR BL BR | C"},
            {EFFECT.VERTICAL_RECT, ".083:.5 .583:.1 | C L"},
            {EFFECT.SKEW_LEFT_MEARGE, "L .55:.02 | R .55:.98"},
            {EFFECT.SKEW_RIGHT_MEARGE, "R .45:.02 | L .45:.98"},
            {EFFECT.SKEW_LEFT_SPLIT, "C TR BL | TL BR"},
            {EFFECT.SKEW_RIGHT_SPLIT, "C TL BR | TR BL"},
            {EFFECT.SQUARE_IN, "C | TL TR BL BR T"},
            {EFFECT.SQUARE_OUT, "TL TR BL BR | C"},
    };

    @Test
    public void eachEffectGrowsItsShapeFromClearToOpaque() {
        // Short names for sample points as x:y fractions; a point not in the map is taken as
        // written, e.g. ".64:.28" passes through getOrDefault unchanged.
        Map<String, String> named = Map.of("C", ".5:.5", "T", ".5:.02", "B", ".5:.98", "L", ".02:.5", "R", ".98:.5",
                "TL", ".02:.02", "TR", ".98:.02", "BL", ".02:.98", "BR", ".98:.98");
        List<String> wrong = new ArrayList<>();
        // One row per effect, so an effect added to EFFECT without a row fails here.
        assertEquals(EFFECT.values().length, SHAPES.length);
        for (Object[] row : SHAPES) {
            EFFECT effect = (EFFECT) row[0];
            // Frame 0 may be at most 2% opaque and the last frame must be at least 98%; getMask
            // gets null for its other two arguments.
            if (coverage(effect.getMask(null, null, 0)) > 0.02f || coverage(effect.getMask(null, null, LAST)) < 0.98f) {
                wrong.add(effect + " does not go from clear to opaque");
            }
            Bitmap mid = effect.getMask(null, null, LAST / 2);
            // The row's text splits on " | " into the points expected opaque (side 0) and clear
            // (side 1).
            String[] sides = ((String) row[1]).split(" \\| ");
            for (int opaque = 0; opaque < 2; opaque++) {
                for (String point : sides[opaque].split(" ")) {
                    String[] xy = named.getOrDefault(point, point).split(":");
                    // > binds tighter than !=, so a point is wrong when its alpha-above-128 test
                    // disagrees with its side; e.g. alpha 200 on side 1 gives true != false, a
                    // failure.
                    if (Color.alpha(at(mid, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]))) > 128 != (opaque == 0)) {
                        wrong.add(effect + " at " + point);
                    }
                }
            }
        }
        // Failures are collected and compared with an empty list at the end, so one run reports
        // every wrong effect and point.
        assertEquals(new ArrayList<String>(), wrong);
    }

    /**
     * Samples every eighth pixel on each axis, starting at 0, and returns the share with alpha
     * above 128; e.g. a 16 × 16 mask is sampled at 0 and 8 on each axis, four points in all. A
     * bitmap with no pixels gives 0 / 0, which is NaN.
     */
    static float coverage(Bitmap b) {
        int n = 0, opaque = 0;
        for (int y = 0; y < b.getHeight(); y += 8) {
            for (int x = 0; x < b.getWidth(); x += 8) {
                n++;
                if (Color.alpha(b.getPixel(x, y)) > 128) opaque++;
            }
        }
        return opaque / (float) n;
    }
}
