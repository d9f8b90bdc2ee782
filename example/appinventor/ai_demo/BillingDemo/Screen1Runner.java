// Runs the example under Robolectric, doing the host's part only: the Play Console puts two
// products into the store stand-in, Android routes the billing bind to it, opens Screen1 and runs
// its main loop until the buy ends (the store answers unpaid) or five seconds pass.
package appinventor.ai_demo.BillingDemo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Screen1Runner {
    @Test
    public void run() throws Exception {
        PlayStoreBillingService store = new PlayStoreBillingService();
        store.addProduct("{\"productId\":\"premium_upgrade\",\"type\":\"inapp\",\"title\":\"Premium upgrade\","
                + "\"description\":\"Removes the ads\",\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"$1.99\",\"offerToken\":\"premium-offer\"}}");
        store.addProduct("{\"productId\":\"gold_monthly\",\"type\":\"subs\",\"title\":\"Gold\",\"description\":\"Gold membership\","
                + "\"subscriptionOfferDetails\":[{\"basePlanId\":\"monthly\",\"offerToken\":\"gold-monthly\","
                + "\"pricingPhases\":[{\"formattedPrice\":\"$4.99\",\"billingPeriod\":\"P1M\"}]}]}");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
        Screen1 screen = Robolectric.buildActivity(Screen1.class).setup().get();
        for (int i = 0; i < 500 && !"PurchaseCancelled".equals(screen.lastEvent); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
