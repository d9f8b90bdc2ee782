/*
 * Maps each replace mode constant to an integer value and back, using a lookup map that the static
 * block fills once at class load. The int argument is autoboxed to match the Integer keys.
 * Example: fromUnderlyingValue(2) returns ChargeProratedPrice, while an unlisted value such as 4
 * returns null.
 */
package com.rentenor.googleplaybilling.helpers;

import com.google.appinventor.components.common.OptionList;

import java.util.HashMap;
import java.util.Map;

public enum ReplaceMode implements OptionList {

    ChargeFullPrice(5),
    ChargeProratedPrice(2),
    WithoutProration(3),
    WithTimeProration(1),
    Deferred(6),
    UnknownReplacementMode(0);

    private int underlyingValue;

    private static final Map lookup = new HashMap();

    ReplaceMode(int underlyingValue) { this.underlyingValue = underlyingValue; }

    public static ReplaceMode fromUnderlyingValue(int underlyingValue){
        return (ReplaceMode)lookup.get(underlyingValue);
    }

    @Override
    public final Integer toUnderlyingValue() { return this.underlyingValue; }

    static  {
        for(ReplaceMode s : ReplaceMode.values()){
            lookup.put(s.toUnderlyingValue(),s);
        }
    }
}
