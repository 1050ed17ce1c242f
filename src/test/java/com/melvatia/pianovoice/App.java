/*
 * Shares test helpers for the Robolectric tests, built on the app's static state. start releases
 * SoundEngine's pool first, so awaitSounds can tell when the new pool appears. sleep waits in real
 * time for the recording and loading threads and runs the main looper for the same span.
 * completeLoad and log read what Robolectric's shadows recorded, so the tests need no real audio
 * or analytics.
 */
package com.melvatia.pianovoice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.melvatia.pianovoice.sound.InstrumentType;
import com.melvatia.pianovoice.sound.SoundEngine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Drives the app as a user does: starts it from the launcher, lets its sounds load, touches keys
 * and reads what reached analytics.
 */
final class App {
    static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the activity that the manifest names as launcher, and waits for its preset to load.
     */
    static ActivityController<MainActivity> start() {
        Intent launch = application().getPackageManager().getLaunchIntentForPackage(application().getPackageName());
        // Fails early if the manifest's launcher is another activity, since every test uses
        // MainActivity.
        if (!MainActivity.class.getName().equals(launch.getComponent().getClassName())) {
            throw new AssertionError("launcher is " + launch.getComponent());
        }
        // Clears a pool left by an earlier test; otherwise awaitSounds would return at once.
        SoundEngine.release();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        awaitSounds();
        return controller;
    }

    /**
     * Leaves a recorded sample of size bytes in rec.wav, saved as the preset.
     */
    static void saveSample(int size) throws IOException {
        // Uses the same settings file and keys the app reads; commit writes at once, so the
        // activity sees them on start.
        application().getSharedPreferences("piano_voice_settings", 0).edit()
                .putString("presetType", "sample").putInt("sampleSize", size).commit();
        FileOutputStream file = application().openFileOutput("rec.wav", 0);
        file.write(new byte[size]);
        file.close();
    }

    /**
     * Runs the main looper until a pool exists, as the preset loads on another thread.
     */
    static void awaitSounds() {
        // At most 500 rounds of 10 ms, about 5 s, then it returns without failing even if no pool
        // came.
        for (int i = 0; i < 500 && SoundEngine.getSoundPool() == null; i++) {
            sleep(10);
        }
    }

    /**
     * Lets real time pass for the background threads and runs what the main looper has due.
     */
    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Work posted to the main looper, such as SoundEngine's loads, runs here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reports that the current pool finished loading the sound of type for key.
     */
    static void completeLoad(InstrumentType type, int key) {
        // Finds the sound by the resource id its load used and reports success to the pool's
        // listener.
        shadowOf(SoundEngine.getSoundPool()).notifyResourceLoaded(application().getResources()
                .getIdentifier(type.getKey() + "_" + key, "raw", application().getPackageName()), true);
    }

    /**
     * A touch on view with a pointer at each x, all at y; for a pointer action, pointer is the
     * index that goes down or up.
     */
    static void touch(View view, int action, int pointer, float y, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
        }
        // The pointer index goes in the action's pointer-index bits; e.g. ACTION_POINTER_DOWN for
        // index 1 becomes 0x0105.
        int fullAction = action | (pointer << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // Times, meta and button state, device, edge flags, source and flags are 0, and both
        // precisions are 1.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, fullAction, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static boolean logged(String event) {
        return log(event) != null;
    }

    /**
     * What analytics logged for the event, its params included, or null.
     */
    static String log(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Matching the name plus a space keeps an event from matching a longer name that
            // starts with it; the first match wins.
            if (item.msg.startsWith(event + " ")) {
                return item.msg;
            }
        }
        return null;
    }
}
