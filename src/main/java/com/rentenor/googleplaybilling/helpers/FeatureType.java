/*
 * Maps each billing feature constant to its string value and back. The static block runs once at
 * class load, after every constant exists, and fills the shared lookup map. After that,
 * fromUnderlyingValue returns the matching constant, or null for any string not listed here.
 */
package com.rentenor.googleplaybilling.helpers;

import com.google.appinventor.components.common.OptionList;

import java.util.HashMap;
import java.util.Map;

public enum FeatureType implements OptionList {

    Subscriptions("subscriptions"),
    SubscriptionsUpdate("subscriptionsUpdate"),
    PriceChangeConfirmation("priceChangeConfirmation"),
    InAppMessaging("bbb"),
    ProductDetails("fff");

    private String underlyingValue;

    private static final Map lookup = new HashMap();

    FeatureType(String underlyingValue) { this.underlyingValue = underlyingValue; }

    /**
     * Lookup is case-sensitive and exact, so "Subscriptions" returns null.
     */
    public static FeatureType fromUnderlyingValue(String underlyingValue){
        return (FeatureType)lookup.get(underlyingValue);
    }

    @Override
    public final String toUnderlyingValue() { return this.underlyingValue; }

    static  {
        for(FeatureType s : FeatureType.values()){
            lookup.put(s.toUnderlyingValue(),s);
        }
    }
}
