/*
 * Turns a consume result into ConsumeSuccess or ConsumeFailed on the activity's UI thread. It
 * names the block that asked, so one handler can tell Consume calls from ConsumeWith calls. The
 * token arrives with each result instead of being stored, because consumeAsync passes it back.
 */
package com.rentenor.googleplaybilling.repacked;

import com.rentenor.googleplaybilling.GooglePlayBilling;

/**
 * Reports a consume on the UI thread, under the name of the block that asked for it.
 */
public class ConsumeListener implements ConsumeResponseListener {

    private final GooglePlayBilling billing;
    private final String function;

    public ConsumeListener(GooglePlayBilling billing) {
        this(billing, "Consume");
    }

    ConsumeListener(GooglePlayBilling billing, String function) {
        this.billing = billing;
        this.function = function;
    }

    @Override
    public final void onConsumeResponse(BillingResult2 result, String purchaseToken) {
        GooglePlayBilling.getActivity(billing).runOnUiThread(() -> {
            if (result.responseCode == 0) {
                billing.ConsumeSuccess(function);
            } else {
                billing.ConsumeFailed(function, result.responseCode, BillingErrors.getMessage(result.responseCode), purchaseToken);
            }
        });
    }
}
