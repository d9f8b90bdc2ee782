/*
 * Collects a product id and type in public fields, which build then validates before creating a
 * Product. Only the byte constructor is usable.
 */
package com.rentenor.googleplaybilling.repacked;

public final class ProductBuilder {

    public String productId;

    public String productType;

    private ProductBuilder() {
        throw null;
    }

    public ProductBuilder(byte b) {
    }

    public final Product build() {
        // first_party is rejected before the null checks, so it fails even with an id set.
        if ("first_party".equals(this.productType)) {
            throw new IllegalArgumentException("Serialized doc id must be provided for first party products.");
        }
        if (this.productId == null) {
            throw new IllegalArgumentException("Product id must be provided.");
        }
        if (this.productType == null) {
            throw new IllegalArgumentException("Product type must be provided.");
        }
        return new Product(this);
    }
}
