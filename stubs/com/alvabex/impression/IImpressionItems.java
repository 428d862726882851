// Replacement for the maker's impression library: a list item holding several impressions.
package com.alvabex.impression;

import java.util.List;

public interface IImpressionItems {
    List<ImpressionItemHolder> getImpressionHolders();
}
