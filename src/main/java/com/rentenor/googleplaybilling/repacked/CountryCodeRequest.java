package com.rentenor.googleplaybilling.repacked;

import com.rentenor.googleplaybilling.GooglePlayBilling;

/**
 * Reports the billing config's country code on the UI thread; no config fires nothing.
 */
public final class CountryCodeRequest implements CountryCodeListener {

    private final GooglePlayBilling billing;

    public CountryCodeRequest(GooglePlayBilling billing) {
        this.billing = billing;
    }

    @Override
    public final void onCountryCodeResponse(BillingResult2 result, CountryCodeInfo info) {
        if (result.responseCode == 0) {
            GooglePlayBilling.getActivity(billing).runOnUiThread(() -> billing.GotBillingConfig(info.countryCode));
        }
    }
}
