package com.rentenor.googleplaybilling.repacked;

public final class SupportFlags {

    public final boolean oneTimeProductsEnabled;
    final boolean enabled;

    public SupportFlags(boolean enabled) { this(enabled, (byte) 0); }

    /**
     * Every instance ends with oneTimeProductsEnabled true; only enabled varies.
     */
    private SupportFlags(boolean enabled, byte b) { this.oneTimeProductsEnabled = true; this.enabled = enabled; }

}
