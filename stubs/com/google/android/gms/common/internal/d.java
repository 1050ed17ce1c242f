// Stand-in for Google Play services' precondition check: a(Object) refuses null.
package com.google.android.gms.common.internal;

public final class d {
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
