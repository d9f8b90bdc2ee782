/*
 * Turns a multiple-product query result into component events on the UI thread. It builds parallel
 * lists with one entry per returned product. It finds the requested ids that were not returned by
 * removing each returned id from a copy of the request. The lists travel as YailList arguments,
 * and UnfetchedProducts fires only when some ids are missing.
 */
package com.rentenor.googleplaybilling.repacked;

import com.google.appinventor.components.runtime.util.YailList;
import com.rentenor.googleplaybilling.GooglePlayBilling;
import com.rentenor.googleplaybilling.helpers.ProductType;

import java.util.ArrayList;
import java.util.List;

/**
 * Fires GotMultipleProductDetails with parallel lists, one entry per fetched product, led by the
 * requested ids that the answer lacks; those ids are also reported through UnfetchedProducts.
 * No product or an error fires ProductDetailsResponseFailed.
 */
public final class MultipleProductDetailsListener implements ProductDetailsCallback {

    private final GooglePlayBilling billing;
    private final List<String> productIds;

    public MultipleProductDetailsListener(GooglePlayBilling billing, List<String> productIds) {
        this.billing = billing;
        this.productIds = productIds;
    }

    @Override
    public final void onProductDetailsResult(BillingResult2 billingResult, List productDetailsList) {
        // An empty list fails even when the code is OK.
        if (billingResult.responseCode != 0 || productDetailsList.isEmpty()) {
            GooglePlayBilling.getActivity(billing).runOnUiThread(() -> billing.ProductDetailsResponseFailed(billingResult.responseCode, "GetMultipleProductDetails", ProductDetailsListener.failure(billingResult)));
            return;
        }
        // A copy, so productIds is left unchanged. remove(Object) removes one occurrence only: a
        // request of [a, a, b] answered with [a, b] leaves [a] unfetched.
        List<String> unfetched = new ArrayList<>(productIds);
        List<String> ids = new ArrayList<>();
        List<ProductType> types = new ArrayList<>();
        List<ProductDetails> products = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        List<String> descriptions = new ArrayList<>();
        List<String> offerTokens = new ArrayList<>();
        for (Object item : productDetailsList) {
            ProductDetails details = (ProductDetails) item;
            unfetched.remove(details.productId);
            ids.add(details.productId);
            types.add(ProductType.fromUnderlyingValue(details.productType));
            products.add(details);
            titles.add(details.title);
            descriptions.add(details.description);
            // GetOfferToken runs on the callback's thread, before the hop to the UI thread.
            offerTokens.add(billing.GetOfferToken(details));
        }
        GooglePlayBilling.getActivity(billing).runOnUiThread(() -> {
            billing.GotMultipleProductDetails(YailList.makeList(unfetched), YailList.makeList(ids), YailList.makeList(types),
                    YailList.makeList(products), YailList.makeList(titles), YailList.makeList(descriptions), YailList.makeList(offerTokens));
            if (!unfetched.isEmpty()) {
                billing.UnfetchedProducts(YailList.makeList(unfetched), YailList.makeList(types), YailList.makeList(products));
            }
        });
    }
}
