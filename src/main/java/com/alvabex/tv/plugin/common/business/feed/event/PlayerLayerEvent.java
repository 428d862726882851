/*
 * Thin CommonLayerEvent subclass that passes its integer event type straight to the parent.
 */
package com.alvabex.tv.plugin.common.business.feed.event;

import com.ss.android.videoshop.event.CommonLayerEvent;

public class PlayerLayerEvent extends CommonLayerEvent {

    public PlayerLayerEvent(int type) {
        super(type);
    }
}
