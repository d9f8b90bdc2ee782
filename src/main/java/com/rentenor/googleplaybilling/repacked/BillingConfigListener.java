/*
 * Forwards the reporting token to the component's AlternativeBillingOnlyReportingDetailsCreated
 * event on the UI thread.
 */
package com.rentenor.googleplaybilling.repacked;

import com.rentenor.googleplaybilling.GooglePlayBilling;

/**
 * Reports the alternative-billing-only reporting token on the UI thread; no token fires nothing.
 */
public final class BillingConfigListener implements ExternalTransactionListener {

    private final GooglePlayBilling billing;

    public BillingConfigListener(GooglePlayBilling billing) {
        this.billing = billing;
    }

    @Override
    public final void onExternalTransaction(BillingResult2 billingResult2, ExternalTransactionToken token) {
        // Only OK comes with a token; every other code arrives with a null token, so failures are
        // dropped here.
        if (billingResult2.responseCode == 0) {
            GooglePlayBilling.getActivity(billing).runOnUiThread(() -> billing.AlternativeBillingOnlyReportingDetailsCreated(token.externalTransactionToken));
        }
    }
}
