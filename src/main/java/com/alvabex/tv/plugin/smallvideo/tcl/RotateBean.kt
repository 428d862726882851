/*
 * Carries a stream list and the playing index between rotate scenes.
 */
package com.alvabex.tv.plugin.smallvideo.tcl

import com.alvabex.tv.plugin.library.common.model.StreamBean

data class RotateBean(val sharedData: List<StreamBean>, val curPlayIndex: Int)
