/*
 * Layer event defined only by its int type, with no extra payload.
 */
package com.alvabex.tv.plugin.common.business.videolayer.playevent;

import com.ss.android.videoshop.event.CommonLayerEvent;

public class TypedEvent extends CommonLayerEvent {
    public TypedEvent(int type) {
        super(type);
    }
}
