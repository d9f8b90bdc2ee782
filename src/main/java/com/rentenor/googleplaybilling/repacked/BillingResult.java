/*
 * Immutable pair of a numeric response code and a debug message, both fixed at construction.
 */
package com.rentenor.googleplaybilling.repacked;

public final class BillingResult {

    public final int responseCode;
    public final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

}
