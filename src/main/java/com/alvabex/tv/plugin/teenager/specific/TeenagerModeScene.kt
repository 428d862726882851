/*
 * Supplies a scene whose sole content is one teenager-mode view, set up from two extras of the
 * hosting activity's intent.
 */
package com.alvabex.tv.plugin.teenager.specific

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.teenager.specific.view.TeenagerModeBaseView

class TeenagerModeScene : TvBaseScene() {
  private var modeView: ViewGroup? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup,
    savedInstanceState: Bundle?
  ): View? {
    // Defaults to 0 when the activity, intent or extras are absent; 0 is FirstEnter's ordinal, and
    // TeenagerUiImpl fills this same key.
    val mode = activity?.intent?.extras?.getInt("teenager_bundle_mode") ?: 0
    val isBlocked =
      activity?.intent?.extras?.getBoolean(
        "is_blocked_by_anti_addiction",
        false
      ) ?: false
    modeView = TeenagerModeBaseView(activity, null, 0, mode, isBlocked)
    return modeView!!
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
  }
}
