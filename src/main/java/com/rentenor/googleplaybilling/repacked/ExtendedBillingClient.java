/*
 * Serves the three alternative-billing-only calls through the store on the shared executor,
 * instead of the base client's DEVELOPER_ERROR (5). Every other call is inherited unchanged.
 */
package com.rentenor.googleplaybilling.repacked;

import android.app.Activity;
import android.content.Context;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

/**
 * The client for alternative billing only and external offers: it also serves the
 * alternative-billing-only calls.
 */
public final class ExtendedBillingClient extends BillingClientImpl {

    public ExtendedBillingClient(Context context, BillingClientBuilder builder) {
        super(context, builder);
    }

    public ExtendedBillingClient(SupportFlags pendingPurchasesParams, Context context, BillingClientBuilder builder) {
        super(pendingPurchasesParams, context, builder);
    }

    public ExtendedBillingClient(SupportFlags pendingPurchasesParams, Context context, PurchaseUpdateHandler purchasesUpdatedListener, BillingClientBuilder builder) {
        super(pendingPurchasesParams, context, purchasesUpdatedListener, builder);
    }

    public ExtendedBillingClient(SupportFlags pendingPurchasesParams, Context context, PurchaseUpdateHandler purchasesUpdatedListener, UserChoiceListener userChoiceListener, BillingClientBuilder builder) {
        super(pendingPurchasesParams, context, purchasesUpdatedListener, userChoiceListener, builder);
    }

    @Override
    public BillingResult2 showAlternativeBillingOnlyInformationDialog(Activity activity, InAppMessageParams params) {
        // The store's answer reaches params later, from the executor thread.
        answer(params, IInAppBillingService::showAlternativeBillingOnlyDialog);
        // The immediate result reflects only whether the client is connected now: 0 if so, -1 if
        // not. The store's own answer, which may differ, arrives through params.
        return result(isReady() ? 0 : -1);
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(PriceChangeParams params) {
        // The code params hears is -1 if the client is disconnected when the task runs; otherwise
        // it is the store's code.
        answer(params, IInAppBillingService::isAlternativeBillingOnlyAvailable);
    }

    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(BillingConfigListener listener) {
        executor.execute(() -> {
            IInAppBillingService store = store();
            if (store == null) {
                listener.onExternalTransaction(result(-1), null);
                return;
            }
            try {
                // Malformed token JSON reports ERROR (6) with no token, and BillingConfigListener
                // then fires nothing.
                listener.onExternalTransaction(result(0), new ExternalTransactionToken(store.createAlternativeBillingOnlyToken()));
            } catch (JSONException e) {
                listener.onExternalTransaction(result(6), null);
            }
        });
    }
}
