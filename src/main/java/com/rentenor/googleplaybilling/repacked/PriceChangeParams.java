package com.rentenor.googleplaybilling.repacked;

import com.rentenor.googleplaybilling.GooglePlayBilling;

/**
 * Reports on the UI thread whether alternative billing only is available: only an OK answer
 * counts as available.
 */
public final class PriceChangeParams implements BillingResultCallback {

    private final GooglePlayBilling billing;

    public PriceChangeParams(GooglePlayBilling billing) {
        this.billing = billing;
    }

    @Override
    public final void onResult(BillingResult billingResult) {
        GooglePlayBilling.getActivity(billing).runOnUiThread(() -> billing.AlternativeBillingOnlyAvailability(billingResult.responseCode == 0));
    }
}
