/*
 * Keeps the static sound state shared by the keys, MainActivity and the tests. Every load first
 * releases the old pool and builds a new one, then queues the sounds and at once records a new
 * SoundState, before the pool reports any sound ready. Loads started off the main thread are
 * posted to the main looper. Recording the state also clears MainActivity.stopped and saves the
 * preset, so the saved preset follows the last load started.
 */
package com.melvatia.pianovoice.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import com.melvatia.pianovoice.MainActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the one SoundPool that the keys play and the state of what it holds. Each load makes a new
 * pool on the music stream, so sample ids start at 1: an instrument's 17 sounds load in key order,
 * ids 1..17, and a recorded sample is id 1.
 */
public class SoundEngine {
    private static SoundPool soundPool;
    private static SoundState state;

    /**
     * Gives a first state only once; later calls keep whatever was loaded.
     */
    public static void init() {
        if (state == null) {
            state = new SoundState(InstrumentType.CLASSIC_PIANO);
        }
    }

    public static SoundState getState() {
        return state;
    }

    /**
     * Null before the first load and after release.
     */
    public static SoundPool getSoundPool() {
        return soundPool;
    }

    /**
     * Nulls the field so the keys and tests see no pool; with no pool it does nothing.
     */
    public static void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    public static void loadInstrument(InstrumentType type, Context context) {
        newSoundPool();
        // Loads key_0 to key_16, one per key number. The order matters because ids follow load
        // order.
        for (int i = 0; i < 17; i++) {
            soundPool.load(context, context.getResources().getIdentifier(type.getKey() + "_" + i, "raw", context.getPackageName()), 1);
        }
        setLoaded(type);
    }

    /**
     * For callers off the main thread: the load runs on the context's main looper.
     */
    public static void loadInstrumentOnLooper(final InstrumentType type, final Context context) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadInstrument(type, context);
            }
        });
    }

    /**
     * Loads the recorded rec.wav, opened with openFileInput, as SAMPLE on the main looper. Its
     * length is AudioRecorder.getBytesWritten().
     */
    public static void loadSample(final InputStream inputStream) {
        // Unlike loadInstrumentOnLooper, it takes the process's main looper, as it has no context.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                newSoundPool();
                try {
                    // Reads from offset 0 for getBytesWritten bytes, so that value must hold this
                    // file's length, header included, before the post runs.
                    soundPool.load(((FileInputStream) inputStream).getFD(), 0, AudioRecorder.getBytesWritten(), 1);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs even when the load threw, so the state says SAMPLE either way.
                setLoaded(InstrumentType.SAMPLE);
            }
        });
    }

    private static void newSoundPool() {
        release();
        // At most 17 streams at once, one per key; quality 0 is the default.
        soundPool = new SoundPool(17, AudioManager.STREAM_MUSIC, 0);
        // Runs once for each new pool, after the field already holds it.
        MainActivity.registerKeyColorListener();
    }

    private static void setLoaded(InstrumentType type) {
        state = new SoundState(type);
        // The keys' released look lasts until sounds load again.
        MainActivity.stopped = false;
        MainActivity.savePreset();
    }
}
