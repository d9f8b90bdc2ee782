/*
 * Wraps a billing client as an App Inventor non-visible component. Blocks call the public methods,
 * which check their arguments, build request parameters and pass them to the client together with
 * a listener or handler object that holds this component. The event methods forward results to
 * EventDispatcher. Those objects are expected to call the event methods. The mutable state is
 * billingClient plus three flags. buildClient reads the flags, so they must be set before
 * StartConnection, which tears down, rebuilds and reconnects the client. Most request methods
 * refuse to run until IsReady reports a ready client.
 */
package com.rentenor.googleplaybilling;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import com.google.appinventor.components.runtime.util.YailList;
import com.rentenor.googleplaybilling.helpers.FeatureType;
import com.rentenor.googleplaybilling.helpers.ProductType;
import com.rentenor.googleplaybilling.helpers.ReplaceMode;
import com.rentenor.googleplaybilling.repacked.ImmutableItemList;
import com.rentenor.googleplaybilling.repacked.HashSetHolder;
import com.rentenor.googleplaybilling.repacked.SupportFlags;
import com.rentenor.googleplaybilling.repacked.FeatureFlags;
import com.rentenor.googleplaybilling.repacked.ProductDetails;
import com.rentenor.googleplaybilling.repacked.ProductDetailsOffer;
import com.rentenor.googleplaybilling.repacked.SubscriptionOfferDetails;
import com.rentenor.googleplaybilling.repacked.Purchase;
import com.rentenor.googleplaybilling.repacked.ProductListParams;
import com.rentenor.googleplaybilling.repacked.ProductListBuilder;
import com.rentenor.googleplaybilling.repacked.ProductBuilder;
import com.rentenor.googleplaybilling.repacked.BuilderParams;
import com.rentenor.googleplaybilling.repacked.QueryPurchasesParams;
import com.rentenor.googleplaybilling.repacked.QueryPurchasesParamsBuilder;
import com.rentenor.googleplaybilling.repacked.AcknowledgeParamsBuilder;
import com.rentenor.googleplaybilling.repacked.ExtendedBillingClient;
import com.rentenor.googleplaybilling.repacked.BillingFlowConfig;
import com.rentenor.googleplaybilling.repacked.PriceChangeParams;
import com.rentenor.googleplaybilling.repacked.InAppMessageParams;
import com.rentenor.googleplaybilling.repacked.BillingConfigListener;
import com.rentenor.googleplaybilling.repacked.CountryCodeRequest;
import com.rentenor.googleplaybilling.repacked.UserChoiceListener;
import com.rentenor.googleplaybilling.repacked.ConnectionListener;
import com.rentenor.googleplaybilling.repacked.ProductDetailsListener;
import com.rentenor.googleplaybilling.repacked.MultipleProductDetailsListener;
import com.rentenor.googleplaybilling.repacked.ConsumeListener;
import com.rentenor.googleplaybilling.repacked.ConsumeWithListener;
import com.rentenor.googleplaybilling.repacked.AcknowledgeListenerImpl;
import com.rentenor.googleplaybilling.repacked.AcknowledgeWithListener;
import com.rentenor.googleplaybilling.repacked.BillingErrors;
import com.rentenor.googleplaybilling.repacked.ExtensionLicense;
import com.rentenor.googleplaybilling.repacked.PurchaseUpdateHandler;
import com.rentenor.googleplaybilling.repacked.QueryPurchasesHandler;
import com.rentenor.googleplaybilling.repacked.BillingClientBuilder;
import com.rentenor.googleplaybilling.repacked.BillingClientImpl;
import com.rentenor.googleplaybilling.repacked.PurchaseFlowParams;
import com.rentenor.googleplaybilling.repacked.PurchaseFlowParamsBuilder;
import com.rentenor.googleplaybilling.repacked.BillingFlowParams;
import com.rentenor.googleplaybilling.repacked.BillingFlowParamsBuilder;
import com.rentenor.googleplaybilling.repacked.ProductInfo;
import com.rentenor.googleplaybilling.repacked.SubscriptionUpdateBuilder;
import com.rentenor.googleplaybilling.repacked.BillingResult2;
import com.rentenor.googleplaybilling.repacked.ConsumeParams;
import com.rentenor.googleplaybilling.repacked.ConsumeParamsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Every event method here just forwards its arguments to EventDispatcher under its own name. The
 * other public methods either answer synchronously or return at once and leave the answer to a
 * callback object.
 */
public class GooglePlayBilling extends AndroidNonvisibleComponent {
    /**
     * Replaced on every StartConnection through buildClient. IsReady also guards against it being
     * null before calling into it.
     */
    private BillingClientImpl billingClient;
    /**
     * Taken from the container's context. It is used both for runOnUiThread, so events fire on the
     * UI thread, and as the host for billing flows and dialogs.
     */
    private final Activity activity;

    /**
     * Returned by TestInAppItem. The single-product launch methods refuse a subscription whose id
     * equals this, ignoring case.
     */
    private final String testPurchaseProductId = "android.test.purchased";
    private final String billingNotReadyMessage = "Billing client is not ready!";
    private final String subscriptionTestModeMessage = "Subscription not supported in test mode!";
    private final String invalidPurchaseMessage = "Provided purchase object is not an instance of Purchase!";
    private final String invalidProductDetailsMessage = "Provided productDetails object is not an instance of ProductDetails!";
    private final String purchaseAlreadyConsumedMessage = "purchase is already consumed!";
    private final String purchaseAlreadyAcknowledgedMessage = "purchase is already acknowledged!";
    /**
     * The three flags are only stored by their setters. buildClient reads them, so a change
     * reaches the client only at the next StartConnection. alternativeBillingEnabled is also read
     * directly by LaunchSubscriptionUpdateFlow.
     */
    private boolean alternativeBillingEnabled = false;
    private boolean alternativeBillingOnly = false;
    private boolean externalOffer = false;

    /**
     * Builds a client right away with all three flags false, so billingClient is non-null before
     * any block runs. Nothing connects until StartConnection is called.
     */
    public GooglePlayBilling(ComponentContainer container) {
        super(container.$form());
        activity = container.$context();
        buildClient();
        // Ties EndConnection to form destruction. The client built just above guarantees that
        // EndConnection has a client to act on.
        container.$form().registerForOnDestroy(this::EndConnection);
        new ExtensionLicense("GooglePlayBilling");
    }

