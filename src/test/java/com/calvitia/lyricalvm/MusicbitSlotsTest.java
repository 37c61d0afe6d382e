/*
 * Checks the Musicbit screens before the options: the category list and its template grid, the
 * download of a tapped template into video_0, and the slots screen where each slot is filled by a
 * gallery pick and a crop. The helpers drive the app as a user would: openList follows the home
 * button, item lays the RecyclerView out so item views exist, download taps the first card and
 * waits for the download screen to finish, and fill runs one pick-and-crop round trip through
 * activity results. State passes between screens through static fields of SWI_ImageActivity_spec
 * and SWI_Video_Play_Activity, which the tests read and set directly. Other cases check the toasts
 * and screens for a failed download, an unreadable photo, a missing folder or photo, and done
 * pressed with empty slots.
 */
package com.calvitia.lyricalvm;

import static com.calvitia.lyricalvm.LyricalRenderTest.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvitia.lyricalvm.activity.SWI_Crop_Image_Activity;
import com.calvitia.lyricalvm.activity.SWI_DownloadProcessActivity;
import com.calvitia.lyricalvm.activity.SWI_ImageActivity_spec;
import com.calvitia.lyricalvm.activity.SWI_MainActivity;
import com.calvitia.lyricalvm.activity.SWI_OptionsActivity;
import com.calvitia.lyricalvm.activity.SWI_Video_Play_Activity;
import com.calvitia.lyricalvm.activity.Utills;
import com.calvitia.lyricalvm.model.SWI_Model_online;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class MusicbitSlotsTest extends AppTest {

    /** Follows the home's Musicbit button and waits for the first category's templates. */
    private SWI_ImageActivity_spec openList() throws Exception {
        SWI_MainActivity home = Robolectric.buildActivity(SWI_MainActivity.class).setup().get();
        home.findViewById(R.id.btn_musicbit).performClick();
        final SWI_ImageActivity_spec list = Robolectric.buildActivity(SWI_ImageActivity_spec.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The wait ends when the grid has an adapter, the sign used here that the first category's
        // templates are in.
        waitUntil(() -> grid(list).getAdapter() != null);
        return list;
    }

    private static RecyclerView grid(Activity a) {
        return a.findViewById(R.id.list1);
    }

    /** The item view at a position, laid out like on a screen. */
    private static View item(RecyclerView rv, int position) {
        // Until it is measured and laid out, the RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition returns null, so the itemView call would fail; the same
        // holds for a position outside the laid-out area.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the first template's card and runs the download it opens to its end. */
    private static SWI_DownloadProcessActivity download(SWI_ImageActivity_spec list) throws Exception {
        item(grid(list), 0).findViewById(R.id.rl_imagethumb).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The card's intent carries the tapped position, 0, which matches the folder video_0 the
        // next test finds.
        assertEquals(0, intent.getIntExtra("position", -1));
        SWI_DownloadProcessActivity process = Robolectric.buildActivity(SWI_DownloadProcessActivity.class, intent).setup().get();
        // The download screen finishes whether the download succeeds or fails, so this wait ends
        // in both tests that use it.
        waitUntil(process::isFinishing);
        return process;
    }

    private static String url(int i) {
        // The path string of template i in the current category's list.
        return SWI_ImageActivity_spec.selectedItemmvideo.get(i).getStrpath();
    }

    @Test
    public void musicbitListsCategoriesAndAnotherCategoryReloadsTheGrid() throws Exception {
        SWI_ImageActivity_spec list = openList();
        // Two categories are listed, and the first one, Party, shows its press image.
        assertEquals(2, SWI_ImageActivity_spec.selectedCatImages.size());
        assertTrue(SWI_ImageActivity_spec.selectedCatImages.get(0).endsWith("MBeatsMusicVideoBitBlend_Category//press/Party.png"));
        assertEquals(1, grid(list).getAdapter().getItemCount());
        assertTrue(url(0), url(0).endsWith("/data/Party/party_beat1.mp4"));

        // Tapping the second category's image starts a reload of the grid.
        item(list.findViewById(R.id.catRecycler), 1).findViewById(R.id.image).performClick();
        // The reload is done once all three hold: a non-empty video list, one grid item, and the
        // first blend entry from Travel; checking only the count would pass while the old Party
        // list is still shown.
        waitUntil(() -> !SWI_ImageActivity_spec.selectedItemmvideo.isEmpty() && grid(list).getAdapter().getItemCount() == 1
                && SWI_ImageActivity_spec.selectedItemjson.get(0).getStrpath().endsWith("/data/Travel/blend/travel_beat1.webp"));
        assertTrue(url(0).endsWith("/data/Travel/travel_beat1.mp4"));
        // The press image moves to the tapped category and the first one returns to its plain
        // image.
        assertTrue(SWI_ImageActivity_spec.selectedCatImages.get(1).endsWith("Category//press/Travel.png"));
        assertTrue(SWI_ImageActivity_spec.selectedCatImages.get(0).endsWith("Category/Party.png"));
    }

    @Test
    public void tappingATemplateDownloadsItAndOpensItsSlots() throws Exception {
        SWI_ImageActivity_spec list = openList();
        SWI_DownloadProcessActivity process = download(list);
        File folder = storage(list.getString(R.string.app_name) + "/video_0");
        assertEquals(folder.getPath() + "/", SWI_ImageActivity_spec.full_folder_path);
        // The downloaded blend image is saved as system_log.json; both files are read as text and
        // compared.
        assertEquals(FileUtils.readFileToString(new File("stubs/videostatus/data/Party/blend/party_beat1.webp"), "UTF-8"),
                FileUtils.readFileToString(new File(folder, "system_log.json"), "UTF-8"));
        assertTrue(FileUtils.contentEquals(new File("stubs/videostatus/data/Party/party_beat1.mp4"), new File(folder, "background_video.mp4")));
        // Only the thumbnail's presence and non-zero size are checked, not its content.
        assertTrue(new File(folder, "thumb_party_beat1.mp4").length() > 0);
        assertEquals(folder.getPath() + "/", PreferenceManager.getDefaultSharedPreferences(list).getString("path", null));

        Intent play = shadowOf(process).getNextStartedActivity();
        assertEquals(SWI_Video_Play_Activity.class.getName(), play.getComponent().getClassName());
        // The slots screen gets the position, the thumbnail path and the folder path as extras,
        // all pointing into video_0.
        assertEquals(0, play.getIntExtra("position1", -1));
        assertEquals(folder.getPath() + "/thumb_party_beat1.mp4", play.getStringExtra("videothumbpath"));
        assertEquals(folder.getPath() + "/", play.getStringExtra("folder_path1"));
        SWI_Video_Play_Activity slots = Robolectric.buildActivity(SWI_Video_Play_Activity.class, play).setup().get();
        // The Party template has two slots.
        assertEquals(2, ((RecyclerView) slots.findViewById(R.id.rcv_image)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedDownloadSaysSoAndOpensNothing() throws Exception {
        SWI_ImageActivity_spec list = openList();
        // Replaces the first blend entry with one whose path ends in .missing instead of .mp4, so
        // fetching it fails while the video URL stays good.
        SWI_ImageActivity_spec.selectedItemjson.set(0, new SWI_Model_online(url(0).replace(".mp4", ".missing"), true));
        SWI_DownloadProcessActivity process = download(list);
        assertEquals("Download failed. Please try again..", ShadowToast.getTextOfLatestToast());
        // The failed download still finishes the screen but starts no slots screen.
        assertNull(shadowOf(process).getNextStartedActivity());
    }

    /** Taps a slot, picks a photo of one colour from the gallery, crops it turned and hands the crop back. */
    private static void fill(SWI_Video_Play_Activity play, int slot, int colour) throws Exception {
        // An 800 by 600 landscape photo of one colour, saved as a JPEG under DCIM with the slot
        // number in its name so each slot gets its own file.
        File photo = storage("DCIM/photo" + slot + ".jpg");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The slot tap starts the gallery for a result; the test then delivers the picked file's
        // URI as that result.
        item(play.findViewById(R.id.rcv_image), slot).findViewById(R.id.img_slot).performClick();
        Intent gallery = shadowOf(play).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(play).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Handling the gallery result starts the crop screen for a result in turn.
        Intent cropIntent = shadowOf(play).getNextStartedActivityForResult().intent;
        SWI_Crop_Image_Activity crop = Robolectric.buildActivity(SWI_Crop_Image_Activity.class, cropIntent).setup().get();
        // The main looper is advanced a second so work posted during the crop screen's setup runs
        // before rotate and crop are tapped.
        shadowOf(crop.getMainLooper()).idleFor(Duration.ofSeconds(1));
        crop.findViewById(R.id.btn_rotate).performClick();
        crop.findViewById(R.id.btn_crop).performClick();
        assertTrue(crop.isFinishing());
        // The crop screen's result code and intent are handed back to the slots screen as the
        // result of the crop request, closing the round trip.
        shadowOf(play).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The slots screen opened without its template folder. */
    private static SWI_Video_Play_Activity emptySlots() {
        // The path named here is never created, and no folder_path1 extra is given, so the screen
        // finds no template folder.
        SWI_ImageActivity_spec.full_folder_path = storage("musicbit/video_0").getPath() + "/";
        return Robolectric.buildActivity(SWI_Video_Play_Activity.class, new Intent().putExtra("position1", 0)).setup().get();
    }

    @Test
    public void theSlotsScreenWithoutATemplateFolderOpensEmpty() throws Exception {
        // With no folder, the slots list gets no adapter at all, rather than an empty one.
        assertNull(((RecyclerView) emptySlots().findViewById(R.id.rcv_image)).getAdapter());
    }

    @Test
    public void aPickedPhotoThatCannotBeReadSaysSoAndOpensNoCrop() throws Exception {
        SWI_Video_Play_Activity play = emptySlots();
        // goToGallery(0) starts the pick for slot 0 directly, without a laid-out slot to tap.
        play.goToGallery(0);
        shadowOf(play).receiveResult(shadowOf(play).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(storage("DCIM/gone.jpg"))));
        assertEquals("This image could not be opened. Please pick another..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(play).getNextStartedActivity());
    }

    @Test
    public void theCropScreenWithoutAPhotoCloses() throws Exception {
        // the picked photo is gone, as when the system ended the app in the background
        SWI_Video_Play_Activity.galleryImage = null;
        // Without galleryImage, the crop screen is already finishing when setup returns.
        SWI_Crop_Image_Activity crop = Robolectric.buildActivity(SWI_Crop_Image_Activity.class,
                new Intent().putExtra("position", 1)).setup().get();
        assertTrue(crop.isFinishing());
    }

    private static Bitmap slot(int i) {
        // Decodes the saved image of slot i from the path in photo_list.
        return BitmapFactory.decodeFile(SWI_Video_Play_Activity.photo_list.get(i));
    }

    @Test
    public void eachCroppedGalleryPhotoFillsTheSlotTappedAndDoneNeedsEverySlot() throws Exception {
        File folder = storage("musicbit/video_0");
        SWI_ImageActivity_spec.full_folder_path = folder.getPath() + "/";
        // The template files are put in place first, as a download would leave them; with them the
        // screen lists two slots.
        FileUtils.copyFile(new File("stubs/videostatus/data/Party/blend/party_beat1.webp"), new File(folder, "system_log.json"));
        FileUtils.copyFile(new File("stubs/videostatus/data/Party/party_beat1.mp4"), new File(folder, "background_video.mp4"));
        SWI_Video_Play_Activity play = Robolectric.buildActivity(SWI_Video_Play_Activity.class, new Intent()
                .putExtra("position1", 0).putExtra("folder_path1", folder.getPath() + "/")).setup().get();
        RecyclerView slots = play.findViewById(R.id.rcv_image);
        assertEquals(2, slots.getAdapter().getItemCount());

        // With no slot filled, done shows a toast and opens nothing.
        play.findViewById(R.id.img_done).performClick();
        assertEquals("Please Select All Images First", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(play).getNextStartedActivity());

        fill(play, 0, Color.RED);
        // After only slot 0 is filled, slot 1's entry in photo_list is still the empty string.
        assertEquals("", SWI_Video_Play_Activity.photo_list.get(1));
        // The next toast has the same text as the last one, so without this reset the old toast
        // would pass the check.
        ShadowToast.reset();
        play.findViewById(R.id.img_done).performClick();
        assertEquals("Please Select All Images First", ShadowToast.getTextOfLatestToast());

        fill(play, 1, Color.BLUE);
        // Slot 1's crop is saved as IMG_1.png; the index in the name follows the slot.
        assertTrue(SWI_Video_Play_Activity.photo_list.get(1).endsWith("IMG_1.png"));
        // The 800 by 600 photo is 600 by 800 after the turn; 450 by 800 is 9:16 at that full
        // height (800 × 9 / 16 = 450).
        assertEquals(450, slot(1).getWidth());
        assertEquals(800, slot(1).getHeight());
        // (225, 400) is the centre of a 450 by 800 image.
        assertTrue(near(slot(1).getPixel(225, 400), Color.BLUE));
        assertTrue(near(slot(0).getPixel(225, 400), Color.RED));
        // the blend screen shows the first slot's crop
        assertTrue(near(Utills.cropImg.getPixel(225, 400), Color.RED));
        play.findViewById(R.id.img_done).performClick();
        // With every slot filled, done opens the options screen.
        assertEquals(SWI_OptionsActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }
}
