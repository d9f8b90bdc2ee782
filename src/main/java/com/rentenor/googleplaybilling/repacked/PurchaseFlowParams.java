package com.rentenor.googleplaybilling.repacked;

import com.google.android.gms.internal.play_billing.zzbt;

import java.util.ArrayList;

/**
 * Built only through the byte constructor. The no-argument one throws NullPointerException.
 */
public final class PurchaseFlowParams {

    ArrayList productList;
    boolean isOfferPersonalized;
    String accountId;
    String obfuscatedProfileId;
    boolean isSubscriptionUpdate;
    zzbt skuDetails;
    ProductInfo productInfo;

    private PurchaseFlowParams() {
        throw null;
    }

    PurchaseFlowParams(byte b) {
    }
}
