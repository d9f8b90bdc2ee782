/*
 * Validates and stores the products for a list request. setProducts rejects an empty list and
 * rejects lists that mix product types, then keeps an unmodifiable copy, which ProductListParams
 * reads later.
 */
package com.rentenor.googleplaybilling.repacked;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ProductListBuilder {

    public List productList;

    private ProductListBuilder() {
        throw null;
    }

    public ProductListBuilder(byte b) { }

    public final ProductListBuilder setProducts(List products) {
        if (products.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        // Collect the distinct product types, ignoring play_pass_subs.
        Set productTypes = new HashSet();
        for (Product product : (List<Product>) products) {
            // play_pass_subs may sit beside any type; a null type still counts as a type.
            if (!"play_pass_subs".equals(product.productType)) {
                productTypes.add(product.productType);
            }
        }
        // Example: two inapp products plus a play_pass_subs product leave one type, so the check
        // passes; inapp with subs leaves two types, so it throws.
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        // Copying first keeps later edits to the caller's list out of productList.
        this.productList = Collections.unmodifiableList(new ArrayList(products));
        return this;
    }
}
