/*
 * Holds the purchase token to consume; ConsumeParamsBuilder.build creates it through the
 * package-visible byte constructor.
 */
package com.rentenor.googleplaybilling.repacked;

public final class ConsumeParams {

    String purchaseToken;

    private ConsumeParams() {
        throw null;
    }

    ConsumeParams(byte b) {
    }
}
