// Replacement for the maker's impression library: a list whose items' impressions are recorded.
package com.alvabex.impression;

import java.util.List;

public interface IImpressionAdapter {
    List<ImpressionItemHolder> getImpressionHolderList();

    boolean isImpressionItemVisible(int position, ImpressionItemHolder holder);

    boolean isImpressionListVisible();

    IImpressionRecorder getImpressionRecorder();
}
