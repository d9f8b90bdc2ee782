/*
 * Builds a ConsumeParams from a purchase token assigned directly to the public field.
 */
package com.rentenor.googleplaybilling.repacked;

public final class ConsumeParamsBuilder {

    public String purchaseToken;

    private ConsumeParamsBuilder() {
        throw null;
    }

    public ConsumeParamsBuilder(byte b) {
    }

    public final ConsumeParams build() {
        // Only null is rejected, with IllegalArgumentException; an empty token passes through
        // unchanged.
        if (this.purchaseToken == null) throw new IllegalArgumentException("Purchase token must be set");
        ConsumeParams consumeParams = new ConsumeParams((byte) 0);
        consumeParams.purchaseToken = this.purchaseToken;
        return consumeParams;
    }
}
