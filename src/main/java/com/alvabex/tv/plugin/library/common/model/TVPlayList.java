/*
 * Serializable Gson model of a play list: a title, a title image, page and block ids, and an
 * ordered list of items. Each PlayListItem carries only a title and an item id. Both classes are
 * Serializable, so the whole list can travel through Java serialization together.
 */
package com.alvabex.tv.plugin.library.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class TVPlayList implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("title_image")
    private CoverListBean titleImage;

    @SerializedName("page_id")
    private long pageId;
    @SerializedName("block_id")
    private long blockId;
    /**
     * Null when item_list is absent from the JSON; getItemList returns this same list, not a copy,
     * so changes made through it are shared.
     */
    @SerializedName("item_list")
    private List<PlayListItem> itemList;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final CoverListBean getTitleImage() {
        return titleImage;
    }

    public final void setTitleImage(CoverListBean titleImage) {
        this.titleImage = titleImage;
    }

    public final long getPageId() {
        return pageId;
    }

    public final void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public final long getBlockId() {
        return blockId;
    }

    public final void setBlockId(long blockId) {
        this.blockId = blockId;
    }

    public final List<PlayListItem> getItemList() {
        return itemList;
    }

    public final void setItemList(List<PlayListItem> itemList) {
        this.itemList = itemList;
    }

    /**
     * A static nested class, so it can be built and serialized without an enclosing TVPlayList
     * instance.
     */
    public static final class PlayListItem implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("item_id")
        private long itemId;

        public final String getTitle() {
            return title;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final long getItemId() {
            return itemId;
        }

        public final void setItemId(long itemId) {
            this.itemId = itemId;
        }
    }
}
