package com.alvabex.utility;

import java.util.Collection;
import java.util.List;

public final class CollectionUtils2 {
    public static <T> boolean isEmpty(Collection <T> collection) {
        return sizeOf(collection) <= 0;
    }

    public static <T> int sizeOf(Collection <T> collection) {
        // Null gives -1, so isEmpty treats null and empty alike.
        return (collection == null) ?  -1 : collection.size();
    }

    public static <T> int size(Collection <T> collection) {
        return (collection == null) ? 0 : collection.size();
    }

    /** The element at index, or null when the list is null or the index is out of range. */
    public static <T> T get(List <T> list, int index) {
        return (list == null || index < 0 || index >= list.size()) ? null : list.get(index);
    }

    public static <T> T get2(List <T> list, int index) {
        return get(list, index);
    }

    public static <T> T getOrNull(List <T> list, int index) {
        return get(list, index);
    }
}
