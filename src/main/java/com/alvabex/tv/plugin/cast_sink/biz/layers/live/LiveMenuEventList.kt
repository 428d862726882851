/*
 * Fixed set of event types that LiveMenuLayer returns from getSupportEvents.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.live

class LiveMenuEventList : ArrayList<Int>() {
    init {
        add(601)
        add(115)
        add(100)
        add(102)
        add(105)
        add(106)
        add(111)
        add(112)
    }
}
