/*
 * Reads an optional percentage and an optional nested discount amount from JSON. Each is null when
 * absent, so a present zero percentage stays distinct from a missing one.
 */
package com.rentenor.googleplaybilling.repacked;

import org.json.JSONObject;

public final class DiscountOffer {

    private final DiscountAmount discountAmount;
    private final Integer percentageDiscount;

    DiscountOffer(JSONObject jsonObject) {
        this.percentageDiscount = jsonObject.has("percentageDiscount") ? jsonObject.optInt("percentageDiscount") : null;
        JSONObject discountAmountJson = jsonObject.optJSONObject("discountAmount");
        this.discountAmount = discountAmountJson != null ? new DiscountAmount(discountAmountJson) : null;
    }
}
