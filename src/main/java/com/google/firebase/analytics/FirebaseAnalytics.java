/*
 * Forwards analytics events to the object it is given. The constructor passes that object to d.a
 * and keeps it. getInstance reaches an instance through a static lookup on the context, and
 * logEvent hands each name and Bundle on. The nested classes c, b and a_2 are empty.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.d;
import com.google.android.gms.measurement.internal.aj;

public final class FirebaseAnalytics {
    private final aj measurement;

    public static class c {
    }

    public static class b {
    }

    public static class a_2 {
    }

    /**
     * The tests look for these names in the logged text, as item_name=classic_piano and value=2.
     */
    public static class Param {
        public static final String ITEM_NAME = "item_name";
        public static final String VALUE = "value";
    }

    public FirebaseAnalytics(aj measurement) {
        d.a(measurement);
        this.measurement = measurement;
    }

    /**
     * Builds nothing itself; the returned instance comes from the aj obtained for this context.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return aj.a(context).n();
    }

    /**
     * Passes name and params straight through, with no checks in this class.
     */
    public void logEvent(String name, Bundle params) {
        this.measurement.m().a(name, params);
    }
}
