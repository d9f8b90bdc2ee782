/*
 * Turns a purchases result into GooglePlayBilling calls, always posted to that component's
 * activity UI thread. With response code 0 and a non-empty list, each purchase goes to
 * GotPurchase. Code 1 becomes PurchaseCancelled. Every other case, including code 0 with a null or
 * empty list, becomes PurchaseFailed with text from BillingErrors.
 */
package com.rentenor.googleplaybilling.repacked;

import com.rentenor.googleplaybilling.GooglePlayBilling;

import java.util.Iterator;
import java.util.List;

public final class PurchaseUpdateHandler implements PurchaseListCallback {

    private GooglePlayBilling billing;

    public PurchaseUpdateHandler(GooglePlayBilling billing) {
        this.billing = billing;
    }

    @Override
    public final void onPurchasesResult(BillingResult2 billingResult, List list) {

            if (billingResult.responseCode == 0 && list != null && !list.isEmpty()) {

                Iterator iterator = list.iterator();

                while (iterator.hasNext()) {
                    final Purchase purchase = (Purchase) iterator.next();
                    // One UI task is posted per purchase, so GotPurchase runs once for each list
                    // entry, in list order.
                    GooglePlayBilling.getActivity(billing).runOnUiThread(new Runnable() {
                        public final void run() {

                            int purchaseState;
                            // A purchaseState of 4 is reported as 2, and any other value or a
                            // missing key as 1; for example, JSON purchaseState 0 gives 1.
                            switch (purchase.json.optInt("purchaseState", 1)) {

                                case 4:
                                    purchaseState = 2;
                                    break;

                                default:
                                    purchaseState = 1;
                                    break;
                            }

                            // The token key is preferred, then purchaseToken, then an empty string
                            // when neither key exists.
                            billing.GotPurchase(purchase, purchase.json.optString("token", purchase.json.optString("purchaseToken")), purchaseState);
                        }
                    });
                }
            } else if (billingResult.responseCode == 1) {

                GooglePlayBilling.getActivity(billing).runOnUiThread(new Runnable() {
                    public final void run() {
                        billing.PurchaseCancelled();
                    }
                });
            } else {

                GooglePlayBilling.getActivity(billing).runOnUiThread(new Runnable() {
                    public final void run() {
                        // Both the message and the debug text come from BillingErrors for the
                        // code, not from the result's own debugMessage.
                        int responseCode = billingResult.responseCode;
                        String errorMessage = BillingErrors.getMessage(billingResult.responseCode);
                        billing.PurchaseFailed(responseCode, errorMessage, BillingErrors.getDebugMessage(billingResult.responseCode));
                    }
                });
            }
    }
}
