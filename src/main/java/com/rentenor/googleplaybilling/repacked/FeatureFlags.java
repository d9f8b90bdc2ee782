/*
 * Two public mutable flags that start false; the byte constructor only delegates.
 */
package com.rentenor.googleplaybilling.repacked;

public final class FeatureFlags {

    public boolean oneTimeProductsEnabled;

    public boolean prepaidPlansEnabled;

    private FeatureFlags() {
    }

    public FeatureFlags(byte b) {
        this();
    }

}
