/*
 * Posted as a Runnable to restore focus in a list: it sets the list's focus index, then requests
 * focus for it.
 */
package com.alvabex.tv.plugin.videolayer.playcontrol

import android.view.ViewGroup
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import kotlin.jvm.internal.Ref

class FocusViewTask internal constructor(private val group: ViewGroup?, private val ref: Ref.IntRef) : Runnable {

    override fun run() {
        (group as CommonRecyclerView?)?.currentFocusPosition = ref.element
        group?.requestFocus()
    }
}
