/*
 * Receives a BillingResult2 along with a raw list of purchases.
 */
package com.rentenor.googleplaybilling.repacked;

import java.util.List;

public interface PurchaseListCallback {

    void onPurchasesResult(BillingResult2 billingResult, List purchasesList);
}
