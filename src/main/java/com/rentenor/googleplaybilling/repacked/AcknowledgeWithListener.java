/*
 * Reports acknowledges under the block name "AcknowledgeWith" and takes the purchase token
 * directly instead of reading it from a Purchase.
 */
package com.rentenor.googleplaybilling.repacked;

import com.rentenor.googleplaybilling.GooglePlayBilling;

public final class AcknowledgeWithListener extends AcknowledgeListenerImpl {

    public AcknowledgeWithListener(GooglePlayBilling billing, String purchaseToken) {
        super(billing, "AcknowledgeWith", purchaseToken);
    }
}
