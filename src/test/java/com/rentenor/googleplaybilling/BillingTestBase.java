/*
 * Before each test, builds a Robolectric screen, a GooglePlayBilling component on it and a fake
 * store service that bind requests for the Play billing component reach. Subclasses call blocks on
 * billing and read each event's arguments from screen.await. The helpers chain connect, details
 * and buy, so paidPremium reaches an owned in-app purchase in one call.
 */
package com.rentenor.googleplaybilling;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.android.vending.billing.PlayStoreBillingService;
import com.rentenor.googleplaybilling.helpers.ProductType;
import com.rentenor.googleplaybilling.repacked.ProductDetails;
import com.rentenor.googleplaybilling.repacked.Purchase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A Screen with the component, the bind routed to a store holding an in-app product and a subscription. */
@RunWith(RobolectricTestRunner.class)
public abstract class BillingTestBase {
    /**
     * Bind requests for this component name are answered by the fake store; tests also pass it to
     * onServiceDisconnected.
     */
    static final ComponentName STORE = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
    final PlayStoreBillingService store = new PlayStoreBillingService();
    ActivityController<TestScreen> controller;
    TestScreen screen;
    GooglePlayBilling billing;

    @Before
    public void setUp() throws Exception {
        // premium is a one-time product with one offer, premium-offer. gold is a subscription with
        // a base offer and an intro offer, both on the monthly base plan.
        store.addProduct("{\"productId\":\"premium\",\"type\":\"inapp\",\"title\":\"Premium\",\"description\":\"No ads\","
                + "\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"$1.99\",\"offerToken\":\"premium-offer\"}}");
        store.addProduct("{\"productId\":\"gold\",\"type\":\"subs\",\"title\":\"Gold\",\"description\":\"Gold plan\",\"subscriptionOfferDetails\":["
                + "{\"basePlanId\":\"monthly\",\"offerToken\":\"gold-base\",\"pricingPhases\":[{\"formattedPrice\":\"$4.99\"}]},"
                + "{\"basePlanId\":\"monthly\",\"offerId\":\"intro\",\"offerTags\":[\"new\"],\"offerToken\":\"gold-intro\","
                + "\"pricingPhases\":[{\"formattedPrice\":\"$0.99\"},{\"formattedPrice\":\"$4.99\"}]}]}");
        // The routing is registered before any test calls StartConnection, so bind requests reach
        // the fake store; RulesTest clears it to leave no store at all.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(STORE, store);
        controller = Robolectric.buildActivity(TestScreen.class).setup();
        screen = controller.get();
        billing = new GooglePlayBilling(screen);
    }

    void connect() throws InterruptedException {
        billing.StartConnection();
        screen.await("BillingServiceConnected");
    }

    ProductDetails details(String productId, Object productType) throws InterruptedException {
        billing.GetProductDetails(productId, productType);
        // Index 6 of GotProductDetails is the ProductDetails object itself, after id, title,
        // description, type, price and offer token.
        return (ProductDetails) screen.await("GotProductDetails")[6];
    }

    Purchase buy(ProductDetails details, PlayStoreBillingService.Outcome outcome) throws InterruptedException {
        // The outcome is set before launching; with none set, the flow ends in PurchaseCancelled,
        // as the buys test shows. Index 0 of GotPurchase is the Purchase.
        store.setNextOutcome(outcome);
        billing.LaunchBillingFlow(details);
        return (Purchase) screen.await("GotPurchase")[0];
    }

    Purchase paidPremium() throws InterruptedException {
        connect();
        return buy(details("premium", ProductType.InApp), PlayStoreBillingService.Outcome.PAID);
    }
}
