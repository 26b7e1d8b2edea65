package com.bytedance.common.utility.collection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * A collection of objects that uses weak references to store them,
 * similar to {@link WeakHashMap}.
 */
public class WeakHashSet<E> implements Iterable<E> {
    private final Object mLock = new Object();

    // The underlying set implementation.
    private final WeakHashMap<E, Object> mItems = new WeakHashMap<E, Object>();

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    public int size() {
        return mItems.size();
    }

    @Override
    public Iterator<E> iterator() {
        // Copies the keys into a list first. remove() on the returned iterator changes only the
        // copy, and a null key is skipped.
        final ArrayList<E> copy = new ArrayList<E>(mItems.size());
        for (Iterator<E> iterator = mItems.keySet().iterator(); iterator.hasNext();) {
            final E e = iterator.next();
            if (e != null)
                copy.add(e);
        }
        return copy.iterator();
    }
}
