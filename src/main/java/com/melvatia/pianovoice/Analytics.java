/*
 * Sends app analytics events through a single shared tracker. init stores the tracker, and every
 * log method builds a parameter bundle and passes it to that tracker, so init must run before any
 * log call. The preset events take their item name from the instrument currently held in the sound
 * engine's state. The recording events send a fixed name.
 */
package com.melvatia.pianovoice;

import android.content.Context;
import android.os.Bundle;

import com.melvatia.pianovoice.sound.SoundEngine;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;

public class Analytics {
    /**
     * Set only by init. Every log method calls logEvent on it, so a log call made before init
     * throws a NullPointerException.
     */
    private static FirebaseAnalytics tracker;

    public static void init(Context context) {
        tracker = FirebaseAnalytics.getInstance(context);
    }

    public static void logAppOpen(String name) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        tracker.logEvent("open_app", params);
    }

    public static void logPresetTime() {
        Bundle params = new Bundle();
        // The item name is the key of the instrument that is active when this is called, so the
        // time is attributed to that preset.
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, SoundEngine.getState().getInstrumentType().getKey());
        // Elapsed milliseconds / 1000 / 3600 with integer division, so it truncates to whole hours:
        // 7,200,000 gives 2, and anything under 3,600,000 gives 0.
        params.putLong(FirebaseAnalytics.Param.VALUE, SoundEngine.getState().getElapsedTime(new Date()) / 1000 / 3600);
        tracker.logEvent("preset_time_hours", params);
    }

    public static void logPresetOpen() {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, SoundEngine.getState().getInstrumentType().getKey());
        tracker.logEvent("preset_open", params);
    }

    public static void logRecordStart() {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "sample_record_start");
        tracker.logEvent("sample_record_start", params);
    }

    public static void logRecordEnd() {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "sample_record_end");
        tracker.logEvent("sample_record_end", params);
    }
}