    /**
     * Validates a builder and picks one of several client constructors. The purchases listener is
     * always set first, so the branch without a listener is never taken from here. The constructor
     * that is chosen then depends only on whether alternativeBillingEnabled added a user-choice
     * listener and on useExtendedClient. Any failed check throws IllegalArgumentException before
     * the field is assigned.
     */
    private void buildClient() {
        BillingClientBuilder builder = new BillingClientBuilder(activity);
        builder.purchasesUpdatedListener = new PurchaseUpdateHandler(this);
        // Both pending flags are set true here, so the one-time-products check just below passes
        // on every call. Only prepaidPlansEnabled is carried forward into the SupportFlags given
        // to the builder.
        FeatureFlags pendingPurchasesBuilder = new FeatureFlags((byte) 0);
        pendingPurchasesBuilder.oneTimeProductsEnabled = true;
        pendingPurchasesBuilder.prepaidPlansEnabled = true;
        if (!pendingPurchasesBuilder.oneTimeProductsEnabled) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        // The later check reads oneTimeProductsEnabled from these params, not from the
        // FeatureFlags above. If construction leaves it false, buildClient throws.
        builder.pendingPurchasesParams = new SupportFlags(pendingPurchasesBuilder.prepaidPlansEnabled);
        builder.pendingPurchasesEnabled = true;
        // External offer and alternative-billing-only are copied into the builder only when
        // enabled. False leaves the builder's own default in place.
        if (externalOffer) {
            builder.externalOfferEnabled = true;
        }
        if (alternativeBillingOnly) {
            builder.alternativeBillingOnlyEnabled = true;
        }
        // The user-choice listener is what later decides which constructor overload is used.
        if (alternativeBillingEnabled) {
            builder.userChoiceBillingListener = new UserChoiceListener(this);
        }
        // The builder's context comes from the activity it was created with. A null here stops the
        // build before any client exists.
        Context context = builder.context;
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        BillingClientImpl client;
        // A client without a purchases listener is allowed only when no user-choice listener is
        // set and at least one of alternative-billing-only or external offer is enabled.
        if (builder.purchasesUpdatedListener == null) {
            if (builder.userChoiceBillingListener != null) {
                throw new IllegalArgumentException("Please provide a valid listener for Google Play Billing purchases updates when enabling User Choice Billing.");
            }
            if (!builder.alternativeBillingOnlyEnabled && !builder.externalOfferEnabled) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            // Both constructors yield a BillingClientImpl-typed value. useExtendedClient on the
            // builder chooses the ExtendedBillingClient variant.
            client = builder.useExtendedClient() ? new ExtendedBillingClient(context, builder) : new BillingClientImpl(context, builder);
        } else {
            // In this branch the pending-purchase params must exist and allow one-time products,
            // or the client is not built.
            if (builder.pendingPurchasesParams == null || !builder.pendingPurchasesParams.oneTimeProductsEnabled) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            if (builder.purchasesUpdatedListener != null) {
                // Without a user-choice listener, the four-argument constructors are used. With
                // one, the five-argument overloads also receive it.
                if (builder.userChoiceBillingListener == null) {
                    SupportFlags pendingPurchasesParams = builder.pendingPurchasesParams;
                    PurchaseUpdateHandler purchasesUpdatedListener = builder.purchasesUpdatedListener;
                    client = builder.useExtendedClient()
                            ? new ExtendedBillingClient(pendingPurchasesParams, context, purchasesUpdatedListener, builder)
                            : new BillingClientImpl(pendingPurchasesParams, context, purchasesUpdatedListener, builder);
                } else {
                    SupportFlags pendingPurchasesParams = builder.pendingPurchasesParams;
                    PurchaseUpdateHandler purchasesUpdatedListener = builder.purchasesUpdatedListener;
                    UserChoiceListener userChoiceBillingListener = builder.userChoiceBillingListener;
                    client = builder.useExtendedClient()
                            ? new ExtendedBillingClient(pendingPurchasesParams, context, purchasesUpdatedListener, userChoiceBillingListener, builder)
                            : new BillingClientImpl(pendingPurchasesParams, context, purchasesUpdatedListener, userChoiceBillingListener, builder);
                }
            } else {
                SupportFlags pendingPurchasesParams = builder.pendingPurchasesParams;
                client = builder.useExtendedClient()
                        ? new ExtendedBillingClient(pendingPurchasesParams, context, builder)
                        : new BillingClientImpl(pendingPurchasesParams, context, builder);
            }
        }
        // Assigned last, so a thrown validation error leaves the previous client in the field.
        billingClient = client;
    }

    /**
     * Static accessor that exposes the private activity to code holding a GooglePlayBilling
     * reference.
     */
    public static Activity getActivity(GooglePlayBilling billing) {
        return billing.activity;
    }

    /**
     * Public entry point that delegates to extractFormattedPrice.
     */
    public static String getFormattedPrice(ProductDetails productDetails) {
        return extractFormattedPrice(productDetails);
    }

    /**
     * For in-app products it reads the first one-time offer's price. For subscriptions it reads
     * the first pricing phase of the first subscription offer. Any other type returns "". Missing
     * offers are absorbed by the catch blocks, so, for example, a subscription with an empty offer
     * list fails on get(0) and yields "". A null productType throws before any try block.
     */
    private static String extractFormattedPrice(ProductDetails productDetails) {
        String productType = productDetails.productType;
        String formattedPrice = "";
        if (productType.equalsIgnoreCase(ProductType.InApp.toUnderlyingValue())) {
            try {
                List<ProductDetailsOffer> oneTimePurchaseOfferDetails = productDetails.oneTimePurchaseOfferDetailsList;
                // A null or empty offer list makes the ternary yield null, so reading
                // formattedPrice throws and the catch leaves the price as "".
                formattedPrice = ((oneTimePurchaseOfferDetails == null || oneTimePurchaseOfferDetails.isEmpty()) ? null : oneTimePurchaseOfferDetails.get(0)).formattedPrice;
            } catch (Exception e) {
                // no one-time offer available, the price stays empty
            }
        } else if (productType.equalsIgnoreCase(ProductType.Subs.toUnderlyingValue())) {
            try {
                formattedPrice = productDetails.subscriptionOfferDetails.get(0).pricingPhases.pricingPhaseList.get(0).formattedPrice;
            } catch (Exception e) {
                // no subscription offer available, the price stays empty
            }
        }
        return formattedPrice;
    }

