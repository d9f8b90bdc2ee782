/*
 * Copies one pricing phase's billing period, currency code, formatted price, micros amount,
 * recurrence mode and cycle count from JSON. Every key is read with an opt method, so none is
 * required: a missing string becomes empty and a missing number becomes 0. Only formattedPrice is
 * readable outside the class.
 */
package com.rentenor.googleplaybilling.repacked;

import org.json.JSONObject;

public final class PricingPhase {

    private final String billingPeriod;
    public final String formattedPrice;
    private final String priceCurrencyCode;
    private final long priceAmountMicros;
    private final int recurrenceMode;
    private final int billingCycleCount;

    PricingPhase(JSONObject jsonObject) {
        this.billingPeriod = jsonObject.optString("billingPeriod");
        this.priceCurrencyCode = jsonObject.optString("priceCurrencyCode");
        this.formattedPrice = jsonObject.optString("formattedPrice");
        this.priceAmountMicros = jsonObject.optLong("priceAmountMicros");
        this.recurrenceMode = jsonObject.optInt("recurrenceMode");
        this.billingCycleCount = jsonObject.optInt("billingCycleCount");
    }
}
