/*
 * Pairs a fixed play info proxy with a mutable play trace that starts as null.
 */
package com.alvabex.tv.plugin.cast_sink.biz.playinfo

import com.alvabex.tv.aidl.cast.PlayInfoProxy
import com.alvabex.tv.plugin.cast_sink.biz.playquality.CastPlayTrace

class PlayInfoController(val playInfoProxy: PlayInfoProxy) {

    var playQuality: CastPlayTrace? = null

}
