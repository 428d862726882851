/*
 * Declares result codes, each fixed to an integer value, and an event record whose eventId Gson
 * maps from the JSON key event_id; its toString lists each declared field by reflection, e.g.
 * EventRecord(eventId=abc).
 */
package com.bytedance.android.livesdkapi.calendar

import com.google.gson.annotations.SerializedName

interface ICalendarManager {


    enum class ErrorCode(val value: Int) {
        Unknown(-1),
        Success(1),
        NoPermission(10000),
        ArgumentError(10001),
        NoAccount(10002),
        NotFound(10003),
        AlreadyExists(10004)
    }

    class EventRecord {
        @SerializedName("event_id")
        private var eventId: String = ""

        override fun toString(): String {
            return EventRecord::class.java.declaredFields.joinToString(prefix = "EventRecord(", postfix = ")") { field ->
                field.isAccessible = true
                "${field.name}=${field.get(this)}"
            }
        }
    }

}
