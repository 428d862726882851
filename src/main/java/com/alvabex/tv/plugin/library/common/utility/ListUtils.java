package com.alvabex.tv.plugin.library.common.utility;

import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    /** True for null and for an empty list. */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** The element at index, or null when the list is null or the index is out of range. */
    public static <T> T getOrNull(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }
}
