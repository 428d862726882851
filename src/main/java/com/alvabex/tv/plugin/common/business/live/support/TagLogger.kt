/*
 * Wraps Logger info and error calls so that every message from one instance carries the tag fixed
 * when forTag created it.
 */
package com.alvabex.tv.plugin.common.business.live.support

import com.bytedance.common.utility.Logger

class TagLogger private constructor(private val tag: String) {

    fun info(msg: String) {
        Logger.i(tag, msg)
    }

    fun error(msg: String) {
        Logger.e(tag, msg)
    }

    companion object {
        @JvmStatic
        fun forTag(tag: String) = TagLogger(tag)
    }
}
