package com.alvabex.tv.plugin.cast_sink.biz.layers.title;

import com.ss.android.videoshop.event.CommonLayerEvent;

/**
 * Shows or hides the cast title; tells the title layer whether to show the menu hint and whether
 * a live room is cast.
 */
public class TitleEvent extends CommonLayerEvent {
    private final boolean showMenuHint;
    private final boolean liveCast;

    /**
     * With the menu hint, for a non-live cast.
     */
    public TitleEvent(int type) {
        this(type, true, false);
    }

    public TitleEvent(int type, boolean showMenuHint, boolean liveCast) {
        super(type);
        this.showMenuHint = showMenuHint;
        this.liveCast = liveCast;
    }

    public boolean getShowMenuHint() {
        return showMenuHint;
    }

    public boolean isLiveCast() {
        return liveCast;
    }
}
