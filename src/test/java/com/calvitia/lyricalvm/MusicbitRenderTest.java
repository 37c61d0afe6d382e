/*
 * Checks the Musicbit flow from the options screen to a finished video. It starts from a template
 * folder and two slot images that fillTheSlots writes to storage and into the activities' static
 * fields. Each test builds the options screen, clicks effect or skip, and follows each started
 * intent with open, which SinglePhotoTest also uses. Successful renders are checked by
 * rendersIntoOutput, which reads the output's streams with probe and grabs a frame with ffmpeg.
 * Two tests first break storage or delete a slot image, then check the toast and that no further
 * screen starts.
 */
package com.calvitia.lyricalvm;

import static com.calvitia.lyricalvm.LyricalRenderTest.at;
import static com.calvitia.lyricalvm.LyricalRenderTest.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.calvitia.lyricalvm.activity.SWI_BlenderActivity;
import com.calvitia.lyricalvm.activity.SWI_Create_Video_Activity;
import com.calvitia.lyricalvm.activity.SWI_ImageActivity_spec;
import com.calvitia.lyricalvm.activity.SWI_OptionsActivity;
import com.calvitia.lyricalvm.activity.SWI_SaveVideoActivity;
import com.calvitia.lyricalvm.activity.SWI_Video_Play_Activity;
import com.calvitia.lyricalvm.activity.Utills;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The template's slots filled, the options, the blend screen and the render.
 */
public class MusicbitRenderTest extends AppTest {
    /**
     * The template folder video_0 under the app's storage folder; a successful render deletes it
     * and a failed one leaves it.
     */
    private File template;

    /**
     * What the download screen, the slot screen and the crop screen leave: the template folder
     * video_0/ with its video and description, a red crop in the first slot and a blue one in the second.
     */
    @Before
    public void fillTheSlots() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File root = storage(app.getString(R.string.app_name));
        template = new File(root, "video_0");
        File data = new File("stubs/videostatus/data/Party");
        FileUtils.copyFile(new File(data, "party_beat1.mp4"), new File(template, "background_video.mp4"));
        // The blend image is copied under the name system_log.json, the name the download screen
        // gives it, as MusicbitSlotsTest shows by comparing the same two files.
        FileUtils.copyFile(new File(data, "blend/party_beat1.webp"), new File(template, "system_log.json"));
        // With a trailing slash, in the same form the download screen stores in full_folder_path
        // and the "path" preference, as MusicbitSlotsTest asserts.
        String folder = template.getPath() + "/";
        SWI_ImageActivity_spec.full_folder_path = folder;
        SWI_Video_Play_Activity.folder_path = folder;
        // commit writes the preference synchronously, so it is in place before any activity is
        // built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("path", folder).commit();

