/*
 * Mutable field set for a result, defaulting to response code 0, sub-response code 0 and an empty
 * debug message.
 */
package com.rentenor.googleplaybilling.repacked;

public final class BillingResultBuilder {
    public int responseCode;
    public int subResponseCode = 0;
    public String debugMessage = "";

    private BillingResultBuilder() {
    }

    BillingResultBuilder(byte b) {
    }
}
