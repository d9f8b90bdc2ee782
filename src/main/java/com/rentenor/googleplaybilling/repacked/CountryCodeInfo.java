/*
 * Parses a JSON string and keeps its countryCode value, which is an empty string when the key is
 * absent.
 */
package com.rentenor.googleplaybilling.repacked;

import org.json.JSONException;
import org.json.JSONObject;

public final class CountryCodeInfo {
    public final String countryCode;

    /**
     * Throws JSONException when str is not a JSON object.
     */
    CountryCodeInfo(String str) throws JSONException {
        countryCode = new JSONObject(str).optString("countryCode");
    }
}
