/*
 * Callback receiving a billing result and the parsed external transaction token.
 */
package com.rentenor.googleplaybilling.repacked;

public interface ExternalTransactionListener {
    void onExternalTransaction(BillingResult2 billingResult2, ExternalTransactionToken token);
}
