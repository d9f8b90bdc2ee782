package com.rentenor.googleplaybilling.repacked;

import com.rentenor.googleplaybilling.GooglePlayBilling;

/**
 * Reports on the UI thread that the alternative-billing-only information dialog was shown;
 * a dialog that could not be shown fires nothing.
 */
public final class InAppMessageParams implements BillingResultCallback {

    private final GooglePlayBilling billing;

    public InAppMessageParams(GooglePlayBilling billing) {
        this.billing = billing;
    }

    @Override
    public final void onResult(BillingResult billingResult) {
        if (billingResult.responseCode == 0) {
            GooglePlayBilling.getActivity(billing).runOnUiThread(billing::AlternativeBillingOnlyInfoDialogShowed);
        }
    }
}
