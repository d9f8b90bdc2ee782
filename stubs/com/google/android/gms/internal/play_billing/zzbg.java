// Stand-in for an internal helper of the Play billing library (not served here), written from
// its callers: a null check.
package com.google.android.gms.internal.play_billing;

public final class zzbg {
    private zzbg() {
    }

    public static <T> T zzc(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
