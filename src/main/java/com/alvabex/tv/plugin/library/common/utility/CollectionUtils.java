package com.alvabex.tv.plugin.library.common.utility;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** True for null and for an empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
