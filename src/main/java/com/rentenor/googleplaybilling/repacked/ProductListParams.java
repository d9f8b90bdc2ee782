package com.rentenor.googleplaybilling.repacked;

import com.google.android.gms.internal.play_billing.zzbt;

public final class ProductListParams {

    final zzbt productList;

    /**
     * Keeps the list the builder holds now; later setProducts calls don't change it.
     */
    public ProductListParams(ProductListBuilder productListBuilder) {
        this.productList = productListBuilder.productList;
    }
}
