/*
 * Immutable flag pair. The public one-argument constructor passes the prepaid flag and an unused
 * byte to the private constructor.
 */
package com.rentenor.googleplaybilling.repacked;

public final class SupportFlags {

    public final boolean oneTimeProductsEnabled;
    final boolean prepaidPlansEnabled;

    public SupportFlags(boolean prepaidPlansEnabled) { this(prepaidPlansEnabled, (byte) 0); }

    /**
     * Every instance ends with oneTimeProductsEnabled true; only prepaidPlansEnabled varies.
     */
    private SupportFlags(boolean prepaidPlansEnabled, byte b) { this.oneTimeProductsEnabled = true; this.prepaidPlansEnabled = prepaidPlansEnabled; }

}
