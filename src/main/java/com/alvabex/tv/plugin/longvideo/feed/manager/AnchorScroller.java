/*
 * A Scroller that starts a vertical scroll at the anchor view's on-screen Y and moves a fixed
 * distance over 500 ms. It reports an offset scaled by how far that scroll has progressed.
 */
package com.alvabex.tv.plugin.longvideo.feed.manager;

import android.content.Context;
import android.view.View;
import android.widget.Scroller;

public final class AnchorScroller extends Scroller {

    private final int duration = 500;
    private int scrollDistance;
    private View anchorView;

    public AnchorScroller(Context context, View anchorView, Integer scrollDistance) {
        super(context);
        // A null distance becomes 0.
        this.scrollDistance = scrollDistance != null ? scrollDistance.intValue() : 0;
        this.anchorView = anchorView;
    }

    public final void startFromAnchor() {
        int[] location = new int[2];
        View view = this.anchorView;
        if (view != null) {
            view.getLocationOnScreen(location);
        }
        // Without an anchor the location array stays zeroed, so the scroll starts at Y 0.
        super.startScroll(0, location[1], 0, this.scrollDistance, this.duration);
    }

    public final int getCurrentOffset() {
        int[] location = new int[2];
        View view = this.anchorView;
        if (view != null) {
            view.getLocationOnScreen(location);
        }
        // The result is (current anchor Y minus distance) times the progress fraction. Example:
        // anchor at 800, distance 200, start 800, final 1000, current 900 gives a fraction of 0.5
        // and a result of 600 times 0.5, which is 300. With distance 0 the fraction is float 0/0,
        // which is NaN, and the int cast turns it into 0.
        return (int) ((location[1] - this.scrollDistance) * ((((float) getCurrY()) - getStartY()) / (((float) getFinalY()) - getStartY())));
    }
}
