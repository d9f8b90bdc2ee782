/*
 * Reads two payment counts from JSON. commitmentPaymentsCount is required, so a missing or
 * non-numeric value makes the constructor throw JSONException; subsequentCommitmentPaymentsCount
 * is optional and falls back to 0.
 */
package com.rentenor.googleplaybilling.repacked;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommitmentPaymentInfo {

    private final int commitmentPaymentsCount;
    private final int subsequentCommitmentPaymentsCount;

    CommitmentPaymentInfo(JSONObject jsonObject) throws JSONException {
        this.commitmentPaymentsCount = jsonObject.getInt("commitmentPaymentsCount");
        this.subsequentCommitmentPaymentsCount = jsonObject.optInt("subsequentCommitmentPaymentsCount");
    }
}
