/*
 * Supplies a full-size video layer whose view is built lazily. When event type 100 or 112 arrives,
 * handleVideoEvent calls initLayer and then shows rootView. onCreateView builds, or on later calls
 * reuses, one FrameLayout holding two 1x1 tinted views pinned to opposite corners. rootView is
 * assigned only there, so initLayer has to run before rootView is read.
 */
package com.alvabex.tv.plugin.common.business.videolayer

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer

class InteractivePageBackgroundLayer : BaseVideoLateInitLayer() {

    /**
     * Declared lateinit and assigned only in onCreateView when it gets a non-null context, so
     * reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var rootView: FrameLayout

    /**
     * The stacking order is the position of LAYER_INTERACTIVE_PAGE_BG in the IVideoLayerType enum,
     * so reordering that enum moves this layer.
     */
    override fun getZIndex(): Int = IVideoLayerType.LAYER_INTERACTIVE_PAGE_BG.ordinal

    override fun getSupportEvents(): ArrayList<Int> {
        // These two types must stay in step with the when branch in handleVideoEvent, which acts
        // on the same two values.
        return arrayListOf(100, 112)
    }

    override fun onCreateView(context: Context?, inflater: LayoutInflater?): MutableList<Pair<View, RelativeLayout.LayoutParams>> {
        // Without a context no views can be built, so the base implementation's result is returned
        // and rootView stays unset.
        context ?: return super.onCreateView(context, inflater)

        // onCreateView can run more than once; the root frame is built only the first time and
        // reused, and its two dummy views are replaced on each call.
        if (!::rootView.isInitialized) {
            rootView = FrameLayout(context)
            rootView.visibility = View.VISIBLE
        }
        rootView.removeAllViews()

        // 右下角dummy view：width=1, height=1
        val bottomRightView= View(context).also {
            it.setBackgroundColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_4))
        }

        val bRLayoutParams = FrameLayout.LayoutParams(1, 1).also {
            it.gravity = Gravity.BOTTOM or Gravity.RIGHT
        }

        // 左上角dummy view：width=1, height=1
        val topLeftView= View(context).also {
            it.setBackgroundColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_4))
        }
        val tLLayoutParams = FrameLayout.LayoutParams(1, 1).also {
            it.gravity = Gravity.TOP or Gravity.LEFT
        }

        // hierarchy: parentFrame(root) -> topLeftView, bottomRightView
        rootView.addView(topLeftView, tLLayoutParams)
        rootView.addView(bottomRightView, bRLayoutParams)

        // The same frame instance is returned on every call and fills the parent in both
        // directions, so the two 1x1 views sit at the layer's outer corners.
        return mutableListOf(
            Pair(rootView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        )
    }

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        when (event?.type) {
            100 , 112 -> {
                initLayer() // 必须调用，不然View创建不出来
                // Visibility is set again on every matching event, not only on the first one.
                rootView.visibility = View.VISIBLE
            }
        }

        // Every event, matched or not, is passed on to the base class, and its result is returned.
        return super.handleVideoEvent(event)
    }

}
