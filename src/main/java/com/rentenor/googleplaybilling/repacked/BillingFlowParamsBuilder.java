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
        ProductDetailsOffer offerZero = (offers == null || offers.isEmpty()) ? null : (ProductDetailsOffer)offers.get(0);

        if (offerZero != null) {
            List<ProductDetailsOffer> offers2 = productDetails.oneTimePurchaseOfferDetailsList;
            ProductDetailsOffer offerZero2 = (offers2 == null || offers2.isEmpty()) ? null : (ProductDetailsOffer)offers2.get(0);

            if (offerZero2 == null) {
                throw null;
            }

            List<ProductDetailsOffer> offers3 = productDetails.oneTimePurchaseOfferDetailsList;
            ProductDetailsOffer offerZero3 = (offers3 == null || offers3.isEmpty()) ? null : (ProductDetailsOffer)offers3.get(0);

            if (offerZero3.offerToken != null) {
                this.offerToken = offerZero3.offerToken;
            }
        }

        return this;
    }
}
