/*
 * Starts MainActivity twice through App.start. The first start must show the header buttons, an
 * AdView banner and 17 key views in the first child of down_fragment, use the classic piano
 * preset, animate the mic button with its mic_up background, and save hasVisited. The second start
 * follows a presetType set to the synth lead key, and must skip the animation and restore that
 * preset from the shared preferences.
 */
package com.melvatia.pianovoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.melvatia.pianovoice.sound.InstrumentType;
import com.melvatia.pianovoice.sound.SoundEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, as Android's launcher does it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsHeaderBannerAndKeysAndBlinksOnFirstLaunchOnly() {
        MainActivity activity = App.start().get();
        assertTrue(activity.findViewById(R.id.choose_type).isShown());
        assertTrue(activity.findViewById(R.id.more_apps).isShown());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        ViewGroup keys = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.down_fragment)).getChildAt(0);
        assertEquals(17, keys.getChildCount());
        assertEquals(InstrumentType.CLASSIC_PIANO, SoundEngine.getState().getInstrumentType());
        View record = activity.findViewById(R.id.rec_sound);
        assertNotNull(record.getAnimation());
        assertEquals(R.drawable.mic_up, shadowOf(record.getBackground()).getCreatedFromResId());
        SharedPreferences prefs = activity.getSharedPreferences("piano_voice_settings", 0);
        assertTrue(prefs.getBoolean("hasVisited", false));

        // commit writes synchronously, so the next start already reads the new preset.
        prefs.edit().putString("presetType", InstrumentType.SYNTH_LEAD.getKey()).commit();
        activity = App.start().get();
        // With hasVisited saved by the first start, the mic button no longer gets an animation.
        assertNull(activity.findViewById(R.id.rec_sound).getAnimation());
        assertEquals(InstrumentType.SYNTH_LEAD, SoundEngine.getState().getInstrumentType());
    }
}