        // photo_list is static and outlives a test, so it is emptied before the two slots are
        // added; the list's size then gives each file its index.
        SWI_Video_Play_Activity.photo_list.clear();
        for (int colour : new int[]{Color.RED, Color.BLUE}) {
            // 180 by 320 is 9:16, the shape of a slot crop (the slots test's crops come out 450 by
            // 800).
            Bitmap crop = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
            crop.eraseColor(colour);
            // The index is the list's size before the add, so red is written to IMG_0.png and blue
            // to IMG_1.png, the name the slots test also expects for slot 1.
            File photo = new File(root, app.getString(R.string.temp_images) + "/IMG_" + SWI_Video_Play_Activity.photo_list.size() + ".png");
            photo.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(photo)) {
                crop.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Only the first crop, the red one, becomes Utills.cropImg, the image the blend screen
            // shows.
            if (SWI_Video_Play_Activity.photo_list.isEmpty()) {
                Utills.cropImg = crop;
            }
            SWI_Video_Play_Activity.photo_list.add(photo.getPath());
        }
    }

    /**
     * Covers the effect path: the opacity bar's start value, how moves of the bar change the
     * crop's alpha, that yes writes the blend over the first slot's file, and the render that
     * follows.
     */
    @Test
    public void effectBlendsTheCropAndYesRendersIt() throws Exception {
        SWI_OptionsActivity options = Robolectric.buildActivity(SWI_OptionsActivity.class).setup().get();
        options.findViewById(R.id.btn_effect).performClick();
        SWI_BlenderActivity blender = open(options, SWI_BlenderActivity.class);
        SeekBar bar = blender.findViewById(R.id.imageopacity);
        ImageView crop = blender.findViewById(R.id.imagemain);
        // The bar starts at 102 and the crop is drawn with the same alpha, 102 of 255.
        assertEquals(102, bar.getProgress());
        assertEquals(102, crop.getImageAlpha());
        bar.setProgress(200);
        // After a move to 200 and then to 5, the alpha stays 200: the move to 5 leaves it
        // unchanged.
        bar.setProgress(5);
        assertEquals(200, crop.getImageAlpha());

        idle();
        blender.findViewById(R.id.img_btn_yes_final).performClick();
        // The blend is saved into the first slot's own file, so decoding that path shows it; its
        // centre is no longer the pure red written by fillTheSlots.
        Bitmap blend = BitmapFactory.decodeFile(SWI_Video_Play_Activity.photo_list.get(0));
        assertNotEquals(Color.RED, blend.getPixel(blend.getWidth() / 2, blend.getHeight() / 2));
        assertTrue(blender.isFinishing());
        // The colour expected in the video's upper half is the blend's own centre pixel, not red.
        rendersIntoOutput(open(blender, SWI_Create_Video_Activity.class), "effect", at(blend, .5f, .5f));
    }

    @Test
    public void aBlendTheStorageRefusesSaysSoAndStays() throws Exception {
        // a file stands where the blend's folder goes, so no image can be written there
        File folder = new File(SWI_Video_Play_Activity.photo_list.get(0)).getParentFile();
        // Both slot images are deleted along with the folder before a plain file takes its name.
        FileUtils.deleteDirectory(folder);
        assertTrue(folder.createNewFile());
        SWI_OptionsActivity options = Robolectric.buildActivity(SWI_OptionsActivity.class).setup().get();
        options.findViewById(R.id.btn_effect).performClick();
        SWI_BlenderActivity blender = open(options, SWI_BlenderActivity.class);
        blender.findViewById(R.id.img_btn_yes_final).performClick();
        assertEquals("Image could not be saved. Please try again..", ShadowToast.getTextOfLatestToast());
        assertFalse(blender.isFinishing());
        assertNull(shadowOf(blender).getNextStartedActivity());
    }

    @Test
    public void skipRendersTheSlotsWithoutTheBlend() throws Exception {
        SWI_OptionsActivity options = Robolectric.buildActivity(SWI_OptionsActivity.class).setup().get();
        options.findViewById(R.id.btn_skip).performClick();
        // Without the blend the first slot keeps the pure red of fillTheSlots, so red is expected
        // in the upper half.
        rendersIntoOutput(open(options, SWI_Create_Video_Activity.class), "skip", Color.RED);
    }

    @Test
    public void aFailedRenderSaysSoAndClosesTheScreen() throws Exception {
        // the second slot's photo is gone, so the encoder fails
        assertTrue(new File(SWI_Video_Play_Activity.photo_list.get(1)).delete());
        SWI_OptionsActivity options = Robolectric.buildActivity(SWI_OptionsActivity.class).setup().get();
        options.findViewById(R.id.btn_skip).performClick();
        SWI_Create_Video_Activity create = open(options, SWI_Create_Video_Activity.class);
        // The test waits for the create screen to finish rather than checking at once; on success
        // it would instead open the save screen.
        waitUntil(create::isFinishing);
        assertEquals("Video could not be made. Please try again..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());
        // A failed render keeps the template folder, whereas rendersIntoOutput asserts that a
        // successful one deletes it.
        assertTrue(template.exists());
    }

    /** Renders, and the video shows the first slot's image in its upper half and the blue second slot in its lower half. */
    private void rendersIntoOutput(SWI_Create_Video_Activity create, String from, int first) throws Exception {
        // The create screen learns which path led to it through the "intentfrom" extra, "effect"
        // or "skip".
        assertEquals(from, create.getIntent().getStringExtra("intentfrom"));
        // peekNextStartedActivity looks without taking the intent, so the wait leaves it for
        // getNextStartedActivity below.
        waitUntil(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent saved = shadowOf(create).getNextStartedActivity();
        assertEquals(SWI_SaveVideoActivity.class.getName(), saved.getComponent().getClassName());
        // videopath names the rendered file; it lies in a folder outside video_0, so it remains
        // after the template is deleted.
        File video = new File(saved.getStringExtra("videopath"));
        // the folder of My creations' second tab (SWI_Save_video_frag)
        assertEquals(new File(template.getParentFile(), "output"), video.getParentFile());
        // The file must carry a video stream followed by an audio stream.
        assertEquals("video\naudio", probe(video.getPath(), "codec_type"));
        File still = new File(video.getParentFile(), "frame.png");
        // ffmpeg seeks to the first second (-ss 1), writes one video frame (-frames:v 1) as
        // frame.png next to the video and prints only errors (-v error); exit code 0 means the
        // grab succeeded.
        Process grab = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "1", "-i", video.getPath(), "-frames:v", "1", still.getPath()).start();
        assertEquals(0, grab.waitFor());
        Bitmap frame = BitmapFactory.decodeFile(still.getPath());
        // The first slot's colour is expected a quarter of the way down the frame, the blue slot's
        // at three quarters.
        assertTrue(near(at(frame, .5f, .25f), first));
        assertTrue(near(at(frame, .5f, .75f), Color.BLUE));
        // After success the template folder is gone and photo_list has been emptied.
        assertFalse(template.exists());
        assertTrue(SWI_Video_Play_Activity.photo_list.isEmpty());
    }

    /**
     * Follows the app's navigation: the next activity the given one started, created with its intent.
     */
    static <T extends Activity> T open(Activity from, Class<T> next) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // opened only once; a later call sees the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // The next screen is built with the exact intent the previous one sent, so its extras
        // arrive as they do in the app.
        T activity = Robolectric.buildActivity(next, intent).setup().get();
        idle();
        return activity;
    }
}
