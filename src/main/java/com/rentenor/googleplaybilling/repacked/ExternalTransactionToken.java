/*
 * Parses a JSON string and keeps its externalTransactionToken value, which is empty when the key
 * is missing; a string that is not a JSON object throws JSONException.
 */
package com.rentenor.googleplaybilling.repacked;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExternalTransactionToken {
    public final String externalTransactionToken;

    ExternalTransactionToken(String str) throws JSONException {
        externalTransactionToken = new JSONObject(str).optString("externalTransactionToken");
    }
}
