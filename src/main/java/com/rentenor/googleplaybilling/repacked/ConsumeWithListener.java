/*
 * Reports consumes under the block name "ConsumeWith"; otherwise it behaves as ConsumeListener.
 */
package com.rentenor.googleplaybilling.repacked;

import com.rentenor.googleplaybilling.GooglePlayBilling;

public final class ConsumeWithListener extends ConsumeListener {

    public ConsumeWithListener(GooglePlayBilling billing) {
        super(billing, "ConsumeWith");
    }
}
