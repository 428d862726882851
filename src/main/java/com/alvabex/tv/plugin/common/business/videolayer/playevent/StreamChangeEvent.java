/*
 * Immutable layer event with the fixed type 10110 that records the stream being left and the one
 * being entered, both set once and read through getFrom and getTo.
 */
package com.alvabex.tv.plugin.common.business.videolayer.playevent;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.ss.android.videoshop.event.CommonLayerEvent;

public final class StreamChangeEvent extends CommonLayerEvent {
    private final StreamBean from;

    private final StreamBean to;

    public final StreamBean getFrom() {
        return this.from;
    }

    public final StreamBean getTo() {
        return this.to;
    }

    public StreamChangeEvent(StreamBean from, StreamBean to) {
        super(10110);
        this.from = from;
        this.to = to;
    }
}
