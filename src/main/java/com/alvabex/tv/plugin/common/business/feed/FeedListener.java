/*
 * Callbacks that a feed list exposes for refreshing, scrolling to a vertical offset, calculating
 * spans and releasing references.
 */
package com.alvabex.tv.plugin.common.business.feed;

public interface FeedListener {

    /**
     * 通知列表刷新
     */
    public void refresh();

    /**
     * 通知列表滚动
     */
    public void scrollTo(int offsetY);

    /**
     * 计算布局
     */
    public int calcSpan(int span, int newSpan);

    /**
     * 清理引用
     */
    public void clear();
}
