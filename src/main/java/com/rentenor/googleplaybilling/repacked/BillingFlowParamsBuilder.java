package com.rentenor.googleplaybilling.repacked;

import java.util.List;

public final class BillingFlowParamsBuilder {
    public ProductDetails productDetails;
    public String offerToken;

    /**
     * Throws NullPointerException. Use the byte constructor.
     */
    private BillingFlowParamsBuilder() {
        throw null;
    }

    public BillingFlowParamsBuilder(byte b) {
    }

    /**
     * productDetails must be non-null. offerToken takes the first offer's offerToken. It is left
     * unchanged when there are no offers or that token is null.
     */
    public final BillingFlowParamsBuilder setProductDetails(ProductDetails productDetails) {

        this.productDetails = productDetails;
        List<ProductDetailsOffer> offers = productDetails.oneTimePurchaseOfferDetailsList;
        ProductDetailsOffer firstOffer = (offers == null || offers.isEmpty()) ? null : offers.get(0);

        if (firstOffer != null && firstOffer.offerToken != null) {
            this.offerToken = firstOffer.offerToken;
        }

        return this;
    }
}
