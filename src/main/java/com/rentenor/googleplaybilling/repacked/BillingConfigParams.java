package com.rentenor.googleplaybilling.repacked;

/**
 * Carries nothing: the billing config request has no options.
 */
public final class BillingConfigParams {

    private BillingConfigParams() {
    }

    public BillingConfigParams(byte b) {
        this();
    }
}
