// Stand-in for an internal helper of the Play billing library (not served here), written from
// its callers: an unmodifiable list.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class zzbt<E> extends AbstractList<E> {
    private final List<E> items;

    private zzbt(List<E> items) {
        this.items = items;
    }

    public static <E> zzbt<E> zzj(List<E> items) {
        return new zzbt<>(new ArrayList<>(items));
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
