/*
 * Tests stopping and restarting the activity. stopAndRestart checks that a stop leaves no pool and
 * gives keys 0 and 1 their released looks, then restarts and waits for the reload. The tests then
 * check which preset came back and how each key's look returns as its sound is reported loaded.
 */
package com.melvatia.pianovoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melvatia.pianovoice.sound.AudioRecorder;
import com.melvatia.pianovoice.sound.InstrumentType;
import com.melvatia.pianovoice.sound.SoundEngine;
import com.melvatia.pianovoice.sound.keys.KeyLayoutHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/**
 * Stopping the app releases its sound, and coming back reloads the saved preset.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveAndComeBackTest {
    private static int look(int key) {
        App.sleep(10);
        // Reads which drawable resource the key's background was made from, after 10 ms for posted
        // work.
        return shadowOf(KeyLayoutHelper.keys[key].getBackground()).getCreatedFromResId();
    }

    private static void stopAndRestart(ActivityController<MainActivity> controller) {
        controller.pause().stop();
        assertNull(SoundEngine.getSoundPool());
        // Key 0 is white and key 1 black, so each has its own released drawable.
        assertEquals(R.drawable.key_released_primary_selector, look(0));
        assertEquals(R.drawable.blackkey_released_primary_selector, look(1));
        controller.restart().start().resume();
        App.awaitSounds();
    }

    @Test
    public void stoppingReleasesTheSoundAndRestartingReloadsTheSavedPreset() {
        ActivityController<MainActivity> controller = App.start();
        MainActivity activity = controller.get();
        stopAndRestart(controller);
        // Leaving and coming back is expected to have logged the time spent on the preset.
        assertTrue(App.logged("preset_time_hours"));
        assertEquals(InstrumentType.CLASSIC_PIANO, SoundEngine.getState().getInstrumentType());
        // Each load's completion, reported by sample id, brings its key's look back.
        for (int key = 0; key < 17; key++) {
            App.completeLoad(InstrumentType.CLASSIC_PIANO, key);
            int look = KeyLayoutHelper.keys[key].getIsKeyWhite() ? R.drawable.key_primary_selector : R.drawable.blackkey_primary_selector;
            // Each key is checked right after its own completion, so looks return one key at a
            // time.
            assertEquals(look, look(key));
        }
        // Keys made anew after the reload have their normal look.
        activity.findViewById(R.id.more_apps).performClick();
        App.sleep(10);
        activity.onBackPressed();
        assertEquals(R.drawable.key_primary_selector, look(0));
    }

    @Test
    public void aSavedSampleIsReloadedFromItsFileWithItsSize() throws Exception {
        App.saveSample(1234);
        ActivityController<MainActivity> controller = App.start();
        // Zeroing the length first shows that the restart, not the earlier start, restores the
        // saved 1234.
        AudioRecorder.setBytesWritten(0);
        stopAndRestart(controller);
        assertEquals(InstrumentType.SAMPLE, SoundEngine.getState().getInstrumentType());
        assertEquals(1234, AudioRecorder.getBytesWritten());
    }
}
