/*
 * When run, delivers the stored setup result to the connection's client state listener. Any
 * Throwable, including a NullPointerException from a missing listener, is caught and logged as a
 * warning under the BillingClient tag instead of propagating to the caller.
 */
package com.rentenor.googleplaybilling.repacked;

import android.util.Log;

public final class SetupFinishedRunnable implements Runnable {

    private BillingServiceConnection connection;
    private BillingResult2 result;

    @Override
    public final void run() {
        try {
            this.connection.client.stateListener.onServiceConnected(this.result);
        } catch (Throwable e) {
            Log.w("BillingClient", "Exception calling onBillingSetupFinished.", e);
        }

    }

    public SetupFinishedRunnable(BillingServiceConnection connection, BillingResult2 result) {
        this.connection = connection;
        this.result = result;
    }

}
