package com.rentenor.googleplaybilling.repacked;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase as the store reports it, with the store's signature. Malformed JSON throws
 * JSONException.
 */
public final class Purchase {
    public final JSONObject json;
    public final String signature;

    Purchase(String json, String signature) throws JSONException {
        this.json = new JSONObject(json);
        this.signature = signature;
    }

    /**
     * The ids in productIds, or the single productId when there is no list.
     */
    public final List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray productIds = json.optJSONArray("productIds");
        if (productIds == null) {
            if (json.has("productId")) {
                products.add(json.optString("productId"));
            }
            return products;
        }
        for (int i = 0; i < productIds.length(); i++) {
            products.add(productIds.optString(i));
        }
        return products;
    }
}