    /**
     * Converts a block-supplied type. A ProductType enum maps to its underlying value, and a
     * String passes through unchanged. Anything else, including null, falls back to InApp's
     * underlying value. For example, the String "abc" is returned as "abc", while the number 5
     * becomes InApp's value.
     */
    private static String toProductTypeString(Object productType) {
        ProductType productTypeEnum = ProductType.InApp;
        if (productType instanceof ProductType) {
            productTypeEnum = (ProductType) productType;
        } else if (productType instanceof String) {
            return productType.toString();
        }
        return productTypeEnum.toUnderlyingValue();
    }

    /**
     * Checks the object's type before readiness, so a wrong object reports the purchase error even
     * while disconnected. A pending purchase only raises PurchaseStatePending and sends nothing to
     * the client. Only a purchase whose JSON has acknowledged=false reaches acknowledgePurchase. A
     * missing key defaults to true and is treated as already acknowledged.
     */
    public void Acknowledge(Object purchase){
        if (!(purchase instanceof Purchase)) {
            throw new YailRuntimeError(invalidPurchaseMessage, "Acknowledge");
        }if (!IsReady()) {
            throw new YailRuntimeError(billingNotReadyMessage, "Acknowledge");
        }
        Purchase purchaseObject = (Purchase) purchase;
    // raw purchase state 4 means pending
    switch (purchaseObject.json.optInt("purchaseState", 1))  {
        case 4:
            activity.runOnUiThread(this::PurchaseStatePending);
            return;
        default:
            if (!purchaseObject.json.optBoolean("acknowledged", true)) {
                AcknowledgeParamsBuilder paramsBuilder = new AcknowledgeParamsBuilder((byte) 0);
                JSONObject json = purchaseObject.json;
                // Prefers the "token" key and falls back to "purchaseToken". If neither key
                // exists, optString yields "" and that empty token is sent.
                paramsBuilder.purchaseToken = json.optString("token", json.optString("purchaseToken"));
                BuilderParams acknowledgeParams = paramsBuilder.build();
                // The listener receives both this component and the purchase, so its callback can
                // refer back to the purchase that was sent.
                AcknowledgeListenerImpl listener = new AcknowledgeListenerImpl(this, purchaseObject);
              billingClient.acknowledgePurchase(acknowledgeParams,listener);
            } else {
                // The parameter named function carries the already-acknowledged message here, so
                // handlers see that text instead of a method name.
                activity.runOnUiThread(() -> AcknowledgeSuccess(purchaseAlreadyAcknowledgedMessage));
            }
    }}

    public void AcknowledgeFailed(String function, int code, String message, String token) {
        EventDispatcher.dispatchEvent(this, "AcknowledgeFailed", function, code, message, token);
    }

    public void AcknowledgeSuccess(String function) {
        EventDispatcher.dispatchEvent(this, "AcknowledgeSuccess", function);
    }


    /**
     * Acknowledges by raw token. Unlike Acknowledge, it does not check purchase type, pending
     * state or acknowledged status, so the client decides what to do with any token given.
     */
    public void AcknowledgeWith(String purchaseToken) {
        if (!IsReady()) {
            throw new YailRuntimeError(billingNotReadyMessage, "AcknowledgeWith");
        }
        AcknowledgeParamsBuilder paramsBuilder = new AcknowledgeParamsBuilder((byte) 0);
        paramsBuilder.purchaseToken = purchaseToken;
        BuilderParams acknowledgeParams = paramsBuilder.build();
        AcknowledgeWithListener listener = new AcknowledgeWithListener(this, purchaseToken);
        billingClient.acknowledgePurchase(acknowledgeParams, listener);
    }

    /**
     * Stored only. It takes effect when StartConnection next rebuilds the client.
     */
    public void AlternativeBillingOnly(boolean enabled) {
        alternativeBillingOnly = enabled;
    }

    /**
     * Event with the availability answer. The check is started by
     * CheckAlternativeBillingOnlyAvailability.
     */
    public void AlternativeBillingOnlyAvailability(boolean enabled) {
        EventDispatcher.dispatchEvent(this, "AlternativeBillingOnlyAvailability", enabled);
    }


    public void AlternativeBillingOnlyInfoDialogShowed() {
        EventDispatcher.dispatchEvent(this, "AlternativeBillingOnlyInfoDialogShowed");
    }

    public void AlternativeBillingOnlyReportingDetailsCreated(String token) {
        EventDispatcher.dispatchEvent(this, "AlternativeBillingOnlyReportingDetailsCreated", token);
    }

    /**
     * The function argument names the launching method, so one handler can tell the five launch
     * paths apart.
     */
    public void BillingFlowFailedToLaunch(String function, int code, String message, String token) {
        EventDispatcher.dispatchEvent(this, "BillingFlowFailedToLaunch", function, code, message, token);
    }

    public void BillingFlowLaunched(String function) {
        EventDispatcher.dispatchEvent(this, "BillingFlowLaunched", function);
    }

    public void BillingServiceConnected() {
        EventDispatcher.dispatchEvent(this, "BillingServiceConnected");
    }

    public void BillingServiceDisconnect() {
        EventDispatcher.dispatchEvent(this, "BillingServiceDisconnect");
    }


    /**
     * Has no IsReady check. The query goes straight to the client with a PriceChangeParams object
     * that wraps this component as its callback.
     */
    public void CheckAlternativeBillingOnlyAvailability() {
        PriceChangeParams priceChangeParams = new PriceChangeParams(this);
        billingClient.isAlternativeBillingOnlyAvailableAsync(priceChangeParams);
    }

