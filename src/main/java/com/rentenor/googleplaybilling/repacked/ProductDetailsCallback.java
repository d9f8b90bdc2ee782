/*
 * Receives a BillingResult2 along with a raw list of product details.
 */
package com.rentenor.googleplaybilling.repacked;

import java.util.List;

public interface ProductDetailsCallback {

    void onProductDetailsResult(BillingResult2 billingResult, List productDetailsList);
}
