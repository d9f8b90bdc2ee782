/*
 * Turns a store acknowledge result into the component's AcknowledgeSuccess or AcknowledgeFailed
 * event, posted to the activity's UI thread. Each instance carries the block name and the purchase
 * token it reports, so a failure can name the token that failed.
 */
package com.rentenor.googleplaybilling.repacked;

import com.rentenor.googleplaybilling.GooglePlayBilling;

/**
 * Reports an acknowledge on the UI thread, under the name of the block that asked for it.
 */
public class AcknowledgeListenerImpl implements AcknowledgeListener {

    private final GooglePlayBilling billing;
    private final String function;
    private final String purchaseToken;

    public AcknowledgeListenerImpl(GooglePlayBilling billing, Purchase purchase) {
        // The token comes from the purchase JSON's "token" key, then "purchaseToken", and is an
        // empty string when neither key is present.
        this(billing, "Acknowledge", purchase.json.optString("token", purchase.json.optString("purchaseToken")));
    }

    AcknowledgeListenerImpl(GooglePlayBilling billing, String function, String purchaseToken) {
        this.billing = billing;
        this.function = function;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public final void onAcknowledgeResponse(BillingResult2 result) {
        GooglePlayBilling.getActivity(billing).runOnUiThread(() -> {
            if (result.responseCode == 0) {
                billing.AcknowledgeSuccess(function);
            } else {
                billing.AcknowledgeFailed(function, result.responseCode, BillingErrors.getMessage(result.responseCode), purchaseToken);
            }
        });
    }
}
