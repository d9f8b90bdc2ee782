package com.rentenor.googleplaybilling.repacked;

/**
 * replaceMode defaults to 0. Neither constructor sets the other fields.
 */
public final class ProductInfo {
    public String oldPurchaseToken;
    public String originalExternalTransactionId;
    public int replaceMode = 0;

    private ProductInfo() {
    }

    ProductInfo(byte b) {
    }
}
