/*
 * Single-method callback that receives a finished operation's BillingResult.
 */
package com.rentenor.googleplaybilling.repacked;

public interface BillingResultCallback {

     void onResult(BillingResult billingResult);
}
