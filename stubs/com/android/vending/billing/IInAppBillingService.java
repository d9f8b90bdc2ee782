// Stand-in for the Play Store's billing service interface (the Play Store is not here): what the
// billing client asks the store, over an in-process binder. Codes are Play billing response codes.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ResultReceiver;

import java.util.List;

public interface IInAppBillingService extends IInterface {
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    int isBillingSupported();

    int isFeatureSupported(String feature);

    /** RESPONSE_CODE and DETAILS_LIST, the JSON of each catalogued (id, type) pair asked for. */
    Bundle getProductDetails(List<String> productIds, List<String> productTypes);

    /**
     * Takes a buy of PRODUCT_IDS (with OFFER_TOKENS, OFFER_PERSONALIZED, OLD_PURCHASE_TOKEN,
     * REPLACE_MODE, ORIGINAL_EXTERNAL_TRANSACTION_ID, USER_CHOICE) and returns the launch code; the
     * outcome goes to the receiver: RESPONSE_CODE with PURCHASE_DATA_LIST and SIGNATURE_LIST, or
     * USER_CHOICE_DATA when the user picked the other billing.
     */
    int buy(Bundle request, ResultReceiver outcome);

    /** RESPONSE_CODE, PURCHASE_DATA_LIST and SIGNATURE_LIST of the purchases of that type. */
    Bundle getPurchases(String productType);

    int acknowledgePurchase(String purchaseToken);

    int consumePurchase(String purchaseToken);

    /** The billing config JSON. */
    String getBillingConfig();

    /** Sends RESPONSE_CODE and DEBUG_MESSAGE of the in-app messages shown for the categories. */
    void showInAppMessages(List<Integer> categories, ResultReceiver receiver);

    int isAlternativeBillingOnlyAvailable();

    /** The alternative-billing-only reporting token JSON. */
    String createAlternativeBillingOnlyToken();

    int showAlternativeBillingOnlyDialog();

    abstract class Stub extends Binder implements IInAppBillingService {
        protected Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
