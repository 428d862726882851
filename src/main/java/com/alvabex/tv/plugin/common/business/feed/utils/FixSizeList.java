/*
 * An ArrayList that holds at most mCapacity elements by dropping the oldest ones from the front. A
 * HashSet mirror lets contains answer with a hash lookup instead of a scan. add, addAll and
 * remove(Object) update the set together with the list.
 */
package com.alvabex.tv.plugin.common.business.feed.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 固定大小的list
 */

class FixSizeList<T> extends ArrayList<T> {
    private final int mCapacity;
    private final Set<T> mSet = new HashSet<>();

    public FixSizeList(int capacity) {
        super();
        mCapacity = capacity;
    }

    @Override
    public boolean add(T object) {
        // When the list is full, index 0 is evicted before appending. With capacity 30 and 30
        // items, the oldest is dropped and the new item becomes the 30th.
        if (size() + 1 > mCapacity) {
            T firstObject = remove(0);
            mSet.remove(firstObject);
        }
        mSet.add(object);
        return super.add(object);
    }

    @Override
    public boolean contains(Object o) {
        return mSet.contains(o);
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        if (c == null || c.size() == 0) {
            return false;
        }
        if (size() + c.size() <= mCapacity) {
            mSet.addAll(c);
            return super.addAll(c);
        }

        // Examples with capacity 30: size 25 plus 10 new items gives removeSize 5. Size 25 plus 40
        // new items gives 35, capped to 25, which empties the list, and only the last 30 new items
        // are appended.
        int removeSize = size() + c.size() - mCapacity;
        removeSize = removeSize > size() ? size() : removeSize;
        mSet.removeAll(subList(0, removeSize));
        removeRange(0, removeSize);

        // A collection that is not a List still triggers the eviction above, but nothing is
        // appended and false is returned.
        if (c instanceof List) {
            List subList = ((List) c).subList(Math.max(0, c.size() - mCapacity), c.size());
            mSet.addAll(subList);
            return super.addAll(subList);
        } else {
            return false;
        }
    }

    @Override
    public boolean remove(Object o) {
        mSet.remove(o);
        return super.remove(o);
    }
}
