// Stand-in for an internal helper of the Play billing library (not served here), written from
// its callers: response code names, results from a store bundle, and warnings.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

import com.rentenor.googleplaybilling.repacked.BillingErrors;
import com.rentenor.googleplaybilling.repacked.BillingResult;

public final class zzc {
    private zzc() {
    }

    public static String zzk(int responseCode) {
        return BillingErrors.getMessage(responseCode);
    }

    public static BillingResult zzi(Bundle bundle, String tag) {
        return new BillingResult(bundle.getInt("RESPONSE_CODE", 6), bundle.getString("DEBUG_MESSAGE", ""));
    }

    public static void zzo(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
