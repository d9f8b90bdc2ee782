/*
 * Holds the price text and token of a one-time offer, read straight from the object ProductDetails
 * passes in.
 */
package com.rentenor.googleplaybilling.repacked;

import org.json.JSONObject;

/**
 * A one-time purchase offer. Missing strings become empty.
 */
public final class ProductDetailsOffer {
    public final String formattedPrice;
    public final String offerToken;

    ProductDetailsOffer(JSONObject jsonObject) {
        this.formattedPrice = jsonObject.optString("formattedPrice");
        this.offerToken = jsonObject.optString("offerToken");
    }
}
