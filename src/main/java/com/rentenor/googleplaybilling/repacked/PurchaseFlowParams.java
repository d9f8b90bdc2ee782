/*
 * Package-visible field set for a purchase flow, created through the byte constructor; the
 * no-argument constructor throws NullPointerException, so it never yields an instance.
 */
package com.rentenor.googleplaybilling.repacked;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseFlowParams {

    ArrayList productList;
    boolean isOfferPersonalized;
    String accountId;
    String obfuscatedProfileId;
    boolean isSubscriptionUpdate;
    List skuDetails;
    ProductInfo productInfo;

    private PurchaseFlowParams() {
        throw null;
    }

    PurchaseFlowParams(byte b) {
    }
}
