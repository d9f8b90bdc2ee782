package com.rentenor.googleplaybilling.repacked;

import com.google.appinventor.components.runtime.util.YailList;
import com.rentenor.googleplaybilling.GooglePlayBilling;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the store's answer when the user picked the other billing in user-choice billing, and
 * fires UserSelectedAlternativeBilling on the UI thread with one list entry per product.
 */
public final class UserChoiceListener {

    private final GooglePlayBilling billing;

    public UserChoiceListener(GooglePlayBilling billing) {
        this.billing = billing;
    }

    /**
     * originalJson holds externalTransactionToken, originalExternalTransactionId and products,
     * each with id, type and offerToken. Malformed JSON gives empty values, not an error.
     */
    public final void onUserSelectedAlternativeBilling(String originalJson) {
        JSONObject json;
        try {
            json = new JSONObject(originalJson);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        JSONArray array = json.optJSONArray("products");
        List<String> ids = new ArrayList<>();
        List<String> types = new ArrayList<>();
        List<String> products = new ArrayList<>();
        List<String> offerTokens = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject product = array.optJSONObject(i);
            ids.add(product.optString("id"));
            types.add(product.optString("type"));
            products.add(product.toString());
            offerTokens.add(product.optString("offerToken"));
        }
        String externalTransactionToken = json.optString("externalTransactionToken");
        String originalExternalTransactionId = json.optString("originalExternalTransactionId");
        GooglePlayBilling.getActivity(billing).runOnUiThread(() -> billing.UserSelectedAlternativeBilling(externalTransactionToken,
                originalExternalTransactionId, YailList.makeList(ids), YailList.makeList(types), YailList.makeList(products), YailList.makeList(offerTokens)));
    }
}
