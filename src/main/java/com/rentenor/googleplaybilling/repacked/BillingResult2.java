/*
 * Carries the outcome of a billing call as a response code, a sub-response code and a debug
 * message, with static setters that each write one field of a given result.
 */
package com.rentenor.googleplaybilling.repacked;

public final class BillingResult2 {
    public int responseCode;
    public String debugMessage;
    int subResponseCode;

    /**
     * The builder starts with sub-response code 0 and an empty debug message.
     */
    public static BillingResultBuilder newBuilder() {
        return new BillingResultBuilder((byte)0);
    }

    @Override
    public final String toString() {
        // The response code is shown through BillingErrors.getMessage, and the sub-response code
        // is left out of the text.
        return "Response Code: " + BillingErrors.getMessage(this.responseCode) + ", Debug Message: " + this.debugMessage;
    }

    public static void setSubResponseCode(BillingResult2 result, int subResponseCode) {
        result.subResponseCode = subResponseCode;
    }

    public static void setDebugMessage(BillingResult2 result, String debugMessage) {
        result.debugMessage = debugMessage;
    }

    public static void setResponseCode(BillingResult2 result, int responseCode) {
        result.responseCode = responseCode;
    }
}
