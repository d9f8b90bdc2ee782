/*
 * When run, notifies the connection's client state listener of a disconnect. Any Throwable,
 * including a NullPointerException from a missing listener, is caught and logged as a warning
 * instead of leaving run.
 */
package com.rentenor.googleplaybilling.repacked;

import android.util.Log;

public final class ServiceDisconnectedRunnable implements Runnable {

    public ServiceDisconnectedRunnable(BillingServiceConnection connection) {
        this.connection = connection;
    }

    private BillingServiceConnection connection;

    @Override
    public final void run() {
        try {
            connection.client.stateListener.onServiceDisconnected();
        } catch (Throwable e) {
            Log.w("BillingClient", "Exception calling onBillingServiceDisconnected.", e);
        }

    }
}
