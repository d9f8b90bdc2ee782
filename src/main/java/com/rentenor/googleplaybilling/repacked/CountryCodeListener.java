/*
 * Callback receiving a billing result and the parsed country code info.
 */
package com.rentenor.googleplaybilling.repacked;

public interface CountryCodeListener {
    void onCountryCodeResponse(BillingResult2 result, CountryCodeInfo info);
}
