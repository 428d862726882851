/*
 * Scene base class that can drop one layout level by moving the content frame's children directly
 * into the decor view. This runs after the normal view setup, and only when the plugin setting is
 * on and the decor and content views are distinct FrameLayouts.
 */
package com.alvabex.tv.plugin.library.common.ui.layout

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.bytedance.scene.group.x30_b
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PluginSettings
import java.util.ArrayList

abstract class ReducedLayoutScene : x30_b() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (DebugUtils.isBuildDebug()) {
            view.setTag(R.id.bytedance_scene_view_scene_tag, this)
        }
        super.onViewCreated(view, savedInstanceState)

        if (!PluginSettings.inst().mReduceLayoutHierarchyEnabled.enable()) {
            return
        }
        val decorView = activity?.window?.decorView
        if (decorView !is FrameLayout) {
            return
        }
        val contentViewGroup = decorView.findViewById<View>(android.R.id.content)
        if (contentViewGroup !is FrameLayout) {
            return
        }
        if (decorView == contentViewGroup) {
            return
        }
        // Move the content children directly into the decor view to drop one layout level
        val children = ArrayList<View>()
        for (index in 0 until contentViewGroup.childCount) {
            children.add(contentViewGroup.getChildAt(index))
        }
        decorView.removeAllViews()
        // The children must be detached from the content frame before addView, because addView
        // rejects a view that still has a parent.
        contentViewGroup.removeAllViews()
        children.forEach {
            decorView.addView(it)
        }
        // The decor view takes over the content id, so later lookups of android.R.id.content find
        // the new parent.
        decorView.id = android.R.id.content
    }

}
