package com.calvitia.lyricalvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvitia.lyricalvm.activity.SWI_CategaryActivity;
import com.calvitia.videostatus.VideoStatusServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Lyrical screen lists the server's categories and the chosen category's templates.
 */
public class LyricalListTest extends AppTest {

    /**
     * Base url of the category images. The selected category's url is this base with /press/
     * appended, which puts a double slash in the expected press urls.
     */
    static final String CAT = "https://videostatus.example/data/MBeatsMusicVideoBitBlend_Lyrical_Category/";

    /**
     * Like waitUntil, but lets the clock run too: Picasso batches its results with a delay.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        waitUntil(() -> {
            // Idling for 100 ms advances the clock each round, so delayed posts run as well as the
            // ones already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /**
     * Opens the screen and waits until the grid's first card shows its thumbnail.
     */
    static SWI_CategaryActivity openList() throws Exception {
        SWI_CategaryActivity act = Robolectric.buildActivity(SWI_CategaryActivity.class).setup().get();
        RecyclerView grid = act.findViewById(R.id.list_cat);
        waitFor(() -> thumbShown(grid));
        return act;
    }

    static boolean thumbShown(RecyclerView grid) {
        // True once a card exists and its thumb has a drawable; a null drawable means Picasso has
        // not delivered yet.
        return grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0).findViewById(R.id.ivVideoThumb)).getDrawable() != null;
    }

    static void assertThumb(RecyclerView grid, String template) throws Exception {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.ivVideoThumb)).getDrawable();
        // sameAs compares size and pixels with the stub webp decoded directly, so the thumbnail
        // must be shown at the file's own size.
        assertTrue(template, shown.getBitmap().sameAs(BitmapFactory.decodeStream(new FileInputStream("stubs/videostatus/data/" + template + ".webp"))));
    }

    @Test
    public void showsCategoriesAndTheTappedCategorysTemplates() throws Exception {
        SWI_CategaryActivity act = openList();
        RecyclerView strip = act.findViewById(R.id.recyclerViewCategory);
        RecyclerView grid = act.findViewById(R.id.list_cat);
        // Love, the first category, starts selected, so only its image is the press one.
        assertEquals(Arrays.asList(CAT + "/press/Love.png", CAT + "Sad.png"), act.selectedCatImages);
        assertEquals(2, strip.getChildCount());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertThumb(grid, "Love/thumbs/love_lyric1");

        RecyclerView.Adapter<?> love = grid.getAdapter();
        strip.getChildAt(1).findViewById(R.id.image).performClick();
        // The old grid's thumb is already shown, so the wait also requires a new adapter.
        waitFor(() -> grid.getAdapter() != love && thumbShown(grid));
        assertEquals(Arrays.asList(CAT + "Love.png", CAT + "/press/Sad.png"), act.selectedCatImages);
        assertThumb(grid, "Sad/thumbs/sad_lyric1");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverDownLeavesTheScreenUpWithAnEmptyGrid() throws Exception {
        // Counting must start before the screen is built, so that both requests run on counted
        // threads.
        AtomicInteger requests = countEndedTasks();
        VideoStatusServer.stop();
        try {
            SWI_CategaryActivity act = Robolectric.buildActivity(SWI_CategaryActivity.class).setup().get();
            // the categories, then the first category's templates
            waitFor(() -> requests.get() == 2);
            // the wait dialog of onCreate is up for a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(act.isFinishing());
            assertTrue(act.selectedCatImages.isEmpty());
            // With the server down no template list arrives, and the grid never gets an adapter.
            assertNull(((RecyclerView) act.findViewById(R.id.list_cat)).getAdapter());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog.isShowing());
            }
        } finally {
            VideoStatusServer.start();
        }
    }
}
