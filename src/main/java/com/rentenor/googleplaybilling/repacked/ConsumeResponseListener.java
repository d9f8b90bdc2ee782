/*
 * Callback receiving a consume result together with the purchase token it concerns.
 */
package com.rentenor.googleplaybilling.repacked;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult2 result, String purchaseToken);
}
