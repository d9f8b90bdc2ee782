package com.rentenor.googleplaybilling.repacked;

/**
 * Keeps the type the builder holds now; the caller checks it is set.
 */
public final class QueryPurchasesParams {

    final String productType;

    public QueryPurchasesParams(QueryPurchasesParamsBuilder builder) {
        this.productType = builder.productType;
    }
}
