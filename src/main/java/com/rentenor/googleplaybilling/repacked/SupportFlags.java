package com.rentenor.googleplaybilling.repacked;

public final class SupportFlags {

    public final boolean ready;
    final boolean enabled;

    public SupportFlags(boolean enabled) { this(enabled, (byte) 0); }

    /**
     * Every instance ends with ready true; only enabled varies.
     */
    private SupportFlags(boolean enabled, byte b) { this.ready = true; this.enabled = enabled; }

}
