/*
 * Turns a result delivered through an Android ResultReceiver into a BillingResult for the stored
 * config's onResult; the handler passed to super decides which thread runs it.
 */
package com.rentenor.googleplaybilling.repacked;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.util.Objects;

final class BillingResultReceiver extends ResultReceiver {

    private BillingFlowConfig listener;

    BillingResultReceiver(BillingClientImpl client, Handler handler, BillingFlowConfig config) {
        super(handler);
        this.listener = config;
        // The client is only null-checked, never stored; a null client makes construction throw.
        Objects.requireNonNull(client);
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle bundle) {
        // resultCode is ignored; a missing RESPONSE_CODE yields 6 and a missing DEBUG_MESSAGE
        // yields an empty string.
        this.listener.onResult(new BillingResult(bundle.getInt("RESPONSE_CODE", 6), bundle.getString("DEBUG_MESSAGE", "")));
    }
}
