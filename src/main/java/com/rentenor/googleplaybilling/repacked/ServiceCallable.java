/*
 * Lets the connection's static checkBillingSupported step run wherever a Callable is expected;
 * call always returns null.
 */
package com.rentenor.googleplaybilling.repacked;

import java.util.concurrent.Callable;

public final class ServiceCallable implements Callable {

    private BillingServiceConnection connection;

    public ServiceCallable(BillingServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public final Object call() {
        BillingServiceConnection.checkBillingSupported(connection);
        return null;
    }
}
