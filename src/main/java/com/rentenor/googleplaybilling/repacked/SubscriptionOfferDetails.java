/*
 * Reads one entry of a product's subscriptionOfferDetails array; ProductDetails builds one per
 * entry, in array order.
 */
package com.rentenor.googleplaybilling.repacked;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One base plan or offer of a subscription. Missing strings become empty and missing tags or
 * phases empty lists.
 */
public final class SubscriptionOfferDetails {
    public final String basePlanId;
    public final String offerId;
    public final List<String> offerTags = new ArrayList<>();
    public final String offerToken;
    public final PricingPhases pricingPhases;

    SubscriptionOfferDetails(JSONObject jsonObject) throws JSONException {
        this.basePlanId = jsonObject.optString("basePlanId");
        this.offerId = jsonObject.optString("offerId");
        this.offerToken = jsonObject.optString("offerToken");
        JSONArray tags = jsonObject.optJSONArray("offerTags");
        // The null check sits in the loop condition, so a missing offerTags array just skips the
        // loop.
        for (int i = 0; tags != null && i < tags.length(); i++) {
            this.offerTags.add(tags.getString(i));
        }
        // An absent array reaches PricingPhases as null and gives an empty list; gold-intro in the
        // tests has two phases, $0.99 then $4.99.
        this.pricingPhases = new PricingPhases(jsonObject.optJSONArray("pricingPhases"));
    }
}
