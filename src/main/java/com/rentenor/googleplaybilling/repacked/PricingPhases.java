package com.rentenor.googleplaybilling.repacked;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The pricing phases of an offer, in the store's order; a null array gives an empty list.
 */
public final class PricingPhases {
    public final List<PricingPhase> pricingPhaseList = new ArrayList<>();

    PricingPhases(JSONArray jsonArray) throws JSONException {
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            this.pricingPhaseList.add(new PricingPhase(jsonArray.getJSONObject(i)));
        }
    }
}
