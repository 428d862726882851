/*
 * An ArrayList with a maximum size that drops its oldest entries from the front to make room. It
 * mirrors its elements in a HashSet, so contains is a hash lookup instead of a scan. add, addAll
 * and remove(Object) update the set together with the list.
 */
package com.alvabex.tv.plugin.feed.category.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class FixSizeList<T> extends ArrayList<T> {
    private final int mCapacity;

    private final Set<T> mSet = new HashSet<>();

    public FixSizeList(int maxCapacity){
        mCapacity = maxCapacity;
    }

    @Override
    public boolean contains(Object o) {
        return mSet.contains(o);
    }

    @Override
    public boolean add(T element) {
        // At most one element, the oldest at index 0, is evicted per add.
        if (size() + 1 > mCapacity) {
            T toBeRemoved = remove(0);
            mSet.remove(toBeRemoved);
        }
        mSet.add(element);
        return super.add(element);
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        if (c == null || c.size() == 0) return false;
        if (size() + c.size() <= mCapacity) {
            mSet.addAll(c);
            return super.addAll(c);
        } else {
            // Example: size 8, capacity 10, adding 5 gives 3 to remove; the amount is capped at
            // the current size.
            int needRemoveSize = (size() + c.size()) - mCapacity;
            if (needRemoveSize > size()) needRemoveSize = size();
            // The set is trimmed before removeRange, because subList is a view of those same front
            // elements.
            mSet.removeAll(subList(0, needRemoveSize));
            // remove the front of the list
            removeRange(0, needRemoveSize);

            if (c instanceof List) {
                // Only the last mCapacity elements of c are kept; for example capacity 10 and 15
                // new elements keep elements 5 to 14.
                List<T> list = ((List<T>) c).subList(Math.max(0, c.size() - mCapacity), c.size());
                mSet.addAll(list);
                return super.addAll(list);
            }
        }
        return false;
    }

    @Override
    public boolean remove(Object element) {
        mSet.remove(element);
        return super.remove(element);
    }
}
