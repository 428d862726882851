// Replacement for the maker's impression library: a list item with one impression.
package com.alvabex.impression;

public interface IImpressionItem {
    ImpressionItemHolder getImpressionHolder();
}
