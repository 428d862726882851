/*
 * Holds one action status change, its type being one of the three integer codes below.
 */
package com.alvabex.tv.plugin.action

class ActionStatusEvent(
        val type: Int,
        val id: String = "",
        val status: Boolean = false,
        val isDeleteAll: Boolean = false
) {
    /**
     * Nullable and filled by no constructor, so it stays null until a caller sets it.
     */
    var mIdList: ArrayList<String>? = null

    companion object {
        const val TYPE_ACTION_FOLLOW = 0
        const val TYPE_ACTION_LIKE = 1
        const val TYPE_ACTION_COLLECTION = 2
    }
}
