/*
 * Lets pages toggle item visibility, query auto-play, and learn of moves from one position to
 * another.
 */
package com.alvabex.tv.plugin.smallvideo;

public interface SmallVideoPageHost {
    void setItemVisible(int pos, boolean visible);
    boolean isAutoPlayEnabled();
    void onPageChanged(int previousPos, int currentPos);
}
