/*
 * Carries a follow, like or collection status change for one item id, or for many ids, as an
 * event.
 */
package com.alvabex.tv.plugin.service.action

import java.util.ArrayList

class ActionStatusEvent(val type: Int, val id: String = "", val status: Boolean = false, val isDeleteAll: Boolean = false) {

    companion object {

        const val TYPE_ACTION_FOLLOW = 0

        const val TYPE_ACTION_LIKE = 1

        const val TYPE_ACTION_COLLECTION = 2

    }

    /**
     * Null unless set after construction, since the constructor never fills it.
     */
    var mIdList: ArrayList<String>? = null

}
