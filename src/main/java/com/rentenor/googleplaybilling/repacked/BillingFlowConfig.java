package com.rentenor.googleplaybilling.repacked;

import com.rentenor.googleplaybilling.GooglePlayBilling;

/**
 * Reports the store's in-app message answer on the UI thread: its text and code.
 */
public final class BillingFlowConfig implements BillingResultCallback {

    private final GooglePlayBilling billing;

    public BillingFlowConfig(GooglePlayBilling billing) {
        this.billing = billing;
    }

    @Override
    public final void onResult(BillingResult billingResult) {
        GooglePlayBilling.getActivity(billing).runOnUiThread(() -> billing.InAppMessageResponse(billingResult.debugMessage, billingResult.responseCode));
    }
}
