/*
 * Drives touches onto piano keys through App.touch under Robolectric and counts sounds by how
 * often the shadow of the engine's SoundPool has played each raw resource. One test presses a key
 * with one finger and then two, slides a finger high up across to the black key and back, and
 * cancels a two-finger gesture. The other saves a sample and compares the playback rates of two
 * neighbouring keys.
 */
package com.melvatia.pianovoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import com.melvatia.pianovoice.sound.SoundEngine;
import com.melvatia.pianovoice.sound.keys.KeyLayoutHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Touching keys plays them; a finger that slides takes its note along.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * Counts every recorded playback of that resource in the current test, so the counts only grow
     * as the test goes on.
     */
    private static int plays(int rawId) {
        return shadowOf(SoundEngine.getSoundPool()).getResourcePlaybacks(rawId).size();
    }

    @Test
    public void touchesPlayTheirKeysAndASlidingFingerMovesItsNote() {
        App.start();
        PianoKey c = KeyLayoutHelper.keys[0];
        PianoKey cSharp = KeyLayoutHelper.keys[1];
        App.touch(c, MotionEvent.ACTION_DOWN, 0, 300, 5);
        assertTrue(c.isPressed());
        assertEquals(1, plays(R.raw.classic_piano_0));
        // A second finger on a key that is already held plays C again instead of being ignored,
        // which takes the count from 1 to 2.
        App.touch(c, MotionEvent.ACTION_POINTER_DOWN, 1, 300, 5, 10);
        assertEquals(2, plays(R.raw.classic_piano_0));
        App.touch(c, MotionEvent.ACTION_POINTER_UP, 1, 300, 5, 10);
        App.touch(c, MotionEvent.ACTION_UP, 0, 300, 5);
        // The key is released only once both fingers have lifted.
        assertFalse(c.isPressed());

        // High up, the black key lies over the border of the white ones.
        App.touch(c, MotionEvent.ACTION_DOWN, 0, 10, 5);
        // At this height, moving the finger to getWidth() - 1 lands on C sharp, so the note leaves
        // C and C sharp plays once.
        App.touch(c, MotionEvent.ACTION_MOVE, 0, 10, c.getWidth() - 1);
        assertFalse(c.isPressed());
        assertTrue(cSharp.isPressed());
        assertEquals(1, plays(R.raw.classic_piano_1));
        App.touch(c, MotionEvent.ACTION_MOVE, 0, 10, 5);
        assertTrue(c.isPressed());
        assertFalse(cSharp.isPressed());
        // Four plays of C so far: the first finger, the second finger, the new press high up, and
        // this slide back.
        assertEquals(4, plays(R.raw.classic_piano_0));
        App.touch(c, MotionEvent.ACTION_MOVE, 0, 10, c.getWidth() - 1);
        // Lifting over C sharp releases it, and C is not pressed again.
        App.touch(c, MotionEvent.ACTION_UP, 0, 10, c.getWidth() - 1);
        assertFalse(c.isPressed());
        assertFalse(cSharp.isPressed());

        // A cancelled gesture, e.g. taken by a parent, lets go of every key that it held.
        App.touch(c, MotionEvent.ACTION_DOWN, 0, 10, 5);
        App.touch(c, MotionEvent.ACTION_POINTER_DOWN, 1, 10, 5, 10);
        // The first finger slides onto C sharp while the second still holds C, so the cancel below
        // must release two different keys.
        App.touch(c, MotionEvent.ACTION_MOVE, 0, 10, 5, c.getWidth() - 1);
        App.touch(c, MotionEvent.ACTION_CANCEL, 0, 10, 5, c.getWidth() - 1);
        assertFalse(c.isPressed());
        assertFalse(cSharp.isPressed());
    }

    @Test
    public void aRecordedSampleIsPlayedASemitoneApartPerKey() throws Exception {
        App.saveSample(44);
        App.start();
        App.touch(KeyLayoutHelper.keys[8], MotionEvent.ACTION_DOWN, 0, 300, 5);
        App.touch(KeyLayoutHelper.keys[9], MotionEvent.ACTION_DOWN, 0, 300, 5);
        // Reads the shadow's private playedSounds list by reflection, because it keeps each play's
        // rate in the order the plays happened.
        List<ShadowSoundPool.Playback> plays = ReflectionHelpers.getField(shadowOf(SoundEngine.getSoundPool()), "playedSounds");
        assertEquals(2, plays.size());
        assertEquals(1, plays.get(0).rate, 1e-6);
        // Each key one step up plays 2^(1/12), about 1.0595, times faster, so key 9 plays at that
        // rate when key 8 plays at 1.
        assertEquals(Math.pow(2, 1 / 12.0), plays.get(1).rate, 1e-6);
    }
}
