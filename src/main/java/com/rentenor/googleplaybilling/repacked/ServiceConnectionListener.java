/*
 * Connection callbacks: one reports the setup result, the other the loss of the service
 * connection.
 */
package com.rentenor.googleplaybilling.repacked;

public interface ServiceConnectionListener {
    void onServiceDisconnected();

    void onServiceConnected(BillingResult2 result);
}
