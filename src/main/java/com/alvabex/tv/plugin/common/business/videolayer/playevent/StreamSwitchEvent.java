/*
 * Same shape as StreamChangeEvent, but with the fixed type 10127, so listeners tell the two apart
 * only by type; the source and target streams are set once in the constructor.
 */
package com.alvabex.tv.plugin.common.business.videolayer.playevent;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.ss.android.videoshop.event.CommonLayerEvent;

public final class StreamSwitchEvent extends CommonLayerEvent {
    private final StreamBean from;

    private final StreamBean to;

    public final StreamBean getFrom() {
        return this.from;
    }

    public final StreamBean getTo() {
        return this.to;
    }

    public StreamSwitchEvent(StreamBean from, StreamBean to) {
        super(10127);
        this.from = from;
        this.to = to;
    }
}
