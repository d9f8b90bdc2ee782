package com.rentenor.googleplaybilling.repacked;

import android.content.Context;

import java.util.concurrent.ExecutorService;

/**
 * Holds what a billing client is built from. Every field but context starts unset.
 */
public final class BillingClientBuilder {

    public final Context context;
    public PurchaseUpdateHandler purchasesUpdatedListener;
    public SupportFlags pendingPurchasesParams;
    public boolean pendingPurchasesEnabled;
    public boolean externalOfferEnabled;
    public boolean alternativeBillingOnlyEnabled;
    public UserChoiceListener userChoiceBillingListener;
    /** Runs the store calls; null gives the client a background thread of its own. */
    public ExecutorService executorService;

    public BillingClientBuilder(Context context) {
        this.context = context;
    }

    /** Alternative billing only and external offers need the extended client. */
    public final boolean useExtendedClient() {
        return alternativeBillingOnlyEnabled || externalOfferEnabled;
    }
}
