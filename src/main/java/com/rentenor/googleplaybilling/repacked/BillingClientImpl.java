/*
 * Binds to the Play billing service and serves the component's store calls. Calls that must return
 * a result at once block on the executor through await; the others queue work on the executor and
 * report to a listener from that thread. Connection state lives in service and connected, which
 * BillingServiceConnection sets once the bind completes and billing is supported. store() reads
 * both, so every call answers -1 until setup finishes and again after a disconnect or
 * endConnection. startConnection must run before any call can answer with anything other than -1.
 */
package com.rentenor.googleplaybilling.repacked;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.ToIntFunction;

/**
 * The billing client: binds to the Play billing service and runs every store call on its
 * executor. Results go to the listeners, which move to the UI thread themselves. While not
 * connected every call answers SERVICE_DISCONNECTED (-1).
 */
public class BillingClientImpl extends BillingClient {

    private final Context context;
    private final PurchaseListCallback purchasesUpdatedListener;
    private final UserChoiceListener userChoiceListener;
    /**
     * The default single daemon thread runs store calls one at a time, in the order they were
     * submitted.
     */
    final ExecutorService executor;
    /**
     * Bound to the main looper so BillingServiceConnection can post setup and disconnect results
     * to the main thread.
     */
    final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * service is set as soon as the binder arrives, but connected turns true only after
     * isBillingSupported answers 0. Both are volatile because the binder callback, the executor
     * thread and callers read them from different threads.
     */
    volatile IInAppBillingService service;
    volatile boolean connected;
    /**
     * BillingServiceConnection compares itself with this field, so callbacks from a binding that
     * was ended or replaced report nothing.
     */
    BillingServiceConnection connection;
    ServiceConnectionListener stateListener;

    public BillingClientImpl(Context context, BillingClientBuilder builder) {
        // With no purchase or user-choice listener, purchase-flow answers are dropped and the flow
        // request sends USER_CHOICE false.
        this(context, null, null, builder);
    }

    public BillingClientImpl(SupportFlags pendingPurchasesParams, Context context, BillingClientBuilder builder) {
        this(context, null, null, builder);
    }

    public BillingClientImpl(SupportFlags pendingPurchasesParams, Context context, PurchaseUpdateHandler purchasesUpdatedListener, BillingClientBuilder builder) {
        this(context, purchasesUpdatedListener, null, builder);
    }

    public BillingClientImpl(SupportFlags pendingPurchasesParams, Context context, PurchaseUpdateHandler purchasesUpdatedListener, UserChoiceListener userChoiceListener, BillingClientBuilder builder) {
        this(context, purchasesUpdatedListener, userChoiceListener, builder);
    }

    private BillingClientImpl(Context context, PurchaseListCallback purchasesUpdatedListener, UserChoiceListener userChoiceListener, BillingClientBuilder builder) {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
        this.userChoiceListener = userChoiceListener;
        // A daemon thread so an idle billing thread does not keep the JVM from exiting.
        this.executor = builder.executorService != null ? builder.executorService : Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "BillingClient");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * The debug message comes from BillingErrors; for example, result(7) carries "The product is
     * already owned."
     */
    static BillingResult2 result(int responseCode) {
        BillingResult2 result = new BillingResult2();
        BillingResult2.setResponseCode(result, responseCode);
        BillingResult2.setDebugMessage(result, BillingErrors.getDebugMessage(responseCode));
        return result;
    }

    /** The store while connected, else null. */
    final IInAppBillingService store() {
        // Reads service once, before checking connected, and returns that single reference. A
        // caller therefore keeps the same binder even if a disconnect clears the field afterward.
        IInAppBillingService store = service;
        return connected ? store : null;
    }

    /** Runs a store call on the executor and waits for its response code. */
    private int await(ToIntFunction<IInAppBillingService> call) {
        IInAppBillingService store = store();
        // When not connected, the answer is SERVICE_DISCONNECTED and nothing reaches the executor.
        if (store == null) {
            return -1;
        }
        try {
            // Blocks the calling thread until the executor has run the call. With the default
            // single thread, this must not be called from the executor thread itself, or the task
            // would queue behind the thread that waits for it.
            return executor.submit(() -> call.applyAsInt(store)).get();
        } catch (InterruptedException | ExecutionException e) {
            // An interrupt while waiting, or an exception thrown by the call, becomes ERROR (6).
            return 6;
        }
    }

