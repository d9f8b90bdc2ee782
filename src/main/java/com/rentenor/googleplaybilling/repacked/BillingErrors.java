/*
 * Looks up a response code in a fixed table of rows that each hold a code, a name and a sentence.
 * Each lookup method returns one column of the matching row.
 */
package com.rentenor.googleplaybilling.repacked;

/**
 * Names and explains Play billing response codes. A code outside the table gets a plain
 * answer rather than an error.
 */
public final class BillingErrors {

    /**
     * Each row is {code as text, name, sentence}. Codes 9 to 11 have no row, so they fall through
     * to UNKNOWN.
     */
    private static final String[][] CODES = {
            {"-3", "SERVICE_TIMEOUT", "The request timed out before the billing service answered."},
            {"-2", "FEATURE_NOT_SUPPORTED", "The requested feature is not supported by the Play Store on this device."},
            {"-1", "SERVICE_DISCONNECTED", "The app is not connected to the billing service; start the connection again."},
            {"0", "OK", "The request succeeded."},
            {"1", "USER_CANCELED", "The user cancelled the purchase."},
            {"2", "SERVICE_UNAVAILABLE", "The network connection is down."},
            {"3", "BILLING_UNAVAILABLE", "Billing is not available for this device or account."},
            {"4", "ITEM_UNAVAILABLE", "The requested product is not available for purchase."},
            {"5", "DEVELOPER_ERROR", "The request was invalid: check the arguments and the client's mode."},
            {"6", "ERROR", "A fatal error occurred during the request."},
            {"7", "ITEM_ALREADY_OWNED", "The product is already owned."},
            {"8", "ITEM_NOT_OWNED", "The product is not owned, or the purchase token is unknown."},
            {"12", "NETWORK_ERROR", "A network error occurred during the request."},
    };

    /**
     * Scans the table and parses each row's code on every call; the first match wins. A miss
     * builds a fresh row: for 42, the name is "UNKNOWN" and the sentence is "Unknown response code
     * 42."
     */
    private static String[] find(int responseCode) {
        for (String[] code : CODES) {
            if (Integer.parseInt(code[0]) == responseCode) {
                return code;
            }
        }
        return new String[] {String.valueOf(responseCode), "UNKNOWN", "Unknown response code " + responseCode + "."};
    }

    /** The code's name, such as ITEM_NOT_OWNED. */
    public static String getMessage(int responseCode) {
        return find(responseCode)[1];
    }

    /** A sentence on what the code means. */
    public static String getDebugMessage(int responseCode) {
        return find(responseCode)[2];
    }
}
