// Stand-in for the App Inventor runtime (not here): the list that blocks pass around.
package com.google.appinventor.components.runtime.util;

import java.util.ArrayList;
import java.util.List;

public class YailList extends ArrayList<Object> {
    private YailList(List<?> items) {
        super(items);
    }

    public static YailList makeList(List items) {
        return new YailList(items);
    }

    public String[] toStringArray() {
        String[] strings = new String[size()];
        for (int i = 0; i < size(); i++) {
            strings[i] = String.valueOf(get(i));
        }
        return strings;
    }
}
