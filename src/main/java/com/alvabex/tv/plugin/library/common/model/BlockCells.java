/*
 * Pairs a Block with its list of LVideoCell items and an integer view type, so a MultiTypeAdapter
 * can pick a layout by that type. Title and id are read straight from the block, while position
 * and expanded are public mutable state that callers set and read.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.alvabex.commonui.view.recyclerview.adapter.MultiTypeAdapter;

import java.util.List;

public class BlockCells implements MultiTypeAdapter.DataTyped{
    private int type;
    private Block block;
    private List<LVideoCell> cells;
    public int position; // 用于定位
    public boolean expanded; // block是否处于展开状态, 默认false

    public BlockCells(int type, Block block, List<LVideoCell> cells) {
        this.type = type;
        this.block = block;
        this.cells = cells;
    }

    @Override
    public Object getDataType() {
        return getType();
    }

    public Block getBlock() {
        return block;
    }

    public List<LVideoCell> getCells() {
        return cells;
    }

    public Integer getType() {
        return type;
    }

    public String getTitle() {
        // Dereferences block directly, so this throws NullPointerException if the constructor was
        // given a null block; getId does the same.
        return block.title;
    }

    public long getId() {
        return block.id;
    }

    public int getTypeValue() {
        return type;
    }
}
