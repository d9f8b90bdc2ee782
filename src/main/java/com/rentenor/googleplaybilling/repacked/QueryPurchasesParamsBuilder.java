/*
 * Holds the product type that QueryPurchasesParams copies; nothing here checks it.
 */
package com.rentenor.googleplaybilling.repacked;

public final class QueryPurchasesParamsBuilder {

    public String productType;

    private QueryPurchasesParamsBuilder() {
        throw null;
    }

    public QueryPurchasesParamsBuilder(byte b) {
    }
}
