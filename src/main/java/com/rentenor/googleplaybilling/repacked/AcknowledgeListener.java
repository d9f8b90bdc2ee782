package com.rentenor.googleplaybilling.repacked;

/**
 * Receives the result of acknowledging a purchase.
 */
public interface AcknowledgeListener {
    void onAcknowledgeResponse(BillingResult2 result);
}
