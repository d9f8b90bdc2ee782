/*
 * Parses the store's JSON for one product into final fields, which ProductDetailsListener and the
 * tests read to fire events and pick offers. Every nested offer is parsed inside this constructor,
 * so a malformed subscription offer or pricing phase fails here with JSONException and not later.
 */
package com.rentenor.googleplaybilling.repacked;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A product as the store describes it. productId and type are required and throw JSONException
 * when missing; an offer list is null when the JSON has no such offers.
 */
public final class ProductDetails {
    public final String productId;
    public final String productType;
    public final String title;
    public final String description;
    public final List<ProductDetailsOffer> oneTimePurchaseOfferDetailsList;
    public final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        this.productId = jsonObject.getString("productId");
        this.productType = jsonObject.getString("type");
        this.title = jsonObject.optString("title");
        this.description = jsonObject.optString("description");
        JSONObject oneTimeOffer = jsonObject.optJSONObject("oneTimePurchaseOfferDetails");
        // The single one-time offer object is wrapped in a one-element immutable list from
        // List.of; with no such object the field is null, not empty, so readers must check for
        // null.
        this.oneTimePurchaseOfferDetailsList = oneTimeOffer != null ? List.of(new ProductDetailsOffer(oneTimeOffer)) : null;
        JSONArray subscriptionOffers = jsonObject.optJSONArray("subscriptionOfferDetails");
        if (subscriptionOffers != null) {
            // Offers are added in the JSON array's order, so gold in the tests yields gold-base
            // before gold-intro.
            this.subscriptionOfferDetails = new ArrayList<>();
            for (int i = 0; i < subscriptionOffers.length(); i++) {
                // getJSONObject throws JSONException when an entry is not an object, which aborts
                // the whole product.
                this.subscriptionOfferDetails.add(new SubscriptionOfferDetails(subscriptionOffers.getJSONObject(i)));
            }
        } else {
            this.subscriptionOfferDetails = null;
        }
    }
}