    /** Runs a store call on the executor and hands its response code to the callback. */
    final void answer(BillingResultCallback callback, ToIntFunction<IInAppBillingService> call) {
        // The store is looked up when the task runs, so a connection lost after queuing still
        // answers -1.
        executor.execute(() -> {
            IInAppBillingService store = store();
            int responseCode = store == null ? -1 : call.applyAsInt(store);
            // The callback runs on the executor thread; the listeners move to the UI thread
            // themselves.
            callback.onResult(new BillingResult(responseCode, BillingErrors.getDebugMessage(responseCode)));
        });
    }

    /**
     * Pairs PURCHASE_DATA_LIST entries with SIGNATURE_LIST entries by index; a missing data list
     * gives an empty result. A malformed entry throws JSONException, which callers report as ERROR
     * (6).
     */
    private static List<Purchase> purchases(Bundle answer) throws JSONException {
        List<Purchase> purchases = new ArrayList<>();
        List<String> data = answer.getStringArrayList("PURCHASE_DATA_LIST");
        List<String> signatures = answer.getStringArrayList("SIGNATURE_LIST");
        for (int i = 0; data != null && i < data.size(); i++) {
            purchases.add(new Purchase(data.get(i), signatures.get(i)));
        }
        return purchases;
    }

    @Override
    public boolean isReady() {
        return store() != null;
    }

