/*
 * Adds no state; every instance carries only the fixed event type given to the superclass.
 */
package com.alvabex.tv.plugin.library.common.utility.layerevent;

import com.ss.android.videoshop.event.CommonLayerEvent;

/**
 * 自定义播放事件，固定类型 -9999
 */
public class PluginLayerEvent extends CommonLayerEvent {


    public PluginLayerEvent() {
        super(-9999);

    }

}
