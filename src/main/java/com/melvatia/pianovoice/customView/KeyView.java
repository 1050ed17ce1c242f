/*
 * A plain View for one keyboard key whose number picks its sound. press shows the pressed state
 * and starts a stream from SoundEngine's current pool, and stopSound stops that stream. release
 * only clears the pressed look, so the sound rings on until stopSound is called. While the pool is
 * null, a press changes only the look.
 */
package com.melvatia.pianovoice.customView;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.SoundPool;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.melvatia.pianovoice.sound.InstrumentType;
import com.melvatia.pianovoice.sound.SoundEngine;

/**
 * A key that shows its pressed look while pressed and plays its key number's sound from
 * SoundEngine's pool.
 */
public class KeyView extends View {
    private int number;
    /**
     * Holds only the latest press's stream; a second press before stopSound overwrites it, so
     * stopSound then stops just the newest stream.
     */
    private int streamId;

    public KeyView(Context context) {
        super(context);
    }

    public KeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Plays sample id number + 1. A recorded SAMPLE is the one sound, id 1, played a semitone
     * higher per key, at its own pitch on key 8: rates 0.63 to 1.59.
     */
    public void press() {
        setPressed(true);
        SoundPool soundPool = SoundEngine.getSoundPool();
        if (soundPool != null) {
            if (SoundEngine.getState().getInstrumentType() == InstrumentType.SAMPLE) {
                // For example, key 11 gives 2^(3/12) ≈ 1.19, three semitones up. Both volumes are
                // full, priority is 1 and the sound does not loop.
                streamId = soundPool.play(1, 1, 1, 1, 0, (float) Math.pow(2, (number - 8) / 12.0));
            } else {
                // Instrument sounds load in key order from id 1, so key 0 plays id 1 and key 16
                // plays id 17, at normal rate.
                streamId = soundPool.play(number + 1, 1, 1, 1, 0, 1);
            }
        }
    }

    public void release() {
        setPressed(false);
    }

    public void stopSound() {
        // Fetches the pool again instead of keeping a reference, since every load replaces it.
        if (SoundEngine.getSoundPool() != null) {
            SoundEngine.getSoundPool().stop(streamId);
        }
    }
}
