/*
 * Holds the product details and offer token copied from a BillingFlowParamsBuilder when it is
 * constructed.
 */
package com.rentenor.googleplaybilling.repacked;

public final class BillingFlowParams {
    final ProductDetails productDetails;
    final String offerToken;

    /**
     * Later assignments to the builder's public fields do not change an instance that already
     * exists.
     */
    public BillingFlowParams(BillingFlowParamsBuilder builder) {
        this.productDetails = builder.productDetails;
        this.offerToken = builder.offerToken;
    }
}
