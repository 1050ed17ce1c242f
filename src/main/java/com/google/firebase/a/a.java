package com.google.firebase.a;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.d;
import com.google.android.gms.measurement.internal.aj;

public final class a {
    private final aj a;

    public static class c {
    }

    public static class b {
    }

    public static class a_2 {
    }

    public a(aj measurement) {
        d.a(measurement);
        this.a = measurement;
    }

    /**
     * Builds nothing itself; the returned instance comes from the aj obtained for this context.
     */
    public static a a(Context context) {
        return aj.a(context).n();
    }

    /**
     * Passes name and params straight through, with no checks in this class.
     */
    public void a(String name, Bundle params) {
        this.a.m().a(name, params);
    }
}
