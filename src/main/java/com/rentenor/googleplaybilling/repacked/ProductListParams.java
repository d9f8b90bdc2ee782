/*
 * Takes the builder's product list, which is null unless setProducts succeeded first.
 */
package com.rentenor.googleplaybilling.repacked;

import java.util.List;

public final class ProductListParams {

    final List productList;

    public ProductListParams(ProductListBuilder productListBuilder) {
        this.productList = productListBuilder.productList;
    }
}
