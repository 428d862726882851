package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One block of a long-video page: a titled group of cells shown in one style. where, category,
 * template_type and isStay are not in the JSON; the parser and the pages set them.
 */
public class Block {

    public long id;
    public String name;
    public String title;
    public int type;
    public int style;
    public int offset;
    public boolean is_hidden;
    public List<LVideoCell> cells;

    @SerializedName("action_list")
    public List<BlockActionInfo> action_list;

    @SerializedName("tv_block_config")
    public TvBlockConfig config;

    @SerializedName("title_image")
    public CoverListBean titleImage;

    @SerializedName("bg_image")
    public List<CoverListBean> bgImage;

    /** The block's JSON as sent, read again for fields the model does not hold. */
    @SerializedName("raw_data")
    public String rawData;

    /** 1 when the block came from the first page of its request. */
    public transient int where;
    public transient String category;
    public transient String template_type;
    /** Whether the block is the one the list's focus stays on. */
    public transient boolean isStay;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStyle() {
        return style;
    }

    public List<LVideoCell> getCells() {
        return cells;
    }

    public List<BlockActionInfo> getAction_list() {
        return action_list;
    }
}
