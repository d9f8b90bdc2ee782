/*
 * Drives each block of the component end to end against the fake store and checks the events it
 * fires on the screen. Most tests follow one path: connect, fetch details, then buy, query,
 * acknowledge or consume, reading event arguments by position. Each await reads a named event's
 * arguments, so the order of the awaits follows the order of the calls.
 */
package com.rentenor.googleplaybilling;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;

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

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** One test a job, each from its block to its events. */
public class JobsTest extends BillingTestBase {

    @Test
    public void startsOnAScreenBehindTheLicenceCheck() throws Exception {
        assertEquals("android.test.purchased", billing.TestInAppItem());
        SharedPreferences licence = screen.getSharedPreferences("GooglePlayBilling", Context.MODE_PRIVATE);
        // The licence check does not finish with construction: the loop polls up to 500 times at
        // 10 ms, about five seconds, until the Requested key appears.
        for (int i = 0; i < 500 && !licence.contains("Requested"); i++) {
            Thread.sleep(10);
        }
        // The default passed is true, so false here means the key was written as false and is not
        // merely missing.
        assertFalse(licence.getBoolean("Requested", true));
        assertFalse(licence.getBoolean("Registered", true));
    }

    @Test
    public void connectsAndDisconnects() throws Exception {
        assertFalse(billing.IsReady());
        connect();
        assertTrue(billing.IsReady());
        // The last bound connection is the component's; calling onServiceDisconnected on it stands
        // for the store dropping the link.
        List<ServiceConnection> bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections();
        bound.get(bound.size() - 1).onServiceDisconnected(STORE);
        screen.await("BillingServiceDisconnect");
        assertFalse(billing.IsReady());
        connect();
        // EndConnection and destroying the activity both leave the client not ready, but the count
        // of one below shows that only the store drop fired BillingServiceDisconnect.
        billing.EndConnection();
        assertFalse(billing.IsReady());
        connect();
        controller.pause().stop().destroy();
        assertFalse(billing.IsReady());
        assertEquals(1, Collections.frequency(screen.names(), "BillingServiceDisconnect"));
        // After destroy, no service connection stays bound.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void getsOneProductsDetails() throws Exception {
        connect();
        billing.GetProductDetails("premium", ProductType.InApp);
        // premium has no subscription offers, so the offer-token slot is empty while the price
        // comes from its one-time offer.
        assertEquals(asList("premium", "Premium", "No ads", ProductType.InApp, "$1.99", ""),
                asList(screen.await("GotProductDetails")).subList(0, 6));
        // The type may be the raw string subs; it comes back as ProductType.Subs, with the price
        // $4.99 and the token of gold's first offer, gold-base.
        billing.GetProductDetails("gold", "subs");
        assertEquals(asList("gold", "Gold", "Gold plan", ProductType.Subs, "$4.99", "gold-base"),
                asList(screen.await("GotProductDetails")).subList(0, 6));
    }

    @Test
    public void getsSeveralProductsDetails() throws Exception {
        connect();
        // Types may mix enum values and raw strings. missing is not in the store, so it lands in
        // index 0, premium alone fills the found lists, and UnfetchedProducts reports missing
        // again.
        billing.GetMultipleProductDetails(YailList.makeList(asList("premium", "missing")), YailList.makeList(asList(ProductType.InApp, "inapp")));
        Object[] got = screen.await("GotMultipleProductDetails");
        assertEquals(asList("missing"), got[0]);
        assertEquals(asList("premium"), got[1]);
        assertEquals(asList(ProductType.InApp), got[2]);
        assertEquals(asList("Premium"), got[4]);
        assertEquals(asList("missing"), screen.await("UnfetchedProducts")[0]);
    }

    @Test
    public void listsSubscriptionOffers() throws Exception {
        connect();
        ProductDetails gold = details("gold", ProductType.Subs);
        // Each list has one entry per subscription offer, in array order; the base offer has no
        // offerId, so it gives an empty string.
        assertEquals(asList("monthly", "monthly"), billing.GetBasePlanIds(gold));
        assertEquals(asList("", "intro"), billing.GetOfferIds(gold));
        // Only gold-intro has a tag, and the result holds just that tag, not one entry per offer.
        assertEquals(asList("new"), billing.GetOfferTags(gold));
        assertEquals("gold-base", billing.GetOfferToken(gold));
        assertEquals(asList("gold-base", "gold-intro"), billing.GetOfferTokens(gold));
        ProductDetails premium = details("premium", ProductType.InApp);
        // premium has no subscription offers, so each offer getter throws a YailRuntimeError
        // instead of returning an empty list.
        assertThrows(YailRuntimeError.class, () -> billing.GetBasePlanIds(premium));
        assertThrows(YailRuntimeError.class, () -> billing.GetOfferIds(premium));
        assertThrows(YailRuntimeError.class, () -> billing.GetOfferTags(premium));
        assertThrows(YailRuntimeError.class, () -> billing.GetOfferTokens(premium));
    }

