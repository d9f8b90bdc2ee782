/*
 * Receives a BillingResult2 along with a single Purchase.
 */
package com.rentenor.googleplaybilling.repacked;

public interface PurchaseResultListener {

    void onPurchaseResult(BillingResult2 billingResult, Purchase purchase);
}
