package com.rentenor.googleplaybilling.repacked;

import com.rentenor.googleplaybilling.GooglePlayBilling;
import com.rentenor.googleplaybilling.helpers.ProductType;

import java.util.List;

/**
 * Fires GotProductDetails for each product on the UI thread; no product or an error fires
 * ProductDetailsResponseFailed.
 */
public final class ProductDetailsListener implements ProductDetailsCallback {

    private final GooglePlayBilling billing;

    public ProductDetailsListener(GooglePlayBilling billing) {
        this.billing = billing;
    }

    /** The failure text: the code's sentence, or that the store has none of the products. */
    static String failure(BillingResult2 result) {
        return result.responseCode == 0 ? "The store has no details for the requested products." : BillingErrors.getDebugMessage(result.responseCode);
    }

    @Override
    public final void onProductDetailsResult(BillingResult2 billingResult, List productDetailsList) {
        if (billingResult.responseCode != 0 || productDetailsList.isEmpty()) {
            GooglePlayBilling.getActivity(billing).runOnUiThread(() -> billing.ProductDetailsResponseFailed(billingResult.responseCode, "GetProductDetails", failure(billingResult)));
            return;
        }
        for (Object item : productDetailsList) {
            ProductDetails details = (ProductDetails) item;
            GooglePlayBilling.getActivity(billing).runOnUiThread(() -> billing.GotProductDetails(details.productId, details.title, details.description,
                    ProductType.fromUnderlyingValue(details.productType), GooglePlayBilling.getFormattedPrice(details), billing.GetOfferToken(details), details));
        }
    }
}
