/*
 * Holds one log rule: its minimum level, the sink that writes records, and an optional event name.
 */
package com.alvabex.tv.plugin.library.common.utility.log

import com.alvabex.tv.plugin.library.common.utility.log.api.LoggerBase

data class LogConfig(val level: Int,
                     val impl: LoggerBase,
                     val eventName: String?)
