/*
 * Tests the presets screen, each test starting the app afresh through App.start. They open the
 * list with the choose_type button and click rows through their view holders. A load finishes when
 * all 17 sounds of the new preset are reported to the shadow pool; the app is then expected back
 * on the keys, with the new preset saved and playing.
 */
package com.melvatia.pianovoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.melvatia.pianovoice.sound.InstrumentType;
import com.melvatia.pianovoice.sound.SoundEngine;
import com.melvatia.pianovoice.sound.keys.KeyLayoutHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

/**
 * Picking another preset loads it, counts its loads and brings the keys back with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePresetTest {
    private MainActivity activity;

    /**
     * The 20 ms pass lets the screen change, posted work included, run before the check.
     */
    private View openPresets() {
        activity.findViewById(R.id.choose_type).performClick();
        App.sleep(20);
        assertEquals(ScreenMode.PRESET, MainActivity.screenMode);
        return activity.findViewById(R.id.change_preset_root);
    }

    private static View item(View presets, int position) {
        return ((RecyclerView) presets).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void completeLoads(InstrumentType type) {
        for (int i = 0; i < 17; i++) {
            App.completeLoad(type, i);
        }
        // A further 50 ms lets what the completions trigger on the main looper run.
        App.sleep(50);
    }

    @Test
    public void pickingAnotherPresetLoadsItAndTheKeysPlayIt() {
        activity = App.start().get();
        // Two hours on the classic piano before the pick.
        Date loaded = ReflectionHelpers.getField(SoundEngine.getState(), "loadTime");
        loaded.setTime(loaded.getTime() - 2 * 3600 * 1000);
        View presets = openPresets();
        assertEquals(7, ((RecyclerView) presets).getAdapter().getItemCount());
        // Row 0 framed and row 1 not: classic piano, the default, is current.
        assertNotNull(item(presets, 0).findViewById(R.id.preset_frame).getBackground());
        assertNull(item(presets, 1).findViewById(R.id.preset_frame).getBackground());

        item(presets, 1).findViewById(R.id.preset_button).performClick();
        // The picked row shows its progress bar while the load runs.
        assertEquals(View.VISIBLE, item(presets, 1).findViewById(R.id.preset_progressbar).getVisibility());
        assertTrue(App.log("preset_time_hours").contains("item_name=classic_piano"));
        // Two hours from the shifted load time, matched as a whole number so 20 would fail.
        assertTrue(App.log("preset_time_hours").matches(".*\\bvalue=2\\b.*"));
        completeLoads(InstrumentType.SYNTH_BASS);

        assertEquals(ScreenMode.KEYS, MainActivity.screenMode);
        assertTrue(App.log("preset_open").contains("synth_bass"));
        assertEquals("synth_bass", activity.getSharedPreferences("piano_voice_settings", 0).getString("presetType", null));
        // A down at x 5, y 300 on key 0 should play synth_bass_0 once.
        App.touch(KeyLayoutHelper.keys[0], MotionEvent.ACTION_DOWN, 0, 300, 5);
        assertEquals(1, shadowOf(SoundEngine.getSoundPool()).getResourcePlaybacks(R.raw.synth_bass_0).size());
    }

    @Test
    public void theCurrentPresetDoesNothingAndALoadingPickHoldsThePresetsScreen() {
        activity = App.start().get();
        SoundPool pool = SoundEngine.getSoundPool();
        View presets = openPresets();
        item(presets, 0).findViewById(R.id.preset_button).performClick();
        // assertSame: the very same pool, so nothing was reloaded.
        assertSame(pool, SoundEngine.getSoundPool());
        assertEquals(View.INVISIBLE, item(presets, 0).findViewById(R.id.preset_progressbar).getVisibility());

        item(presets, 1).findViewById(R.id.preset_button).performClick();
        // Back and reopening during the load must still leave the presets screen up.
        activity.onBackPressed();
        activity.findViewById(R.id.choose_type).performClick();
        App.sleep(20);
        assertEquals(ScreenMode.PRESET, MainActivity.screenMode);
        completeLoads(InstrumentType.SYNTH_BASS);
        assertEquals(ScreenMode.KEYS, MainActivity.screenMode);

        // With no load running, back does return to the keys.
        openPresets();
        activity.onBackPressed();
        assertEquals(ScreenMode.KEYS, MainActivity.screenMode);
    }
}
