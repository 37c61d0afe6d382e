/*
 * Exercises the creations screen, which lists videos saved under Lyrical Video Maker on external
 * storage in two tabs: the video folder feeds the first tab and the output folder the second. Each
 * test copies the stub clip under the names it needs, opens the screen, finds each tab's grid
 * through its fragment and drives cards with click. The assertions cover card order, the extras
 * handed to the share screen, the provider uri used for sharing, deletion, and the tab images.
 */
package com.calvitia.lyricalvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvitia.lyricalvm.activity.SWI_Save_image_frag;
import com.calvitia.lyricalvm.activity.SWI_Save_video_frag;
import com.calvitia.lyricalvm.activity.SWI_ShareActivity;
import com.calvitia.lyricalvm.activity.SWI_View_ImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.file.Files;

public class CreationsTest extends AppTest {

    /**
     * Copies the stub clip to Lyrical Video Maker/<folder>/<name>, creating the folder first.
     * Files.copy throws if the target already exists, so the names within one test must differ.
     */
    private static File video(String folder, String name) throws Exception {
        File f = storage("Lyrical Video Maker/" + folder + "/" + name);
        f.getParentFile().mkdirs();
        Files.copy(new File("stubs/videostatus/data/Love/love_lyric1.mp4").toPath(), f.toPath());
        return f;
    }

    /**
     * Builds the screen through to visible, then idles the main looper so pending work runs before
     * the tests look up view holders.
     */
    private static SWI_View_ImageActivity creations(Intent intent) {
        SWI_View_ImageActivity activity = Robolectric.buildActivity(SWI_View_ImageActivity.class, intent).setup().visible().get();
        idle();
        return activity;
    }

