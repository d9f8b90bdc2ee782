/*
 * Stateless marker whose public byte constructor delegates to the private no-argument one.
 */
package com.rentenor.googleplaybilling.repacked;

public final class ConstructorMarker {
    private ConstructorMarker() {
    }

    public ConstructorMarker(byte b) {
        this();
    }
}
