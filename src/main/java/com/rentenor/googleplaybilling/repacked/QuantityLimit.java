/*
 * Reads the maximum and remaining quantity from JSON. Both keys are required, so either one
 * missing or non-numeric makes the constructor throw JSONException.
 */
package com.rentenor.googleplaybilling.repacked;

import org.json.JSONException;
import org.json.JSONObject;

public final class QuantityLimit {

    private final int maximumQuantity;
    private final int remainingQuantity;

    QuantityLimit(JSONObject jsonObject) throws JSONException {
        this.maximumQuantity = jsonObject.getInt("maximumQuantity");
        this.remainingQuantity = jsonObject.getInt("remainingQuantity");
    }
}
