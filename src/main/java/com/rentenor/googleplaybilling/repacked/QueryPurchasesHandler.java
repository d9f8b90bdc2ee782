/*
 * Collects a successful purchases query into parallel lists, one entry per purchase in list order,
 * so index i of every list describes the same purchase. The lists go to
 * GooglePlayBilling.QueryPurchasesSuccess as YailLists on the UI thread. A non-zero code, or a
 * null or empty list, goes to QueryPurchasesFailed instead, so an empty successful query is
 * reported as a failure.
 */
package com.rentenor.googleplaybilling.repacked;

import android.text.TextUtils;

import com.google.appinventor.components.runtime.util.YailList;
import com.rentenor.googleplaybilling.GooglePlayBilling;

import java.util.ArrayList;
import java.util.List;

public final class QueryPurchasesHandler implements PurchaseListCallback {

    private GooglePlayBilling billing;

    public QueryPurchasesHandler(GooglePlayBilling billing) {
        this.billing = billing;
    }

    @Override
    public final void onPurchasesResult(BillingResult2 billingResult2, List purchaseList) {

            if (billingResult2.responseCode == 0 && purchaseList != null && !purchaseList.isEmpty()) {

                List purchasesAsList = new ArrayList();
                List productIDs = new ArrayList();
                List purchaseStates = new ArrayList();
                List purchaseTokens = new ArrayList();
                List purchaseTimes = new ArrayList();
                List orderIds = new ArrayList();

                for (Object purchase: purchaseList) {
                    Purchase googlePurchase = (Purchase) purchase;
                    purchasesAsList.add(googlePurchase);
                    // Only the first product of each purchase is recorded.
                    productIDs.add(googlePurchase.getProducts().get(0));

                    int purchaseState = 1;
                    // Same mapping as for purchase updates: state 4 becomes 2, and anything else,
                    // including a missing key, becomes 1.
                    if (googlePurchase.json.optInt("purchaseState", 1) == 4) {
                        purchaseState = 2;
                    }

                    purchaseStates.add(purchaseState);
                    // The token key is preferred, then purchaseToken, then an empty string.
                    purchaseTokens.add(googlePurchase.json.optString("token", googlePurchase.json.optString("purchaseToken")));
                    // The purchase time is stored as a decimal string, "0" when the key is absent.
                    purchaseTimes.add(String.valueOf(googlePurchase.json.optLong("purchaseTime")));

                    String orderId = googlePurchase.json.optString("orderId");
                    // optString returns an empty string for a missing key; both that case and an
                    // empty id are stored as null.
                    if (TextUtils.isEmpty(orderId)) {
                        orderId = null;
                    }
                    orderIds.add(orderId);
                }

                // The count is the original list size, which equals the length of every collected
                // list.
                GooglePlayBilling.getActivity(billing).runOnUiThread(() -> billing.QueryPurchasesSuccess(YailList.makeList(productIDs), YailList.makeList(purchaseStates), YailList.makeList(purchaseTokens), YailList.makeList(purchaseTimes), YailList.makeList(orderIds), YailList.makeList(purchasesAsList), purchaseList.size()));
            } else {

                GooglePlayBilling.getActivity(billing).runOnUiThread(new Runnable() {
                    public final void run() {
                        // As with purchase updates, both texts come from BillingErrors rather than
                        // the result's debugMessage.
                        int responseCode = billingResult2.responseCode;
                        String errorMessage = BillingErrors.getMessage(billingResult2.responseCode);
                        billing.QueryPurchasesFailed(responseCode, errorMessage, BillingErrors.getDebugMessage(billingResult2.responseCode));
                    }
                });
            }
    }
}
