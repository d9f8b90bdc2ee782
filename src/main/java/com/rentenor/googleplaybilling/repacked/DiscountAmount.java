/*
 * Copies a discount's formatted text, micros amount and currency code from JSON. Every key is
 * optional: a missing string becomes empty and missing micros become 0.
 */
package com.rentenor.googleplaybilling.repacked;

import org.json.JSONObject;

public final class DiscountAmount {

    private final String discountAmountCurrencyCode;
    private final String formattedDiscountAmount;
    private final long discountAmountMicros;

    DiscountAmount(JSONObject jsonObject) {
        this.formattedDiscountAmount = jsonObject.optString("formattedDiscountAmount");
        this.discountAmountMicros = jsonObject.optLong("discountAmountMicros");
        this.discountAmountCurrencyCode = jsonObject.optString("discountAmountCurrencyCode");
    }
}
