package com.alvabex.tv.plugin.longvideo.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of episode images on the detail page. Focus may leave it sideways only where allowed, and
 * entering the row focuses the selected episode when it is laid out.
 */
public class LVEpisodeImageRecyclerView extends RecyclerView {
    private boolean leftDirection = true;
    private boolean rightDirection = true;
    private int currentSelectPos;

    public LVEpisodeImageRecyclerView(Context context) {
        super(context);
    }

    public LVEpisodeImageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LVEpisodeImageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLeftDirection(boolean enabled) {
        leftDirection = enabled;
    }

    public void setRightDirection(boolean enabled) {
        rightDirection = enabled;
    }

    public void setCurrentSelectPos(int position) {
        currentSelectPos = position;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        boolean blocked = (direction == FOCUS_LEFT && !leftDirection) || (direction == FOCUS_RIGHT && !rightDirection);
        // A blocked side keeps focus on the edge item instead of leaving the row.
        if (blocked && (next == null || findContainingItemView(next) == null)) {
            return focused;
        }
        return next;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        LayoutManager layoutManager = getLayoutManager();
        View selected = layoutManager != null ? layoutManager.findViewByPosition(currentSelectPos) : null;
        if (selected != null && selected.requestFocus()) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