    @Override
    public void startConnection(ServiceConnectionListener listener) {
        stateListener = listener;
        // A new connection object for each start makes callbacks from any earlier binding fail
        // BillingServiceConnection's identity check.
        connection = new BillingServiceConnection(this);
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // A false return means the bind could not be made; the listener then hears
        // BILLING_UNAVAILABLE (3) at once, on the calling thread.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onServiceConnected(result(3));
        }
    }

    @Override
    public void endConnection() {
        // State is cleared before unbinding, so calls queued after this answer -1. Clearing
        // connection also makes BillingServiceConnection drop any callback still on its way for
        // this binding.
        connected = false;
        service = null;
        BillingServiceConnection ended = connection;
        connection = null;
        if (ended != null) {
            context.unbindService(ended);
        }
    }

    @Override
    public void queryProductDetailsAsync(ProductListParams params, ProductDetailsCallback listener) {
        // The listener is called from the executor thread, with an empty list when the client is
        // disconnected or the answer is malformed.
        executor.execute(() -> {
            IInAppBillingService store = store();
            if (store == null) {
                listener.onProductDetailsResult(result(-1), new ArrayList());
                return;
            }
            List<String> productIds = new ArrayList<>();
            List<String> productTypes = new ArrayList<>();
            // Ids and types are sent as parallel lists; index i in each list describes the same
            // product.
            for (Object item : params.productList) {
                productIds.add(((Product) item).productId);
                productTypes.add(((Product) item).productType);
            }
            Bundle answer = store.getProductDetails(productIds, productTypes);
            List<ProductDetails> details = new ArrayList<>();
            try {
                // Every entry is parsed before the response code is read, so one malformed entry
                // replaces the whole answer with ERROR (6) and no details.
                for (String json : answer.getStringArrayList("DETAILS_LIST")) {
                    details.add(new ProductDetails(json));
                }
                // The store's own RESPONSE_CODE is passed through, so a non-OK code can arrive
                // together with parsed details.
                listener.onProductDetailsResult(result(answer.getInt("RESPONSE_CODE")), details);
            } catch (JSONException e) {
                listener.onProductDetailsResult(result(6), new ArrayList());
            }
        });
    }

    @Override
    public BillingResult2 launchBillingFlow(Activity activity, PurchaseFlowParams params) {
        ArrayList<String> productIds = new ArrayList<>();
        ArrayList<String> offerTokens = new ArrayList<>();
        for (Object item : params.productList) {
            productIds.add(((BillingFlowParams) item).productDetails.productId);
            offerTokens.add(((BillingFlowParams) item).offerToken);
        }
        Bundle request = new Bundle();
        request.putStringArrayList("PRODUCT_IDS", productIds);
        request.putStringArrayList("OFFER_TOKENS", offerTokens);
        request.putBoolean("OFFER_PERSONALIZED", params.isOfferPersonalized);
        // Tells the store whether a user-choice listener exists. This decides whether the answer
        // may carry USER_CHOICE_DATA.
        request.putBoolean("USER_CHOICE", userChoiceListener != null);
        // The replacement keys are sent only when the flow replaces an existing purchase;
        // otherwise they are absent from the request.
        if (params.productInfo != null) {
            request.putString("OLD_PURCHASE_TOKEN", params.productInfo.oldPurchaseToken);
            request.putInt("REPLACE_MODE", params.productInfo.replaceMode);
            request.putString("ORIGINAL_EXTERNAL_TRANSACTION_ID", params.productInfo.originalExternalTransactionId);
        }
        // With a null handler, onReceiveResult runs on whichever thread delivers the result, not
        // on the main thread.
        ResultReceiver outcome = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int responseCode, Bundle answer) {
                // USER_CHOICE_DATA means the user chose alternative billing. That answer goes to
                // the user-choice listener instead of the purchase listener.
                String userChoice = answer.getString("USER_CHOICE_DATA");
                if (userChoice != null) {
                    userChoiceListener.onUserSelectedAlternativeBilling(userChoice);
                } else if (purchasesUpdatedListener != null) {
                    try {
                        purchasesUpdatedListener.onPurchasesResult(result(responseCode), purchases(answer));
                    } catch (JSONException e) {
                        purchasesUpdatedListener.onPurchasesResult(result(6), null);
                    }
                }
            }
        };
        // The returned code only says whether the store accepted the buy request; the purchase
        // outcome arrives later through the receiver. When the client is disconnected, this
        // returns -1 and the receiver never reaches the store.
        return result(await(store -> store.buy(request, outcome)));
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, QueryPurchasesHandler handler) {
        executor.execute(() -> {
            IInAppBillingService store = store();
            if (store == null) {
                // A disconnected query gives a null purchase list, unlike product details, which
                // give an empty list.
                handler.onPurchasesResult(result(-1), null);
                return;
            }
            Bundle answer = store.getPurchases(params.productType);
            try {
                handler.onPurchasesResult(result(answer.getInt("RESPONSE_CODE")), purchases(answer));
            } catch (JSONException e) {
                handler.onPurchasesResult(result(6), null);
            }
        });
    }

    @Override
    public void acknowledgePurchase(BuilderParams params, AcknowledgeListener listener) {
        executor.execute(() -> {
            IInAppBillingService store = store();
            listener.onAcknowledgeResponse(result(store == null ? -1 : store.acknowledgePurchase(params.purchaseToken)));
        });
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        executor.execute(() -> {
            IInAppBillingService store = store();
            // The token is handed back with the result so ConsumeListener can name it in
            // ConsumeFailed.
            listener.onConsumeResponse(result(store == null ? -1 : store.consumePurchase(params.purchaseToken)), params.purchaseToken);
        });
    }

    /** OK when the store supports the feature. */
    @Override
    public BillingResult2 isFeatureSupported(String feature) {
        return result(await(store -> store.isFeatureSupported(feature)));
    }

    /** Shows the in-app messages of the categories; the store's answer reaches the config. */
    @Override
    public BillingResult2 showInAppMessages(Activity activity, ImmutableItemList immutableItemList, BillingFlowConfig config) {
        // OK means only that the task was queued; the store's answer reaches config later through
        // BillingResultReceiver on uiHandler. The captured store reference is used even if the
        // connection drops before the task runs.
        IInAppBillingService store = store();
        if (store == null) {
            return result(-1);
        }
        executor.execute(() -> store.showInAppMessages(immutableItemList.items, new BillingResultReceiver(this, uiHandler, config)));
        return result(0);
    }

    @Override
    public void getBillingConfigAsync(CountryCodeRequest request) {
        executor.execute(() -> {
            IInAppBillingService store = store();
            if (store == null) {
                request.onCountryCodeResponse(result(-1), null);
                return;
            }
            try {
                // Malformed config JSON reports ERROR (6) with null info, which CountryCodeRequest
                // skips.
                request.onCountryCodeResponse(result(0), new CountryCodeInfo(store.getBillingConfig()));
            } catch (JSONException e) {
                request.onCountryCodeResponse(result(6), null);
            }
        });
    }

    /** Alternative billing only needs the extended client: here it is DEVELOPER_ERROR (5). */
    @Override
    public BillingResult2 showAlternativeBillingOnlyInformationDialog(Activity activity, InAppMessageParams params) {
        // The callback fires on the caller's thread, before the returned result comes back.
        params.onResult(new BillingResult(5, BillingErrors.getDebugMessage(5)));
        return result(5);
    }

    /** Alternative billing only needs the extended client: here it is DEVELOPER_ERROR (5). */
    @Override
    public void isAlternativeBillingOnlyAvailableAsync(PriceChangeParams params) {
        params.onResult(new BillingResult(5, BillingErrors.getDebugMessage(5)));
    }

    /** Alternative billing only needs the extended client: here it is DEVELOPER_ERROR (5). */
    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(BillingConfigListener listener) {
        listener.onExternalTransaction(result(5), null);
    }
}
