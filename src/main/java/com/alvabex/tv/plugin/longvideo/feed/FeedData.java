package com.alvabex.tv.plugin.longvideo.feed;

import com.alvabex.tv.plugin.library.common.model.Block;
import com.alvabex.tv.plugin.library.common.model.BlockCells;

import java.util.List;

/**
 * One page of the long-video feed: the parsed blocks, the offset of the next page (negative when
 * there is none), the server's tv_server_extra token for the next request and the immersive
 * block, if the page has one.
 */
public class FeedData {
    private final List<BlockCells> items;
    private final long index;
    private final String title;
    private final Block block;

    public FeedData(List<BlockCells> items, long index, String title, Block block) {
        this.items = items;
        this.index = index;
        this.title = title;
        this.block = block;
    }

    public List<BlockCells> getItems() {
        return items;
    }

    public long getIndex() {
        return index;
    }

    /**
     * Carries the tv_server_extra token.
     */
    public String getTitle() {
        return title;
    }

    public Block getBlock() {
        return block;
    }
}
