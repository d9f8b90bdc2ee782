/*
 * Gathers the old purchase, the replace mode and the external id for a subscription change and
 * turns them into a ProductInfo; PurchaseFlowParamsBuilder.build calls build when its update
 * params are set.
 */
package com.rentenor.googleplaybilling.repacked;

import android.text.TextUtils;

public final class SubscriptionUpdateBuilder {

    public String oldPurchaseToken;
    /**
     * Starts at 0 unless the caller sets it; build passes it on unchanged.
     */
    public int replaceMode = 0;
    public String originalExternalTransactionId;

    private SubscriptionUpdateBuilder() {
        throw null;
    }

    public SubscriptionUpdateBuilder(byte b) {
    }

    /**
     * Needs the old purchase token, or the original external transaction id when the old
     * subscription was bought through alternative billing.
     */
    public final ProductInfo build() {
        // TextUtils.isEmpty is true for both null and "", so a blank token with a blank external
        // id fails, while either one alone passes.
        if (TextUtils.isEmpty(this.oldPurchaseToken) && TextUtils.isEmpty(this.originalExternalTransactionId)) {
            throw new IllegalArgumentException("Old purchase token or original external transaction id must be provided.");
        }
        ProductInfo productInfo = new ProductInfo((byte) 0);
        productInfo.oldPurchaseToken = this.oldPurchaseToken;
        productInfo.replaceMode = this.replaceMode;
        productInfo.originalExternalTransactionId = this.originalExternalTransactionId;
        return productInfo;
    }
}
