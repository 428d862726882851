/*
 * Word and id pair, whose equals and hashCode also include the mutable hasReportEvent.
 */
package com.alvabex.tv.plugin.library.common.model.resp

data class WordData(val word: String = "", val id: String = "", var hasReportEvent: Boolean = false)
