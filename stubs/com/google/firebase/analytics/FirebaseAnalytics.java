// Stand-in for Firebase Analytics' entry point: it hands each event on to com.google.firebase.a.a.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.a.a;

public class FirebaseAnalytics {
    private final a analytics;

    private FirebaseAnalytics(a analytics) {
        this.analytics = analytics;
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics(a.a(context));
    }

    public void logEvent(String name, Bundle params) {
        analytics.a(name, params);
    }

    public static class Param {
        public static final String ITEM_NAME = "item_name";
        public static final String VALUE = "value";
    }
}
