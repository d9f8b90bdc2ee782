package com.rentenor.googleplaybilling.repacked;

public final class FeatureFlags {

    public boolean SupportedFlag;

    public boolean OtherFlag;

    private FeatureFlags() {
    }

    /**
     * Both flags start false and stay public and mutable afterwards.
     */
    public FeatureFlags(byte b) {
        this();
    }

}
