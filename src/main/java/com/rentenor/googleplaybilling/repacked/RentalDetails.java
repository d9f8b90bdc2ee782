/*
 * Reads a required rentalPeriod and an optional rentalExpirationPeriod from JSON. A missing
 * rentalPeriod throws JSONException, and a missing or empty expiration period is stored as null.
 */
package com.rentenor.googleplaybilling.repacked;

import org.json.JSONException;
import org.json.JSONObject;

public final class RentalDetails {

    private final String rentalExpirationPeriod;
    private final String rentalPeriod;

    RentalDetails(JSONObject jsonObject) throws JSONException {
        this.rentalPeriod = jsonObject.getString("rentalPeriod");
        String expirationPeriod = jsonObject.optString("rentalExpirationPeriod");
        this.rentalExpirationPeriod = expirationPeriod.isEmpty() ? null : expirationPeriod;
    }
}
