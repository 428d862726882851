/*
 * Holds the event types MenuLayer subscribes to, filled once in the constructor, along with a
 * reference to that layer.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.menu;

import java.util.ArrayList;

class MenuSupportEvents extends ArrayList<Integer> {
    final MenuLayer menuLayer;

    MenuSupportEvents(MenuLayer menuLayer) {
        this.menuLayer = menuLayer;
        add(115);
        add(100);
        add(105);
        add(102);
        add(10002);
        add(601);
        add(106);
    }
}
