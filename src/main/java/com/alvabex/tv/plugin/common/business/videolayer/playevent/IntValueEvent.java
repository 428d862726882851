/*
 * Layer event carrying one int beside its type; the field default of 99 is always replaced by the
 * constructor argument.
 */
package com.alvabex.tv.plugin.common.business.videolayer.playevent;

import com.ss.android.videoshop.event.CommonLayerEvent;

public class IntValueEvent extends CommonLayerEvent {
    public int value = 99;

    public IntValueEvent(int type, int value) {
        super(type);
        this.value = value;

    }
}
