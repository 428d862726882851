package com.alvabex.tv.plugin.longvideo.filter.view;

import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.mvp.BaseView;

import java.util.List;

/**
 * View contract for the filter index page, driven through show, hide, showPurchase and showCells.
 */
public interface IndexView extends BaseView {
    void show(IndexScene.HintType type);
    void hide();
    void showPurchase(String text, int type, long sum, String purchaseButton);

    /**
     * Cells arrive together with the paging values cursor, offset, offsetKey and hasMore in a
     * single call.
     */
    void showCells(List<LVideoCell> cells, int cursor, long offset, String offsetKey, boolean hasMore, boolean reload) ;

}
