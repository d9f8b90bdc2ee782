/*
 * Declares the operations a billing client must provide. A connection lifecycle runs through
 * startConnection, isReady and endConnection. Synchronous calls return a BillingResult2. Queries,
 * acknowledgement and consumption run asynchronously and report back through the listener or
 * handler objects passed in.
 */
package com.rentenor.googleplaybilling.repacked;

import android.app.Activity;

public abstract class BillingClient {

    public abstract boolean isReady();
    public abstract BillingResult2 showInAppMessages(Activity activity, ImmutableItemList immutableItemList, BillingFlowConfig config);
    public abstract BillingResult2 showAlternativeBillingOnlyInformationDialog(Activity activity, InAppMessageParams params);
    public abstract BillingResult2 launchBillingFlow(Activity activity, PurchaseFlowParams params);
    public abstract BillingResult2 isFeatureSupported(String feature);
    public abstract void endConnection();
    public abstract void queryProductDetailsAsync(ProductListParams params, ProductDetailsCallback listener);
    public abstract void acknowledgePurchase(BuilderParams acknowledgeParams, AcknowledgeListener acknowledgeListener);
    public abstract void queryPurchasesAsync(QueryPurchasesParams params, QueryPurchasesHandler queryPurchasesHandler);
    public abstract void isAlternativeBillingOnlyAvailableAsync(PriceChangeParams priceChangeParams);
    public abstract void createAlternativeBillingOnlyReportingDetailsAsync(BillingConfigListener billingConfigListener);
    public abstract void getBillingConfigAsync(CountryCodeRequest request);
    /**
     * The outcome arrives through the listener's onServiceConnected callback, and loss of the
     * connection through onServiceDisconnected.
     */
    public abstract void startConnection(ServiceConnectionListener listener);
    /**
     * consumeParams normally comes from ConsumeParamsBuilder.build, which rejects a null purchase
     * token.
     */
    public abstract void consumeAsync(ConsumeParams consumeParams, ConsumeResponseListener listener);
}
