// Stand-in for Google's measurement service: no analytics server can be had here, so each event is
// written with its params to the Android log under the tag FirebaseAnalytics.
package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class aj {
    private static aj instance;
    private final FirebaseAnalytics analytics = new FirebaseAnalytics(this);

    public static synchronized aj a(Context context) {
        if (instance == null) {
            instance = new aj();
        }
        return instance;
    }

    public FirebaseAnalytics n() {
        return analytics;
    }

    public aj m() {
        return this;
    }

    public void a(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