    /**
     * Returns the grid of the fragment that is an instance of tab among those the fragment manager
     * holds, and fails if no such fragment is attached.
     */
    private static RecyclerView grid(SWI_View_ImageActivity activity, Class<?> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.gridView1);
            }
        }
        throw new AssertionError(tab + " not shown");
    }

    /** Clicks a button of a card, or the card itself when button is 0. */
    private static Intent click(Activity activity, RecyclerView grid, int card, int button) {
        // findViewHolderForAdapterPosition returns null for a card that is not laid out, so card
        // must be on screen.
        View view = grid.findViewHolderForAdapterPosition(card).itemView;
        (button == 0 ? view : view.findViewById(button)).performClick();
        // Each call consumes one started intent, so the result belongs to this click alone, or is
        // null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Glide's placeholder stays up: the host decodes no video frame. */
    private static void assertPreview(RecyclerView grid) {
        ImageView preview = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivVideoThumb);
        // The cast fails if anything other than a ColorDrawable is shown, for example a decoded
        // frame.
        assertEquals(Color.BLUE, ((ColorDrawable) preview.getDrawable()).getColor());
    }

    private static void assertTabs(ImageView photos, int photosImage, ImageView videos, int videosImage) {
        // Constant states are compared because getDrawable gives a new drawable each time, while
        // drawables from the same resource share one constant state.
        assertEquals(photos.getContext().getDrawable(photosImage).getConstantState(), photos.getDrawable().getConstantState());
        assertEquals(videos.getContext().getDrawable(videosImage).getConstantState(), videos.getDrawable().getConstantState());
    }

    private static void assertSharesVideo(Intent chooser, File file) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The expected uri is the provider's external_files root followed by the path under
        // external storage, with the space in the folder name percent-encoded.
        assertEquals(Uri.parse("content://com.calvitia.lyricalvm.provider/external_files/Lyrical%20Video%20Maker/"
                + file.getParentFile().getName() + "/" + file.getName()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tabsListNewestNameFirstAndCardsOpenTheirFile() throws Exception {
        // The names sort as date-times. a and b go to the first tab and c to the second.
        File a = video("video", "2024-01-01-10-00-00.mp4");
        File b = video("video", "2024-01-02-10-00-00.mp4");
        File c = video("output", "2024-01-03-10-00-00.mp4");
        SWI_View_ImageActivity activity = creations(null);
        ImageView photos = activity.findViewById(R.id.imagestab);
        ImageView videos = activity.findViewById(R.id.videostab);

        RecyclerView lyrical = grid(activity, SWI_Save_image_frag.class);
        assertEquals(2, lyrical.getAdapter().getItemCount());
        assertPreview(lyrical);
        // Newest name first: b is at position 0, and the position extra is the card index as a
        // string.
        File[] order = {b, a};
        for (int i = 0; i < 2; i++) {
            Intent open = click(activity, lyrical, i, 0);
            assertEquals(SWI_ShareActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(order[i].getAbsolutePath(), open.getStringExtra("filepath"));
            assertEquals(String.valueOf(i), open.getStringExtra("position"));
        }

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        // Paging to the second tab swaps the tab images just as tapping the tab does.
        assertTabs(photos, R.drawable.lyrical_unpress_tab, videos, R.drawable.musicbit_press_tab);
        RecyclerView musicbit = grid(activity, SWI_Save_video_frag.class);
        assertEquals(1, musicbit.getAdapter().getItemCount());
        assertPreview(musicbit);
        assertEquals(c.getAbsolutePath(), click(activity, musicbit, 0, 0).getStringExtra("filepath"));

        // Tapping the tab images pages back and forth, and the images follow each time.
        photos.performClick();
        idle();
        assertTabs(photos, R.drawable.lyrical_press_tab, videos, R.drawable.musicbit_unpress_tab);
        videos.performClick();
        idle();
        assertTabs(photos, R.drawable.lyrical_unpress_tab, videos, R.drawable.musicbit_press_tab);
    }

    @Test
    public void tabsRefreshAfterTheScreenIsRecreated() throws Exception {
        // b.mp4 is added only after the recreation, so a count of 2 shows that a tab click on the
        // rebuilt screen reads the folder again.
        video("output", "a.mp4");
        ActivityController<SWI_View_ImageActivity> controller =
                Robolectric.buildActivity(SWI_View_ImageActivity.class).setup().visible();
        idle();
        SWI_View_ImageActivity activity = controller.recreate().get();
        idle();
        video("output", "b.mp4");
        activity.findViewById(R.id.videostab).performClick();
        idle();
        assertEquals(2, grid(activity, SWI_Save_video_frag.class).getAdapter().getItemCount());
    }

    @Test
    public void cardSharesThroughTheProviderAndDeletesItsFile() throws Exception {
        File a = video("video", "a.mp4");
        File b = video("video", "b.mp4");
        SWI_View_ImageActivity activity = creations(null);
        RecyclerView lyrical = grid(activity, SWI_Save_image_frag.class);

        // b is the newest name, so the share button of card 0 shares b.
        assertSharesVideo(click(activity, lyrical, 0, R.id.ivBtnshare), b);

        // Deleting removes both the file and the card, after which card 0 opens a.
        click(activity, lyrical, 0, R.id.ivBtnDelete);
        idle();
        assertFalse(b.exists());
        assertEquals(1, lyrical.getAdapter().getItemCount());
        assertEquals(a.getAbsolutePath(), click(activity, lyrical, 0, 0).getStringExtra("filepath"));
    }

    @Test
    public void shareScreenPlaysSharesAndDeletesAfterYes() throws Exception {
        File c = video("output", "c.mp4");
        SWI_View_ImageActivity list = creations(null);
        RecyclerView musicbit = grid(list, SWI_Save_video_frag.class);
        SWI_ShareActivity share = Robolectric.buildActivity(SWI_ShareActivity.class,
                click(list, musicbit, 0, 0)).setup().get();

        VideoView player = share.findViewById(R.id.videoView_share);
        assertEquals(c.getAbsolutePath(), shadowOf(player).getVideoPath());
        // With a 65000 ms duration, the seek bar's max is in milliseconds and the right label
        // reads 01:05.
        prepareVideo(player, c.getAbsolutePath(), 65000);
        SeekBar seek = share.findViewById(R.id.seekVideo_share);
        assertTrue(player.isPlaying());
        assertEquals(65000, seek.getMax());
        assertEquals("01:05", ((TextView) share.findViewById(R.id.tvSeekRight_share)).getText().toString());

        // Play/pause stops playback. A user seek to 3000 then moves the player there and sets the
        // left label to 00:03.
        share.findViewById(R.id.play_pause1_share).performClick();
        assertFalse(player.isPlaying());
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 3000, true);
        assertEquals(3000, player.getCurrentPosition());
        assertEquals("00:03", ((TextView) share.findViewById(R.id.tvSeekLeft_share)).getText().toString());

        share.findViewById(R.id.share_ll_share).performClick();
        assertSharesVideo(shadowOf(share).getNextStartedActivity(), c);

        // No keeps the file. Yes deletes it, finishes this screen and starts the creations screen
        // again, whose two tabs are then empty.
        share.findViewById(R.id.delete_ll_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_btn_no).performClick();
        assertTrue(c.exists());
        share.findViewById(R.id.delete_ll_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_btn_yes).performClick();
        assertFalse(c.exists());
        assertTrue(share.isFinishing());

        Intent back = shadowOf(share).getNextStartedActivity();
        assertEquals(SWI_View_ImageActivity.class.getName(), back.getComponent().getClassName());
        SWI_View_ImageActivity again = creations(back);
        assertEquals(0, grid(again, SWI_Save_video_frag.class).getAdapter().getItemCount());
        assertEquals(0, grid(again, SWI_Save_image_frag.class).getAdapter().getItemCount());
    }

    @Test
    public void shareScreenHoldsTheWakeLockOnlyWhileResumed() throws Exception {
        // setup leaves the screen resumed, so the lock is held. After pause, resume and a second
        // pause, the lock must be released.
        File c = video("output", "c.mp4");
        ActivityController<SWI_ShareActivity> share = Robolectric.buildActivity(SWI_ShareActivity.class,
                new Intent().putExtra("filepath", c.getAbsolutePath())).setup();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        share.pause().resume().pause();
        assertFalse(lock.isHeld());
    }
}
