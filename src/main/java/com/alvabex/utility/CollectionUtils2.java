package com.alvabex.utility;

import java.util.Collection;

public final class CollectionUtils2 {
    public static <T> boolean isEmpty(Collection <T> collection) {
        return sizeOf(collection) <= 0;
    }

    public static <T> int sizeOf(Collection <T> collection) {
        // Null gives -1, so isEmpty treats null and empty alike.
        return (collection == null) ?  -1 : collection.size();
    }
}
