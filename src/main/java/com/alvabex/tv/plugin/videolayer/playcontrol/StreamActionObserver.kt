/*
 * Observer that casts each changed value to StreamActionBean and passes it to handleStreamAction.
 */
package com.alvabex.tv.plugin.videolayer.playcontrol

import com.alvabex.tv.plugin.library.common.model.StreamActionBean
import com.alvabex.vmmapping.ChangeObserver

class StreamActionObserver : ChangeObserver<Any?> {

    /**
     * A null value or any other type makes the cast throw.
     */
    override fun onChanged(data: Any?) {
        handleStreamAction(data as StreamActionBean)
    }

    fun handleStreamAction(actionBean: StreamActionBean) {

    }
}
