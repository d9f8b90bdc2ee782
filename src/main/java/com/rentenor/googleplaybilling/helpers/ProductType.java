/*
 * Maps each product type constant to its string value and back. The static block fills a shared
 * lookup map once at class load. Example: fromUnderlyingValue("subs") returns Subs, while any
 * unlisted string, such as "SUBS", returns null.
 */
package com.rentenor.googleplaybilling.helpers;

import com.google.appinventor.components.common.OptionList;

import java.util.HashMap;
import java.util.Map;

public enum ProductType implements OptionList {

    InApp("inapp"),
    Subs("subs");

    private String underlyingValue;

    private static final Map lookup = new HashMap();

    ProductType(String underlyingValue) { this.underlyingValue = underlyingValue; }

    public static ProductType fromUnderlyingValue(String underlyingValue){
        return (ProductType)lookup.get(underlyingValue);
    }

    @Override
    public final String toUnderlyingValue() { return this.underlyingValue; }

    static  {
        for(ProductType s : ProductType.values()){
            lookup.put(s.toUnderlyingValue(),s);
        }
    }
}
