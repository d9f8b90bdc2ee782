package com.rentenor.googleplaybilling.repacked;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * The client's binding to the Play billing service. Once connected it asks, on the client's
 * executor, whether billing is supported; the outcome and any later loss reach the client's
 * state listener on the main thread.
 */
public final class BillingServiceConnection implements ServiceConnection {

    final BillingClientImpl client;

    BillingServiceConnection(BillingClientImpl client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A connection the client already ended reports nothing.
        if (client.connection != this) {
            return;
        }
        client.service = IInAppBillingService.Stub.asInterface(binder);
        if (client.service == null) {
            client.uiHandler.post(new SetupFinishedRunnable(this, BillingClientImpl.result(3)));
            return;
        }
        client.executor.submit(new ServiceCallable(this));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (client.connection != this) {
            return;
        }
        client.connected = false;
        client.service = null;
        client.uiHandler.post(new ServiceDisconnectedRunnable(this));
    }

    static void checkBillingSupported(BillingServiceConnection connection) {
        BillingClientImpl client = connection.client;
        int responseCode = client.service.isBillingSupported();
        client.connected = responseCode == 0;
        client.uiHandler.post(new SetupFinishedRunnable(connection, BillingClientImpl.result(responseCode)));
    }
}