    @Test
    public void buys() throws Exception {
        connect();
        ProductDetails premium = details("premium", ProductType.InApp);
        // No outcome is set yet, so this launch fires BillingFlowLaunched and then
        // PurchaseCancelled.
        billing.LaunchBillingFlow(premium);
        assertEquals("LaunchBillingFlow", screen.await("BillingFlowLaunched")[0]);
        screen.await("PurchaseCancelled");
        store.setNextOutcome(Outcome.PAID);
        // The offer is picked by its token, gold-intro.
        billing.LaunchBillingFlowWith(details("gold", ProductType.Subs), "gold-intro", true);
        assertEquals("LaunchBillingFlowWith", screen.await("BillingFlowLaunched")[0]);
        Object[] gold = screen.await("GotPurchase");
        assertEquals(asList("gold"), ((Purchase) gold[0]).getProducts());
        // Index 2 of GotPurchase is the purchase state: 1 here for a paid purchase, 2 for the
        // pending one in RulesTest.
        assertEquals(1, gold[2]);
        store.setNextOutcome(Outcome.PAID);
        billing.LaunchBundleBillingFlow(YailList.makeList(asList(premium)));
        assertEquals("LaunchBundleBillingFlow", screen.await("BillingFlowLaunched")[0]);
        assertEquals(asList("premium"), ((Purchase) screen.await("GotPurchase")[0]).getProducts());
        // premium was bought in the bundle flow and never consumed, so buying it again fails with
        // code 7, ITEM_ALREADY_OWNED.
        billing.LaunchBillingFlow(premium);
        assertEquals(asList(7, "ITEM_ALREADY_OWNED"), asList(screen.await("PurchaseFailed")).subList(0, 2));
    }

    @Test
    public void changesASubscription() throws Exception {
        connect();
        ProductDetails gold = details("gold", ProductType.Subs);
        Purchase old = buy(gold, Outcome.PAID);
        store.setNextOutcome(Outcome.PAID);
        // The old token comes from the first gold purchase; the update replaces it with a new
        // purchase.
        billing.LaunchSubscriptionUpdateFlow(gold, old.json.getString("purchaseToken"), "gold-intro", ReplaceMode.ChargeFullPrice, "");
        assertEquals("LaunchSubscriptionUpdateFlow", screen.await("BillingFlowLaunched")[0]);
        Purchase updated = (Purchase) screen.await("GotPurchase")[0];
        billing.QueryPurchases(ProductType.Subs);
        // After the full-price change, the query lists only the updated token.
        assertEquals(asList(updated.json.getString("purchaseToken")), screen.await("QueryPurchasesSuccess")[2]);
        store.setNextOutcome(Outcome.PENDING);
        // The pending, deferred change leaves the updated token among the owned subscriptions, so
        // the check below tests membership, not an exact list.
        billing.LaunchSubscriptionUpdateFlow(gold, updated.json.getString("purchaseToken"), "gold-base", ReplaceMode.Deferred, "");
        screen.await("GotPurchase");
        billing.QueryPurchases(ProductType.Subs);
        assertTrue(((List<?>) screen.await("QueryPurchasesSuccess")[2]).contains(updated.json.getString("purchaseToken")));
    }

    @Test
    public void listsPurchases() throws Exception {
        // paidPremium connects and buys premium, leaving one owned in-app purchase.
        Purchase premium = paidPremium();
        billing.QueryPurchases(ProductType.InApp);
        Object[] owned = screen.await("QueryPurchasesSuccess");
        assertEquals(asList("premium"), owned[0]);
        assertEquals(asList(1), owned[1]);
        assertEquals(asList(premium.json.getString("purchaseToken")), owned[2]);
        assertEquals(asList(premium.json.getString("orderId")), owned[4]);
        // Besides the per-purchase lists, the event carries a single number, 1 for this one
        // purchase.
        assertEquals(1, owned[6]);
        billing.QueryPurchases("subs");
        // No subscription was bought, so the subs query fires QueryPurchasesFailed with code 0
        // rather than succeeding with empty lists.
        assertEquals(0, screen.await("QueryPurchasesFailed")[0]);
    }

    @Test
    public void acknowledges() throws Exception {
        Purchase premium = paidPremium();
        billing.Acknowledge(premium);
        assertEquals("Acknowledge", screen.await("AcknowledgeSuccess")[0]);
        billing.QueryPurchases(ProductType.InApp);
        // Index 5 holds the purchase objects as the store now reports them, so the acknowledgement
        // shows up there.
        assertTrue(billing.IsPurchaseAcknowledged(((List<?>) screen.await("QueryPurchasesSuccess")[5]).get(0)));
        // Acknowledging the same token again by string still reports success.
        billing.AcknowledgeWith(premium.json.getString("purchaseToken"));
        assertEquals("AcknowledgeWith", screen.await("AcknowledgeSuccess")[0]);
        billing.AcknowledgeWith("unknown");
        // An unknown token fails with code 8, ITEM_NOT_OWNED, and the token is echoed last.
        assertEquals(asList("AcknowledgeWith", 8, "ITEM_NOT_OWNED", "unknown"), asList(screen.await("AcknowledgeFailed")));
    }

