/*
 * Gives play-control lists two focus helpers: a shared listener that moves a focused view right by
 * VUIUtils.dp2px(2f) and back to 0 when focus leaves, and a runnable that sets a list's focus
 * position before requesting focus.
 */
package com.alvabex.tv.plugin.video.videolayers.playcontrol

import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.library.common.model.StreamActionBean
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.vmmapping.ChangeObserver as Observer2
import kotlin.jvm.internal.Ref

class UnifiedPlayControlLayout {
  object FocusScaleListener : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
      if (hasFocus) {
        v.translationX = VUIUtils.dp2px(2f).toFloat()
      } else {
        v.translationX = 0f
      }
    }
  }

  class StreamActionListener constructor(): Observer2<StreamActionBean> {
    override fun onChanged(actionBean: StreamActionBean) {
    }
  }

  class FocusRequestRunnable(private val group: ViewGroup?,
                             private val position: Ref.IntRef):Runnable{
    override fun run() {
      (group as CommonRecyclerView?)?.currentFocusPosition = position.element
      group?.requestFocus()
    }
  }
}
