/*
 * Immutable id and type pair copied from a ProductBuilder, whose build method checks both first.
 */
package com.rentenor.googleplaybilling.repacked;

public final class Product {

    final String productId;

    public final String productType;

    Product(ProductBuilder builder) {
        this.productId = builder.productId;
        this.productType = builder.productType;
    }
}
