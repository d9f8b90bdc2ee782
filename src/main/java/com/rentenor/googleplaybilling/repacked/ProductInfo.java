package com.rentenor.googleplaybilling.repacked;

/**
 * offerType defaults to 0. Neither constructor sets the other fields.
 */
public final class ProductInfo {
    public String productId;
    public String offerIdToken;
    public int offerType = 0;

    private ProductInfo() {
    }

    ProductInfo(byte b) {
    }
}
