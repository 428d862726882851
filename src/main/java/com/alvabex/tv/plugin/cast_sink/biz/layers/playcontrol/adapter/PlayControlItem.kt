/*
 * Holds a tab position and name, defaulting to -1 and empty.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.playcontrol.adapter

class PlayControlItem(var index: Int = -1, var tabName: String = "")
