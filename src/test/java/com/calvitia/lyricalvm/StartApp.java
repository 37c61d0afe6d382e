/*
 * Runs the splash activity under Robolectric, checks that it asks to start the main activity, then
 * builds the main activity from that same intent, counts its visible buttons and renders its
 * window to a PNG file.
 */
package com.calvitia.lyricalvm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calvitia.lyricalvm.activity.SWI_MainActivity;
import com.calvitia.lyricalvm.activity.SWI_Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host: the launcher opens the home, whose buttons are printed and whose
 * screen is saved as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void launcherShowsHome() throws Exception {
        SWI_Splash splash = Robolectric.buildActivity(SWI_Splash.class).setup().get();
        // Robolectric records the intent the splash passed to startActivity during setup, instead
        // of launching it; if nothing was started this is null and the next line throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SWI_MainActivity.class.getName(), next.getComponent().getClassName());

        // visible() attaches the decor view to a window so it gets laid out; Bitmap.createBitmap
        // below throws if the width or height is still zero.
        SWI_MainActivity home = Robolectric.buildActivity(SWI_MainActivity.class, next).setup().visible().get();
        List<String> buttons = new ArrayList<>();
        collectButtons(home.getWindow().getDecorView(), buttons);
        System.out.println("Home screen buttons: " + buttons);
        assertEquals(4, buttons.size());

        View root = home.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, so a missing target folder makes this
        // throw; PNG is lossless, so the quality argument 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first in child order: a Button whose own visibility is VISIBLE adds its text, but a
     * ViewGroup is searched even when it is hidden, so a visible button inside a hidden layout
     * still counts toward the expected 4.
     */
    private static void collectButtons(View view, List<String> out) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            out.add(((Button) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
