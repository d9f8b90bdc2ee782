package com.rentenor.googleplaybilling.repacked;

import java.util.concurrent.Callable;

public final class ServiceCallable implements Callable {

    private BillingServiceConnection service;

    public ServiceCallable(BillingServiceConnection service) {
        this.service = service;
    }

    @Override
    public final Object call() {
        // Always returns null, so callers learn only that the work finished.
        BillingServiceConnection.doWork(service);
        return null;
    }
}
