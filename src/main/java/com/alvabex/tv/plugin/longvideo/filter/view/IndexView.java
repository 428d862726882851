/*
 * View contract for the filtered index screen: hint and network-error display plus paged cell
 * results; showError falls back to the network-error view unless an implementation overrides it.
 */
package com.alvabex.tv.plugin.longvideo.filter.view;

import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.mvp.BaseView;

import java.util.List;

public interface IndexView extends BaseView {
    void showHint(IndexScene.HintType type);
    void hideHint();
    void showNetError();

    default void showError() {
        showNetError();
    }

    void onCellsLoaded(List<LVideoCell> cells, int cursor, long offset, String offsetKey, boolean hasMore, boolean reload) ;

    void onLoadError(String category, int refreshType, long lastRefreshTime, String reason);

}
