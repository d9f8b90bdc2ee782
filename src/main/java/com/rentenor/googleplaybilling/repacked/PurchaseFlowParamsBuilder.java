/*
 * Collects the products, the personalised-offer flag and an optional subscription update, then
 * copies them into a PurchaseFlowParams in build. The caller sets the public fields directly, and
 * nothing is checked until build runs.
 */
package com.rentenor.googleplaybilling.repacked;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseFlowParamsBuilder {

    public List<BillingFlowParams> productDetailsParamsList;
    public boolean offerPersonalized;
    public SubscriptionUpdateBuilder subscriptionUpdateParams;

    private PurchaseFlowParamsBuilder() {
        throw null;
    }

    public PurchaseFlowParamsBuilder(byte b) {
    }

    /**
     * Needs at least one product. The update params, when set, are built here and mark the flow
     * as a subscription update.
     */
    public final PurchaseFlowParams build() {
        if (this.productDetailsParamsList == null || this.productDetailsParamsList.isEmpty()) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        PurchaseFlowParams params = new PurchaseFlowParams((byte) 0);
        // new ArrayList copies the list, so later edits to the builder's list leave params that
        // are already built unchanged.
        params.productList = new ArrayList(this.productDetailsParamsList);
        params.isOfferPersonalized = this.offerPersonalized;
        if (this.subscriptionUpdateParams != null) {
            // The update builder runs its own check here, so a missing old token and external id
            // throws from this build too.
            params.productInfo = this.subscriptionUpdateParams.build();
            params.isSubscriptionUpdate = true;
        }
        return params;
    }
}