    @Test
    public void consumes() throws Exception {
        Purchase premium = paidPremium();
        String token = premium.json.getString("purchaseToken");
        billing.Consume(premium);
        assertEquals("Consume", screen.await("ConsumeSuccess")[0]);
        billing.ConsumeWith(token);
        // After the first consume the purchase is gone, so consuming the same token again fails
        // with code 8 and echoes the token.
        assertEquals(asList("ConsumeWith", 8, "ITEM_NOT_OWNED", token), asList(screen.await("ConsumeFailed")));
    }

    @Test
    public void readsAPurchase() throws Exception {
        Purchase premium = paidPremium();
        billing.GetPurchaseDetails(premium);
        // The event repeats the order id, purchase time, token and signature from the purchase,
        // with two false flags after the order id and the Purchase object last.
        assertEquals(asList(premium.json.getString("orderId"), false, false, premium.json.getLong("purchaseTime"),
                premium.json.getString("purchaseToken"), premium.signature, premium), asList(screen.await("GotPurchaseDetails")));
        assertFalse(premium.signature.isEmpty());
        assertFalse(billing.IsPurchaseAcknowledged(premium));
        // IsProductPurchased is false for the new, unacknowledged purchase, but true below once
        // the store's copy is acknowledged.
        assertFalse(billing.IsProductPurchased(YailList.makeList(asList(premium)), "premium"));
        billing.Acknowledge(premium);
        screen.await("AcknowledgeSuccess");
        billing.QueryPurchases(ProductType.InApp);
        YailList owned = YailList.makeList((List<?>) screen.await("QueryPurchasesSuccess")[5]);
        assertTrue(billing.IsProductPurchased(owned, "premium"));
        assertFalse(billing.IsProductPurchased(owned, "gold"));
    }

    @Test
    public void checksAFeature() throws Exception {
        // Before connect, feature support reads false; after connect it reads true.
        assertFalse(billing.IsFeatureSupported(FeatureType.Subscriptions));
        connect();
        assertTrue(billing.IsFeatureSupported(FeatureType.Subscriptions));
    }

    @Test
    public void showsInAppMessages() throws Exception {
        connect();
        billing.ShowInAppMessages();
        // The answer carries the no-message text and code 0.
        assertEquals(asList("No in-app message to show.", 0), asList(screen.await("InAppMessageResponse")));
    }

    @Test
    public void getsTheBillingConfig() throws Exception {
        connect();
        billing.GetBillingConfig();
        // The billing config's country is expected to match the default locale's country.
        assertEquals(Locale.getDefault().getCountry(), screen.await("GotBillingConfig")[0]);
    }

    @Test
    public void runsAlternativeBillingOnly() throws Exception {
        // The mode is turned on before connect; RulesTest shows that without it availability is
        // false and the other two events never fire.
        billing.AlternativeBillingOnly(true);
        connect();
        billing.CheckAlternativeBillingOnlyAvailability();
        assertEquals(true, screen.await("AlternativeBillingOnlyAvailability")[0]);
        billing.CreateAlternativeBillingOnlyReportingDetails();
        // The reporting details event carries a non-empty token at index 0.
        assertFalse(((String) screen.await("AlternativeBillingOnlyReportingDetailsCreated")[0]).isEmpty());
        billing.ShowAlternativeBillingOnlyInfoDialog();
        screen.await("AlternativeBillingOnlyInfoDialogShowed");
    }

    @Test
    public void reportsTheUsersChoiceOfOtherBilling() throws Exception {
        // User-choice billing is enabled before connect; OTHER_BILLING makes the store answer as
        // if the user picked the other billing.
        billing.EnableAlternativeBilling(true);
        connect();
        store.setNextOutcome(Outcome.OTHER_BILLING);
        billing.LaunchBillingFlow(details("premium", ProductType.InApp));
        Object[] choice = screen.await("UserSelectedAlternativeBilling");
        assertFalse(((String) choice[0]).isEmpty());
        // Indexes 2, 3 and 5 are the id, type and offer-token lists that UserChoiceListener
        // builds, one entry per product; premium-offer is premium's one-time token.
        assertEquals(asList("premium"), choice[2]);
        assertEquals(asList("inapp"), choice[3]);
        assertEquals(asList("premium-offer"), choice[5]);
        store.setNextOutcome(Outcome.OTHER_BILLING);
        // An empty old token with external id external-1 passes the update builder's check, and
        // that id comes back at index 1.
        billing.LaunchSubscriptionUpdateFlow(details("gold", ProductType.Subs), "", "gold-intro", ReplaceMode.ChargeFullPrice, "external-1");
        assertEquals("external-1", screen.await("UserSelectedAlternativeBilling")[1]);
    }

    @Test
    public void buildsTheClientForExternalOffers() throws Exception {
        billing.ExternalOffer(true);
        connect();
        // With external offers on, the client still reports alternative billing only as available.
        assertTrue(billing.IsExternalOffer());
        billing.CheckAlternativeBillingOnlyAvailability();
        assertEquals(true, screen.await("AlternativeBillingOnlyAvailability")[0]);
    }
}
