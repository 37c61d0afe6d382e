/*
 * Checks the home screen's navigation: each of the four buttons starts its own screen, back starts
 * the exit screen whose OK finishes it, and the privacy screen loads the bundled policy page from
 * assets.
 */
package com.calvitia.lyricalvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.calvitia.lyricalvm.activity.Exit;
import com.calvitia.lyricalvm.activity.SWI_CategaryActivity;
import com.calvitia.lyricalvm.activity.SWI_ImageActivity_spec;
import com.calvitia.lyricalvm.activity.SWI_MainActivity;
import com.calvitia.lyricalvm.activity.SWI_Priv_policy;
import com.calvitia.lyricalvm.activity.SWI_View_ImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

    @Test
    public void eachButtonOpensItsScreen() {
        SWI_MainActivity home = Robolectric.buildActivity(SWI_MainActivity.class).setup().get();
        // buttons and screens are parallel arrays: button i must start screen i.
        int[] buttons = {R.id.btn_lyrical, R.id.btn_musicbit, R.id.btn_creation, R.id.btn_privacy};
        Class<?>[] screens = {SWI_CategaryActivity.class, SWI_ImageActivity_spec.class, SWI_View_ImageActivity.class, SWI_Priv_policy.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes each start, so every round sees only the intent from
            // its own click.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backOpensExitWhoseYesClosesTheApp() {
        SWI_MainActivity home = Robolectric.buildActivity(SWI_MainActivity.class).setup().get();
        home.onBackPressed();
        assertEquals(Exit.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Robolectric records the started intent without launching it, so Exit is built separately
        // here.
        Exit exit = Robolectric.buildActivity(Exit.class).setup().get();
        exit.findViewById(R.id.btn_ok).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void privacyPageLoadsThePolicy() throws Exception {
        SWI_Priv_policy policy = Robolectric.buildActivity(SWI_Priv_policy.class).setup().get();
        WebView web = policy.findViewById(R.id.wv);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        // read returns -1 on an empty file, so a positive first byte shows the asset exists and
        // has content.
        assertTrue(policy.getAssets().open("privacy_policy.html").read() > 0);
    }
}
