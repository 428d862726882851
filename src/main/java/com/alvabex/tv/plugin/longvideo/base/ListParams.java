/*
 * Plain holder of the context, action listener, block data and category id that attach copies into
 * a list presenter.
 */
package com.alvabex.tv.plugin.longvideo.base;

import android.content.Context;

import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener;
import com.alvabex.tv.plugin.library.common.model.BlockCells;

import java.util.List;

public class ListParams {
    public Context context;
    public ItemActionListener presenter;
    public List<BlockCells> items;
    public String categoryId;
}
