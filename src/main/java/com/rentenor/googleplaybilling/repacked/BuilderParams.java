/*
 * Holds a purchase token; only the byte constructor is usable, since the no-argument one always
 * throws.
 */
package com.rentenor.googleplaybilling.repacked;

public final class BuilderParams {

    String purchaseToken;

    private BuilderParams() {
        throw null;
    }

    BuilderParams(byte b) {
    }
}
