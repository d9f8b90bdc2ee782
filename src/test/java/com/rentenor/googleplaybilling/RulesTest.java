/*
 * Reaches each guard or failure path through the same helpers the jobs use: a missing store, a
 * lost connection, wrong argument types, a client that is not ready, builder checks, unknown
 * products and tokens, pending purchases and billing modes left off. Each test asserts the event,
 * the exception or the absence of an event that the path ends in.
 */
package com.rentenor.googleplaybilling;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ServiceConnection;

import com.android.vending.billing.PlayStoreBillingService.Outcome;
import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import com.google.appinventor.components.runtime.util.YailList;
import com.rentenor.googleplaybilling.helpers.FeatureType;
import com.rentenor.googleplaybilling.helpers.ProductType;
import com.rentenor.googleplaybilling.helpers.ReplaceMode;
import com.rentenor.googleplaybilling.repacked.ProductDetails;
import com.rentenor.googleplaybilling.repacked.Purchase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules, checks and failure paths that the jobs rest on. */
public class RulesTest extends BillingTestBase {

    @Test
    public void aSetupWithoutTheStoreIsReportedAsDisconnect() throws Exception {
        // Clearing the routing leaves no service to bind, and the failed setup fires
        // BillingServiceDisconnect.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(null, null);
        billing.StartConnection();
        screen.await("BillingServiceDisconnect");
        assertFalse(billing.IsReady());
    }

    @Test
    public void callsAfterTheStoreIsLostAnswerServiceDisconnected() throws Exception {
        billing.AlternativeBillingOnly(true);
        connect();
        List<ServiceConnection> bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections();
        // Dropping the connection after a ready start puts later calls on a lost store.
        bound.get(bound.size() - 1).onServiceDisconnected(STORE);
        screen.await("BillingServiceDisconnect");
        assertFalse(billing.IsFeatureSupported(FeatureType.Subscriptions));
        billing.CheckAlternativeBillingOnlyAvailability();
        // Availability is false because only an OK response code counts as available, even with
        // the mode turned on.
        assertEquals(false, screen.await("AlternativeBillingOnlyAvailability")[0]);
    }

    @Test
    public void blocksRefuseOtherObjectsAndANotReadyClient() {
        // No connection exists yet, but the argument type is refused first, with a message naming
        // Purchase.
        YailRuntimeError wrongObject = assertThrows(YailRuntimeError.class, () -> billing.Acknowledge("purchase"));
        assertTrue(wrongObject.getMessage().contains("not an instance of Purchase"));
        assertThrows(YailRuntimeError.class, () -> billing.LaunchBillingFlow("details"));
        assertThrows(YailRuntimeError.class, () -> billing.IsProductPurchased(YailList.makeList(asList("purchase")), "premium"));
        // With a valid argument and no connection, the block throws a not-ready error instead.
        YailRuntimeError notReady = assertThrows(YailRuntimeError.class, () -> billing.GetProductDetails("premium", ProductType.InApp));
        assertTrue(notReady.getMessage().contains("not ready"));
    }

    @Test
    public void theTestItemCannotBeBoughtAsASubscription() throws Exception {
        // A subscription under the test item's id lets the block's test-mode guard be reached; its
        // offer has only a token.
        store.addProduct("{\"productId\":\"android.test.purchased\",\"type\":\"subs\",\"subscriptionOfferDetails\":[{\"offerToken\":\"test\"}]}");
        connect();
        ProductDetails testItem = details("android.test.purchased", ProductType.Subs);
        YailRuntimeError error = assertThrows(YailRuntimeError.class, () -> billing.LaunchBillingFlow(testItem));
        assertTrue(error.getMessage().contains("not supported in test mode"));
    }

    @Test
    public void buildersRefuseWhatTheStoreCannotUse() throws Exception {
        connect();
        // Null tokens and ids throw IllegalArgumentException from the request builders instead of
        // firing an event.
        assertThrows(IllegalArgumentException.class, () -> billing.AcknowledgeWith(null));
        assertThrows(IllegalArgumentException.class, () -> billing.ConsumeWith(null));
        assertThrows(IllegalArgumentException.class, () -> billing.GetProductDetails(null, ProductType.InApp));
        // An empty product list is refused, and so is a request mixing inapp and subs types.
        assertThrows(IllegalArgumentException.class, () -> billing.GetMultipleProductDetails(YailList.makeList(asList()), YailList.makeList(asList())));
        assertThrows(IllegalArgumentException.class,
                () -> billing.GetMultipleProductDetails(YailList.makeList(asList("premium", "gold")), YailList.makeList(asList("inapp", "subs"))));
        // A bundle flow needs at least one product, the same rule PurchaseFlowParamsBuilder.build
        // enforces.
        assertThrows(IllegalArgumentException.class, () -> billing.LaunchBundleBillingFlow(YailList.makeList(asList())));
        ProductDetails gold = details("gold", ProductType.Subs);
        // An update with neither an old token nor an external id is refused.
        assertThrows(IllegalArgumentException.class,
                () -> billing.LaunchSubscriptionUpdateFlow(gold, "", "gold-base", ReplaceMode.Deferred, ""));
    }

