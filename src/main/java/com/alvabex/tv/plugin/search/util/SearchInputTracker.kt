/*
 * Collects the edits a user makes to the search text into one JSON log, then sends it as a
 * keyboard interaction event. recordTextChange adds to the log for each change, and report sends
 * it and starts a fresh log.
 */
package com.alvabex.tv.plugin.search.util

import com.alvabex.tv.plugin.search.event.SearchKeyboardInteractionEvent
import org.json.JSONObject

object SearchInputTracker {

    private var operationLog = JSONObject()

    /**
     * For each change it stores the latest query and counts one operation, even when the lengths
     * are equal. Text added or removed is appended to the path. For example, "ab" to "abc" gives "
     * c |", and then "abc" to "ab" adds " back c |". If one text does not contain the other, the
     * gap is empty.
     */
    fun recordTextChange(newText: String, oldText: String) {
        if (oldText == newText) return

        var path = operationLog.optString("operation_path", "")
        var times = operationLog.optInt("operation_times", 0)

        if (oldText.length > newText.length) {
            val gapText = if (oldText.contains(newText)) {
                oldText.replaceFirst(newText, "")
            } else {
                ""
            }
            path = "$path back $gapText |"
        } else if (oldText.length < newText.length) {
            val gapText = if (newText.contains(oldText)) {
                newText.replaceFirst(oldText, "")
            } else {
                ""
            }
            path = "$path $gapText |"
        }
        operationLog.putOpt("raw_query", newText)
        operationLog.putOpt("operation_path", path)
        operationLog.putOpt("operation_times", ++times)
    }

    fun report(source: String) {
        // Nothing is sent and the log is kept while no change has been counted.
        if (operationLog.optInt("operation_times", 0) <= 0) {
            return
        }

        val event = SearchKeyboardInteractionEvent()
        operationLog.putOpt("words_source", source)
        event.putAll(operationLog).send()
        // Starting a new object makes the next search begin with an empty path and zero count.
        operationLog = JSONObject()
    }
}