    /**
     * Mirrors Acknowledge, but calls consumeAsync. Its gate is the acknowledged flag: only a
     * purchase with acknowledged=false is sent for consumption. An acknowledged purchase, or one
     * with no acknowledged key, raises ConsumeSuccess with the already-consumed message and makes
     * no client call.
     */
    public void Consume(Object purchase){
        if (!(purchase instanceof Purchase)) {
            throw new YailRuntimeError(invalidPurchaseMessage, "Consume");
        }if (!IsReady()) {
            throw new YailRuntimeError(billingNotReadyMessage, "Consume");
        }
        Purchase purchaseObject = (Purchase) purchase;
        // raw purchase state 4 means pending
        switch (purchaseObject.json.optInt("purchaseState", 1))  {
            case 4:
                activity.runOnUiThread(this::PurchaseStatePending);
                return;
            default:
                if (!purchaseObject.json.optBoolean("acknowledged", true)) {
                    ConsumeParamsBuilder paramsBuilder = new ConsumeParamsBuilder((byte) 0);
                    JSONObject json = purchaseObject.json;
                    // Uses the same token lookup as Acknowledge: "token" first, then
                    // "purchaseToken", else "".
                    paramsBuilder.purchaseToken = json.optString("token", json.optString("purchaseToken"));
                    ConsumeParams consumeParams = paramsBuilder.build();
                    ConsumeListener listener = new ConsumeListener(this);
                    billingClient.consumeAsync(consumeParams, listener);
                } else {
                    // As with AcknowledgeSuccess, the function slot carries the message text
                    // rather than a method name.
                    activity.runOnUiThread(() -> ConsumeSuccess(purchaseAlreadyConsumedMessage));
                }
        }}

    public void ConsumeFailed(String function, int code, String message, String token) {
        EventDispatcher.dispatchEvent(this, "ConsumeFailed", function, code, message, token);
    }

    public void ConsumeSuccess(String function) {
        EventDispatcher.dispatchEvent(this, "ConsumeSuccess", function);
    }


