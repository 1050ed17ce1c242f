/*
 * Tests the apps screen reached from the more_apps button. It checks the four entries by their
 * text, then taps the second and expects an open_app log and a VIEW intent for that app's link. It
 * then checks that a stop on this screen keeps the sound pool and that back after a restart
 * returns to the keys. Straight after clicks, before any looper time passes, the screen mode is
 * still KEYS.
 */
package com.melvatia.pianovoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvatia.pianovoice.sound.SoundEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The apps screen lists four apps and opens a tapped one's link.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    @Test
    public void anAppEntryLogsAndOpensItsLinkAndTheKeysComeBack() {
        ActivityController<MainActivity> controller = App.start();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.more_apps).performClick();
        App.sleep(20);
        ViewGroup apps = activity.findViewById(R.id.root);
        int[] names = {R.string.drum_pad_machine, R.string.dubstep_dpm, R.string.club_dpm, R.string.trap_dpm};
        assertEquals(names.length, apps.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(activity.getString(names[i]), ((TextView) apps.getChildAt(i).findViewById(R.id.appText)).getText().toString());
        }

        apps.getChildAt(1).findViewById(R.id.appPicture).performClick();
        assertTrue(App.log("open_app").contains(activity.getString(R.string.dubstep_dpm)));
        // Robolectric records the started intent instead of launching it.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(activity.getString(R.string.dubstep_dpm_link), opened.getDataString());

        controller.pause().stop();
        // Unlike a stop on the keys screen, a stop here leaves the pool in place.
        assertNotNull(SoundEngine.getSoundPool());
        controller.restart().start().resume();
        App.sleep(20);
        activity.onBackPressed();
        assertEquals(ScreenMode.KEYS, MainActivity.screenMode);
        activity.findViewById(R.id.more_apps).performClick();
        activity.findViewById(R.id.choose_type).performClick();
        // No time has passed since the clicks, so neither screen change has run yet.
        assertEquals(ScreenMode.KEYS, MainActivity.screenMode);
    }
}
