/*
 * Tags the scene onto its view in debug builds. Then, when a settings switch is on, it moves every
 * child of the content FrameLayout straight onto the decor view and gives the decor view the
 * content id, which removes one layout level.
 */
package com.alvabex.tv.plugin.scene

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.bytedance.scene.Scene
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PluginSettings

abstract class TvBaseScene : Scene() {
    override fun onViewCreated(view: View, bundle: Bundle?) {
        if (DebugUtils.isBuildDebug()) {
            view.setTag(R.id.bytedance_scene_view_scene_tag, this)
        }
        super.onViewCreated(view, bundle)

        if (!PluginSettings.inst().mReduceLayoutHierarchyEnabled.enable()) {
            return
        }

        val decorView = activity?.window?.decorView
        if (decorView !is FrameLayout) {
            return
        }

        val element = decorView.findViewById<View?>(android.R.id.content)
        if (element !is FrameLayout) {
            return
        }

        if (decorView == element) {
            return
        }

        // 将content中的子View移到decorView上，减少一层布局
        val views = mutableListOf<View>()
        for (i in 0 until element.childCount) {
            views.add(element.getChildAt(i))
        }

        // Both parents are emptied before the children are added back, because a view that still
        // has a parent cannot be added to another one.
        decorView.removeAllViews()
        element.removeAllViews()

        views.forEach {
            decorView.addView(it)
        }
        decorView.id = android.R.id.content
    }
}