    /**
     * Consumes by raw token with no purchase-state or acknowledged checks. Unlike ConsumeListener,
     * ConsumeWithListener is not given the token.
     */
    public void ConsumeWith(String purchaseToken) {
        if (!IsReady()) {
            throw new YailRuntimeError(billingNotReadyMessage, "ConsumeWith");
        }
        ConsumeParamsBuilder paramsBuilder = new ConsumeParamsBuilder((byte) 0);
        paramsBuilder.purchaseToken = purchaseToken;
        ConsumeParams consumeParams = paramsBuilder.build();
        ConsumeWithListener listener = new ConsumeWithListener(this);
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Sent without an IsReady check. BillingConfigListener holds this component for the reply.
     */
    public void CreateAlternativeBillingOnlyReportingDetails() {
        BillingConfigListener billingConfigListener = new BillingConfigListener(this);
        billingClient.createAlternativeBillingOnlyReportingDetailsAsync(billingConfigListener);
    }

    /**
     * Read by buildClient at the next StartConnection and, immediately, by
     * LaunchSubscriptionUpdateFlow when it sets the external transaction id.
     */
    public void EnableAlternativeBilling(boolean enabled) {
        alternativeBillingEnabled = enabled;
    }

    /**
     * Acts on whichever client is current. It runs on form destroy and at the start of every
     * StartConnection.
     */
    public void EndConnection() {
        billingClient.endConnection();
    }

    /**
     * Like the other flag setters, this changes nothing until the client is rebuilt.
     */
    public void ExternalOffer(boolean enabled) {
        externalOffer = enabled;
    }

    /**
     * Rejects only in-app products, so every other type reaches the loop, which assumes
     * subscriptionOfferDetails is non-null. It returns one base plan id per subscription offer, in
     * offer order, including repeats when several offers share a plan.
     */
    public YailList GetBasePlanIds(Object productDetails) {
        if (!(productDetails instanceof ProductDetails)) {
            throw new YailRuntimeError(invalidProductDetailsMessage, "GetBasePlanIds");
        }
        if (((ProductDetails) productDetails).productType.equalsIgnoreCase(ProductType.InApp.toUnderlyingValue())) {
            throw new YailRuntimeError("Base plan is is not available for in-app product.", "GetBasePlanIds");
        }
        List<String> basePlanIds = new ArrayList<>();
        List<SubscriptionOfferDetails> offerDetails = ((ProductDetails) productDetails).subscriptionOfferDetails;
        for (int i = 0; i < offerDetails.size(); i++) {
            basePlanIds.add(offerDetails.get(i).basePlanId);
        }
        return YailList.makeList(basePlanIds);
    }

    /**
     * No readiness check. CountryCodeRequest carries this component for the reply.
     */
    public void GetBillingConfig() {
        billingClient.getBillingConfigAsync(new CountryCodeRequest(this));
    }

    /**
     * Pairs ids and types by index. For example, ids [coins, pro] with types [ProductType.InApp,
     * some String s] build (coins, InApp's value) and (pro, s). The types list must be at least as
     * long as the ids list, or get(i) throws. Extra types are ignored.
     */
    public void GetMultipleProductDetails(YailList productIds, YailList productTypes) {
        if (!IsReady()) {
            throw new YailRuntimeError(billingNotReadyMessage, "GetMultipleProductDetails");
        }
        // Every id is converted to a string. Types stay as Objects so toProductTypeString can tell
        // enums from strings.
        List<String> productIdList = Arrays.asList(productIds.toStringArray());
        List<Object> productTypesList = Arrays.asList(productTypes.toArray());
        List products = new ArrayList<>();
        for (int i = 0; i < productIdList.size(); i++) {
            String productId = productIdList.get(i);
            String productType = toProductTypeString(productTypesList.get(i));
            ProductBuilder productBuilder = new ProductBuilder((byte) 0);
            productBuilder.productId = productId;
            productBuilder.productType = productType;
            products.add(productBuilder.build());
        }
        ProductListBuilder productListBuilder = new ProductListBuilder((byte) 0).setProducts(products);
        // Guards against setProducts leaving the list unset before it is wrapped in
        // ProductListParams.
        if (productListBuilder.productList == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
        }
        ProductListParams queryProductDetailsParams = new ProductListParams(productListBuilder);
        // The listener also receives the requested ids, alongside the component.
        MultipleProductDetailsListener listener = new MultipleProductDetailsListener(this, productIdList);
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
    }

    /**
     * Same traversal as GetBasePlanIds, yielding each subscription offer's offerId in order.
     */
    public YailList GetOfferIds(Object productDetails) {
        if (!(productDetails instanceof ProductDetails)) {
            throw new YailRuntimeError(invalidProductDetailsMessage, "GetOfferIds");
        }
        if (((ProductDetails) productDetails).productType.equalsIgnoreCase(ProductType.InApp.toUnderlyingValue())) {
            throw new YailRuntimeError("Offer id is not available for in-app product.", "GetOfferIds");
        }
        List<String> OfferIds = new ArrayList<>();
        List<SubscriptionOfferDetails> OfferDetails = ((ProductDetails) productDetails).subscriptionOfferDetails;
        for (int i = 0; i < OfferDetails.size(); i++) {
            OfferIds.add(OfferDetails.get(i).offerId);
        }
        return YailList.makeList(OfferIds);
    }

    /**
     * Flattens tags across offers. Offers tagged [a] and [b, c] give [a, b, c], so the result does
     * not say which offer a tag came from.
     */
    public YailList GetOfferTags(Object productDetails) {
        if (!(productDetails instanceof ProductDetails)) {
            throw new YailRuntimeError(invalidProductDetailsMessage, "GetOfferTags");
        }
        if (((ProductDetails) productDetails).productType.equalsIgnoreCase(ProductType.InApp.toUnderlyingValue())) {
            throw new YailRuntimeError("Base Plan Id is not available for in-app product.", "GetOfferTags");
        }
        List<Object> offerTags = new ArrayList<>();
        List<SubscriptionOfferDetails> offerDetails = ((ProductDetails) productDetails).subscriptionOfferDetails;
        for (int i = 0; i < offerDetails.size(); i++) {
            offerTags.addAll(offerDetails.get(i).offerTags);
        }
        return YailList.makeList(offerTags);
    }

    /**
     * Does not check the product type. It returns the first subscription offer's token. Any
     * exception, such as a null offer list or an empty one, yields "". LaunchBillingFlow and
     * LaunchBundleBillingFlow rely on that "" to raise their empty-token error.
     */
    public String GetOfferToken(Object productDetails) {
        if (!(productDetails instanceof ProductDetails)) {
            throw new YailRuntimeError(invalidProductDetailsMessage, "GetOfferToken");
        }
        try {
            return ((ProductDetails) productDetails).subscriptionOfferDetails.get(0).offerToken;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * One token per subscription offer, in offer order. Callers can pick one and pass it to
     * LaunchBillingFlowWith.
     */
    public YailList GetOfferTokens(Object productDetails) {
        if (!(productDetails instanceof ProductDetails)) {
            throw new YailRuntimeError(invalidProductDetailsMessage, "GetOfferTokens");
        }
        if (((ProductDetails) productDetails).productType.equalsIgnoreCase(ProductType.InApp.toUnderlyingValue())) {
            throw new YailRuntimeError("Offer token is not available for in-app product.", "GetOfferTokens");
        }
        List<String> OfferTokens = new ArrayList<>();
        List<SubscriptionOfferDetails> OfferDetails = ((ProductDetails) productDetails).subscriptionOfferDetails;
        for (int i = 0; i < OfferDetails.size(); i++) {
            OfferTokens.add(OfferDetails.get(i).offerToken);
        }
        return YailList.makeList(OfferTokens);
    }



    /**
     * Single-product form of GetMultipleProductDetails. It builds a one-element product list and
     * hands it to ProductDetailsListener.
     */
    public void GetProductDetails(String productId, Object productType) {
        if (!IsReady()) {
            throw new YailRuntimeError(billingNotReadyMessage, "GetProductDetails");
        }
        String productTypeString = toProductTypeString(productType);
        List products = new ArrayList<>();
        ProductBuilder productBuilder = new ProductBuilder((byte) 0);
        productBuilder.productId = productId;
        productBuilder.productType = productTypeString;
        products.add(productBuilder.build());
        ProductListBuilder productListBuilder = new ProductListBuilder((byte) 0).setProducts(products);
        if (productListBuilder.productList == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
        }
        ProductListParams queryProductDetailsParams = new ProductListParams(productListBuilder);
        ProductDetailsListener listener = new ProductDetailsListener(this);
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
    }


    /**
     * Reads only the purchase's local JSON and signature, so it needs no ready client. The work is
     * posted to the UI thread, which delays the event until the current block returns.
     */
    public void GetPurchaseDetails(Object purchase) {
        if (!(purchase instanceof Purchase)) {
            throw new YailRuntimeError(invalidPurchaseMessage, "GetPurchaseDetails");
        }
        Purchase purchaseObject = (Purchase) purchase;
        activity.runOnUiThread(() -> {
            String orderId = purchaseObject.json.optString("orderId");
            // An empty orderId is reported as null rather than "".
            if (TextUtils.isEmpty(orderId)) {
                orderId = null;
            }
            JSONObject json = purchaseObject.json;
            // Defaults when keys are missing: acknowledged becomes true, autoRenewing false and
            // purchaseTime 0. The token uses the "token" then "purchaseToken" lookup.
            GotPurchaseDetails(orderId,purchaseObject.json.optBoolean("acknowledged", true),purchaseObject.json.optBoolean("autoRenewing"),purchaseObject.json.optLong("purchaseTime"),json.optString("token", json.optString("purchaseToken")),purchaseObject.signature,purchaseObject);
        });
    }

    public void GotBillingConfig(String originalJson) {
        EventDispatcher.dispatchEvent(this, "GotBillingConfig", originalJson);
    }

    /**
     * unfetchedProducts is passed first, separately from the fetched lists.
     */
    public void GotMultipleProductDetails(YailList unfetchedProducts, YailList productIds, YailList productTypes,
                                          YailList products, YailList productTitles, YailList productDescriptions,
                                          YailList offerIds ) {
        EventDispatcher.dispatchEvent(this, "GotMultipleProductDetails", unfetchedProducts, productIds, productTypes, products,
                productTitles, productDescriptions, offerIds);
    }


    public void GotProductDetails(String productId, String title, String description,
                                  ProductType productTypeEnum, String price, String offerToken, ProductDetails productDetails) {
        EventDispatcher.dispatchEvent(this, "GotProductDetails", productId, title, description, productTypeEnum, price, offerToken,
                productDetails);
    }

    public void GotPurchase(Purchase purchase, String originalJson, int responseCode) {
        EventDispatcher.dispatchEvent(this, "GotPurchase", purchase, originalJson, responseCode);
    }


    public void GotPurchaseDetails(String orderId, boolean isAcknowledged, boolean isAutoRenewing,
                                  long purchaseTime, String purchaseToken, String signature, Purchase purchase) {
        EventDispatcher.dispatchEvent(this, "GotPurchaseDetails", orderId, isAcknowledged, isAutoRenewing, purchaseTime,
                purchaseToken, signature, purchase);
    }

    public void InAppMessageResponse(String inAppMessageResponse, int responseCode) {
        EventDispatcher.dispatchEvent(this, "InAppMessageResponse", inAppMessageResponse, responseCode);
    }

    /**
     * The flag getters return the stored flags. These may differ from the live client's setup if
     * they changed after the last StartConnection.
     */
    public boolean IsAlternativeBillingEnabled() {
        return alternativeBillingEnabled;
    }

    public boolean IsAlternativeBillingOnly() {
        return alternativeBillingOnly;
    }

    public boolean IsExternalOffer() {
        return externalOffer;
    }

    /**
     * True only when the client returns response code 0. There is no IsReady guard, so the answer
     * comes from whatever client state exists.
     */
    public boolean IsFeatureSupported(FeatureType feature) {
        BillingResult2 billingResult = billingClient.isFeatureSupported(feature.toUnderlyingValue());
        return billingResult.responseCode == 0;
    }

    /**
     * Scans in order and returns on the first acknowledged purchase whose products contain the id.
     * A non-Purchase element throws when it is reached. So [matching purchase, "x"] returns true,
     * while ["x", matching purchase] throws. An empty list returns false. Pending state is not
     * examined.
     */
    public boolean IsProductPurchased(YailList purObjList, String productId) {
        Object[] array = purObjList.toArray();
        for (Object purObj : array) {
            if (!(purObj instanceof Purchase)) {
                throw new YailRuntimeError(invalidPurchaseMessage, "IsProductPurchased");
            }
            Purchase purchase = (Purchase) purObj;
            if (purchase.json.optBoolean("acknowledged", true) && purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A purchase with no acknowledged key counts as acknowledged.
     */
    public boolean IsPurchaseAcknowledged(Object purchase) {
        if (!(purchase instanceof Purchase)) {
            throw new YailRuntimeError(invalidPurchaseMessage, "IsPurchaseAcknowledged");
        }
        return ((Purchase) purchase).json.optBoolean("acknowledged", true);
    }

    /**
     * The null check makes this answer false, not throw, if no client has been assigned.
     */
    public boolean IsReady() {
        return billingClient != null && billingClient.isReady();
    }

    /**
     * Launches one product. Subscriptions must have a first offer token from GetOfferToken, and
     * the test id is refused for them. An empty token throws IllegalArgumentException, not
     * YailRuntimeError. A response code of 0 raises BillingFlowLaunched. Any other code raises
     * BillingFlowFailedToLaunch with message and debug text derived from that code. Both events
     * are posted to the UI thread.
     */
    public void LaunchBillingFlow(Object productDetails) {
        if (!(productDetails instanceof ProductDetails)) {
            throw new YailRuntimeError(invalidProductDetailsMessage, "LaunchBillingFlow");
        }
        if (!IsReady()) {
            throw new YailRuntimeError(billingNotReadyMessage, "LaunchBillingFlow");
        }
        ProductDetails details = (ProductDetails) productDetails;
        // Only the Subs type sets an offer token. Every other type launches with product details
        // alone.
        boolean isSubscription = details.productType.equalsIgnoreCase(ProductType.Subs.toUnderlyingValue());
        if (isSubscription && details.productId.equalsIgnoreCase(testPurchaseProductId)) {
            throw new YailRuntimeError(subscriptionTestModeMessage, "LaunchBillingFlow");
        }
        List<BillingFlowParams> productList = new ArrayList<>();
        BillingFlowParamsBuilder builder = new BillingFlowParamsBuilder((byte) 0);
        builder.setProductDetails(details);
        if (isSubscription) {
            String offerToken = GetOfferToken(details);
            if (TextUtils.isEmpty(offerToken)) {
                throw new IllegalArgumentException("offerToken can not be empty");
            }
            builder.offerToken = offerToken;
        }
        // Throws NullPointerException with this message if setProductDetails left productDetails
        // unset.
        Objects.requireNonNull(builder.productDetails, "ProductDetails is required for constructing ProductDetailsParams.");
        productList.add(new BillingFlowParams(builder));
        PurchaseFlowParamsBuilder paramsBuilder = new PurchaseFlowParamsBuilder((byte) 0);
        // The params list is copied before it goes into the flow builder.
        paramsBuilder.productDetailsParamsList = new ArrayList<>(productList);
        PurchaseFlowParams params = paramsBuilder.build();
        BillingResult2 billingResult = billingClient.launchBillingFlow(activity, params);
        if (billingResult.responseCode == 0) {
            activity.runOnUiThread(() -> BillingFlowLaunched("LaunchBillingFlow"));
        } else {
            activity.runOnUiThread(() -> {
                int responseCode = billingResult.responseCode;
                String message = BillingErrors.getMessage(billingResult.responseCode);
                BillingFlowFailedToLaunch("LaunchBillingFlow", responseCode, message, BillingErrors.getDebugMessage(billingResult.responseCode));
            });
        }
    }

    /**
     * Like LaunchBillingFlow, except the caller chooses the subscription offer token and the
     * personalized-offer flag. The flag is applied to every product type, while the token is used
     * only for subscriptions.
     */
    public void LaunchBillingFlowWith(Object productDetails, String offerToken, boolean setOfferPersonalizedFlag) {
        if (!(productDetails instanceof ProductDetails)) {
            throw new YailRuntimeError(invalidProductDetailsMessage, "LaunchBillingFlowWith");
        }
        if (!IsReady()) {
            throw new YailRuntimeError(billingNotReadyMessage, "LaunchBillingFlowWith");
        }
        ProductDetails details = (ProductDetails) productDetails;
        boolean isSubscription = details.productType.equalsIgnoreCase(ProductType.Subs.toUnderlyingValue());
        if (isSubscription && details.productId.equalsIgnoreCase(testPurchaseProductId)) {
            throw new YailRuntimeError(subscriptionTestModeMessage, "LaunchBillingFlowWith");
        }
        List<BillingFlowParams> productList = new ArrayList<>();
        BillingFlowParamsBuilder builder = new BillingFlowParamsBuilder((byte) 0);
        builder.setProductDetails(details);
        if (isSubscription) {
            if (TextUtils.isEmpty(offerToken)) {
                throw new IllegalArgumentException("offerToken can not be empty");
            }
            builder.offerToken = offerToken;
        }
        Objects.requireNonNull(builder.productDetails, "ProductDetails is required for constructing ProductDetailsParams.");
        productList.add(new BillingFlowParams(builder));
        PurchaseFlowParamsBuilder paramsBuilder = new PurchaseFlowParamsBuilder((byte) 0);
        paramsBuilder.productDetailsParamsList = new ArrayList<>(productList);
        paramsBuilder.offerPersonalized = setOfferPersonalizedFlag;
        PurchaseFlowParams params = paramsBuilder.build();
        BillingResult2 billingResult = billingClient.launchBillingFlow(activity, params);
        if (billingResult.responseCode == 0) {
            activity.runOnUiThread(() -> BillingFlowLaunched("LaunchBillingFlowWith"));
        } else {
            activity.runOnUiThread(() -> {
                int responseCode = billingResult.responseCode;
                String message = BillingErrors.getMessage(billingResult.responseCode);
                BillingFlowFailedToLaunch("LaunchBillingFlowWith", responseCode, message, BillingErrors.getDebugMessage(billingResult.responseCode));
            });
        }
    }

    /**
     * Every element is validated and converted before anything launches, so one bad element aborts
     * the whole bundle with an error. Unlike the single-product launchers, this path does not
     * refuse the test id. An empty list adds nothing, and the flow is still launched.
     */
    public void LaunchBundleBillingFlow(YailList productDetails) {
// Handle bundle purchases

        if (!IsReady()) {
            throw new YailRuntimeError(billingNotReadyMessage, "LaunchBundleBillingFlow");
        }
        List<BillingFlowParams> productList = new ArrayList<>();
        for (Object productObj : productDetails.toArray()) {
            if (!(productObj instanceof ProductDetails)) {
                throw new YailRuntimeError(invalidProductDetailsMessage, "LaunchBundleBillingFlow");
            }
            ProductDetails details = (ProductDetails) productObj;
            boolean isSubscription = details.productType.equalsIgnoreCase(ProductType.Subs.toUnderlyingValue());
            BillingFlowParamsBuilder builder = new BillingFlowParamsBuilder((byte) 0);
            builder.setProductDetails(details);
            if (isSubscription) {
                // Each subscription in the bundle uses its own first offer token.
                String offerToken = GetOfferToken(details);
                if (TextUtils.isEmpty(offerToken)) {
                    throw new IllegalArgumentException("offerToken can not be empty");
                }
                builder.offerToken = offerToken;
            }
            Objects.requireNonNull(builder.productDetails, "ProductDetails is required for constructing ProductDetailsParams.");
            productList.add(new BillingFlowParams(builder));
        }
        PurchaseFlowParamsBuilder paramsBuilder = new PurchaseFlowParamsBuilder((byte) 0);
        paramsBuilder.productDetailsParamsList = new ArrayList<>(productList);
        PurchaseFlowParams params = paramsBuilder.build();
        BillingResult2 billingResult = billingClient.launchBillingFlow(activity, params);
        if (billingResult.responseCode == 0) {
            activity.runOnUiThread(() -> BillingFlowLaunched("LaunchBundleBillingFlow"));
        } else {
            activity.runOnUiThread(() -> {
                int responseCode = billingResult.responseCode;
                String message = BillingErrors.getMessage(billingResult.responseCode);
                BillingFlowFailedToLaunch("LaunchBundleBillingFlow", responseCode, message, BillingErrors.getDebugMessage(billingResult.responseCode));
            });
        }
    }

    /**
     * Rejects in-app products and requires a non-empty offerId, which becomes the offer token. The
     * old purchase token and the replace mode's underlying value go into the update params.
     * accountIdentifier is used as originalExternalTransactionId only while
     * alternativeBillingEnabled is true, and is otherwise dropped.
     */
    public void LaunchSubscriptionUpdateFlow(Object productDetails, String oldProductToken, String offerId, ReplaceMode replaceMode, String accountIdentifier) {

        if (!(productDetails instanceof ProductDetails)) {
            throw new YailRuntimeError(invalidProductDetailsMessage, "LaunchSubscriptionUpdateFlow");
        }
        if (!IsReady()) {
            throw new YailRuntimeError(billingNotReadyMessage, "LaunchSubscriptionUpdateFlow");
        }
        ProductDetails details = (ProductDetails) productDetails;
        if (details.productType.equalsIgnoreCase(ProductType.InApp.toUnderlyingValue())) {
            throw new YailRuntimeError("In-app product is not supported as subscription update.", "LaunchSubscriptionUpdateFlow");
        }
        SubscriptionUpdateBuilder subscriptionUpdateParams = new SubscriptionUpdateBuilder((byte) 0);
        subscriptionUpdateParams.oldPurchaseToken = oldProductToken;
        // replaceMode is dereferenced here, so a null value throws before any params are built.
        subscriptionUpdateParams.replaceMode = replaceMode.toUnderlyingValue();
        if (alternativeBillingEnabled) {
            subscriptionUpdateParams.originalExternalTransactionId = accountIdentifier;
        }
        List<BillingFlowParams> productList = new ArrayList<>();
        BillingFlowParamsBuilder builder = new BillingFlowParamsBuilder((byte) 0)
                .setProductDetails(details);
        if (TextUtils.isEmpty(offerId)) {
            // The message names offerToken because offerId is used in that role.
            throw new IllegalArgumentException("offerToken can not be empty");
        }
        builder.offerToken = offerId;
        Objects.requireNonNull(builder.productDetails, "ProductDetails is required for constructing ProductDetailsParams.");
        productList.add(new BillingFlowParams(builder));
        PurchaseFlowParamsBuilder paramsBuilder = new PurchaseFlowParamsBuilder((byte) 0);
        paramsBuilder.productDetailsParamsList = new ArrayList<>(productList);
        // the built update params are copied into a fresh builder for the flow params
        ProductInfo updateParams = subscriptionUpdateParams.build();
        SubscriptionUpdateBuilder updateBuilder = new SubscriptionUpdateBuilder((byte) 0);
        updateBuilder.oldPurchaseToken = updateParams.oldPurchaseToken;
        updateBuilder.replaceMode = updateParams.replaceMode;
        updateBuilder.originalExternalTransactionId = updateParams.originalExternalTransactionId;
        // The subscription update settings travel in the same PurchaseFlowParams as the product
        // list.
        paramsBuilder.subscriptionUpdateParams = updateBuilder;
        PurchaseFlowParams params = paramsBuilder.build();
        BillingResult2 billingResult = billingClient.launchBillingFlow(activity, params);
        if (billingResult.responseCode == 0) {
            activity.runOnUiThread(() -> BillingFlowLaunched("LaunchSubscriptionUpdateFlow"));
        } else {
            activity.runOnUiThread(() -> {
                int responseCode = billingResult.responseCode;
                String message = BillingErrors.getMessage(billingResult.responseCode);
                BillingFlowFailedToLaunch("LaunchSubscriptionUpdateFlow", responseCode, message, BillingErrors.getDebugMessage(billingResult.responseCode));
            });
        }
    }

    public void ProductDetailsResponseFailed(int responseCode, String function, String debugMessage) {
        EventDispatcher.dispatchEvent(this, "ProductDetailsResponseFailed", responseCode, function, debugMessage);
    }

    public void PurchaseCancelled() {
        EventDispatcher.dispatchEvent(this, "PurchaseCancelled");
    }

    public void PurchaseFailed(int responseCode, String debugMessage, String purchaseObj) {
        EventDispatcher.dispatchEvent(this, "PurchaseFailed", responseCode, debugMessage, purchaseObj);
    }

    public void PurchaseStatePending() {
        EventDispatcher.dispatchEvent(this, "PurchaseStatePending");
    }

    public void PurchaseStateUnspecified() {
        EventDispatcher.dispatchEvent(this, "PurchaseStateUnspecified");
    }

    /**
     * Converts the type with the same rules as the product-detail queries, so a null or unexpected
     * object becomes InApp's value. QueryPurchasesHandler holds this component for the reply.
     */
    public void QueryPurchases(Object productType) {
        if (!IsReady()) {
            throw new YailRuntimeError(billingNotReadyMessage, "QueryPurchases");
        }
        QueryPurchasesParamsBuilder paramsBuilder = new QueryPurchasesParamsBuilder((byte) 0);
        paramsBuilder.productType = toProductTypeString(productType);
        // Throws only if the conversion above returned null.
        if (paramsBuilder.productType == null) {
            throw new IllegalArgumentException("Product type must be set");
        }
        QueryPurchasesParams queryPurchasesParams = new QueryPurchasesParams(paramsBuilder);
        billingClient.queryPurchasesAsync(queryPurchasesParams, new QueryPurchasesHandler(this));
    }

    public void QueryPurchasesFailed(int responseCode,String function, String debugMessage) {
        EventDispatcher.dispatchEvent(this, "QueryPurchasesFailed", responseCode,function,debugMessage);
    }

    /**
     * The lists arrive in parallel, alongside the response code.
     */
    public void QueryPurchasesSuccess(YailList activeSubscriptions, YailList orderIds,
                                      YailList originalJsons, YailList productList, YailList products, YailList signatures, int responseCode) {
        EventDispatcher.dispatchEvent(this, "QueryPurchasesSuccess", activeSubscriptions, orderIds, originalJsons, productList, products, signatures, responseCode);
    }

    /**
     * No readiness check. InAppMessageParams wraps this component as the dialog's callback.
     */
    public void ShowAlternativeBillingOnlyInfoDialog() {
        billingClient.showAlternativeBillingOnlyInformationDialog(activity, new InAppMessageParams(this));
    }

    /**
     * Requests in-app messages for the single category value 2, copied into an ImmutableItemList.
     * BillingFlowConfig receives the result with this component.
     */
    public void ShowInAppMessages() {
        if (!IsReady()) {
            throw new YailRuntimeError(billingNotReadyMessage, "ShowInAppMessages");
        }
        HashSetHolder builder = new HashSetHolder();
        builder.categories.add(2);
        ImmutableItemList params = new ImmutableItemList(builder.categories);
        billingClient.showInAppMessages(activity, params,new BillingFlowConfig(this));
    }

    /**
     * Ends the old connection first, then rebuilds with the current flags, then connects. If
     * buildClient throws, the ended old client stays in the field and no connection is started.
     * ConnectionListener receives this component for the connection callbacks.
     */
    public void StartConnection() {
        billingClient.endConnection();
        buildClient();
        billingClient.startConnection(new ConnectionListener(this));
    }

    /**
     * Exposes the same id that the launch methods check before starting a subscription.
     */
    public String TestInAppItem() {
        return testPurchaseProductId;
    }

    public void UnfetchedProducts(YailList productId, YailList productType, YailList products) {
        EventDispatcher.dispatchEvent(this, "UnfetchedProducts", productId, productType, products);
    }

    /**
     * Forwards the token and the parallel product lists as separate arguments.
     */
    public void UserSelectedAlternativeBilling(String externalTransactionToken, String token, YailList productIds, YailList productType, YailList products, YailList offerToken) {
        EventDispatcher.dispatchEvent(this, "UserSelectedAlternativeBilling", externalTransactionToken, token, productIds, productType, products, offerToken);
    }
}