    @Test
    public void unknownProductsAndTokensFail() throws Exception {
        connect();
        billing.GetProductDetails("missing", ProductType.InApp);
        // An unknown product gives code 0 with the block name, since the store answered OK but
        // returned no details.
        assertEquals(asList(0, "GetProductDetails"), asList(screen.await("ProductDetailsResponseFailed")).subList(0, 2));
        billing.GetMultipleProductDetails(YailList.makeList(asList("missing")), YailList.makeList(asList("inapp")));
        assertEquals(asList(0, "GetMultipleProductDetails"), asList(screen.await("ProductDetailsResponseFailed")).subList(0, 2));
        billing.LaunchSubscriptionUpdateFlow(details("gold", ProductType.Subs), "unknown", "gold-base", ReplaceMode.Deferred, "");
        // An update from an unknown token fails to launch with code 8, ITEM_NOT_OWNED.
        assertEquals(asList("LaunchSubscriptionUpdateFlow", 8, "ITEM_NOT_OWNED"), asList(screen.await("BillingFlowFailedToLaunch")).subList(0, 3));
    }

    @Test
    public void aPendingPurchaseIsNeitherAcknowledgedNorConsumed() throws Exception {
        connect();
        store.setNextOutcome(Outcome.PENDING);
        billing.LaunchBillingFlow(details("premium", ProductType.InApp));
        Object[] pending = screen.await("GotPurchase");
        // State 2 marks the purchase as pending.
        assertEquals(2, pending[2]);
        billing.Acknowledge(pending[0]);
        screen.await("PurchaseStatePending");
        billing.Consume(pending[0]);
        screen.await("PurchaseStatePending");
        // Acknowledge and Consume on a pending purchase each fire PurchaseStatePending instead of
        // a success event.
        assertFalse(screen.names().contains("AcknowledgeSuccess") || screen.names().contains("ConsumeSuccess"));
    }

    @Test
    public void anAcknowledgedPurchaseIsNotSentAgain() throws Exception {
        Purchase premium = paidPremium();
        billing.Acknowledge(premium);
        screen.await("AcknowledgeSuccess");
        billing.QueryPurchases(ProductType.InApp);
        // The re-queried object carries the store's acknowledged state, unlike the Purchase
        // returned by the buy.
        Object acknowledged = ((List<?>) screen.await("QueryPurchasesSuccess")[5]).get(0);
        billing.Acknowledge(acknowledged);
        // An already acknowledged purchase fires AcknowledgeSuccess with this text where the block
        // name would be; Consume answers the same way below.
        assertEquals("purchase is already acknowledged!", screen.await("AcknowledgeSuccess")[0]);
        billing.Consume(acknowledged);
        assertEquals("purchase is already consumed!", screen.await("ConsumeSuccess")[0]);
    }

    @Test
    public void thePlainClientRefusesAlternativeBillingOnly() throws Exception {
        connect();
        billing.CheckAlternativeBillingOnlyAvailability();
        // Without the alternative-billing-only mode the availability is false.
        assertEquals(false, screen.await("AlternativeBillingOnlyAvailability")[0]);
        billing.CreateAlternativeBillingOnlyReportingDetails();
        billing.ShowAlternativeBillingOnlyInfoDialog();
        List<String> names = screen.names();
        // Neither the reporting details nor the info dialog event fires on the plain client.
        assertFalse(names.contains("AlternativeBillingOnlyReportingDetailsCreated") || names.contains("AlternativeBillingOnlyInfoDialogShowed"));
    }

    @Test
    public void otherBillingNeedsUserChoiceTurnedOn() throws Exception {
        connect();
        store.setNextOutcome(Outcome.OTHER_BILLING);
        billing.LaunchBillingFlow(details("premium", ProductType.InApp));
        // With user choice off, the OTHER_BILLING outcome ends in PurchaseCancelled and
        // UserSelectedAlternativeBilling never fires.
        screen.await("PurchaseCancelled");
        assertFalse(screen.names().contains("UserSelectedAlternativeBilling"));
    }
}
