// Replacement for the maker's impression library: finds the impression holders of a list item.
package com.alvabex.impression;

import java.util.List;

public final class ImpressionItemUtils {
    private ImpressionItemUtils() {
    }

    public static ImpressionItemHolder castImpressionHolder(Object item) {
        return item instanceof IImpressionItem ? ((IImpressionItem) item).getImpressionHolder() : null;
    }

    public static List<ImpressionItemHolder> castMultiImpressionHolder(Object item) {
        return item instanceof IImpressionItems ? ((IImpressionItems) item).getImpressionHolders() : null;
    }
}
