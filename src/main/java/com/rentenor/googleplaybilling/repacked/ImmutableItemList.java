/*
 * Copies a set into a new ArrayList, so later set changes don't appear here.
 */
package com.rentenor.googleplaybilling.repacked;

import java.util.ArrayList;
import java.util.Set;

public final class ImmutableItemList {

    final ArrayList items;

    public ImmutableItemList(Set set) {
        items = new ArrayList(set);
    }
}
