/*
 * Root scene that only supplies an empty FrameLayout filling its parent, so CastActivity's
 * navigation can push the real play or live scenes on top.
 */
package com.alvabex.tv.plugin.cast_sink.biz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alvabex.tv.plugin.scene.TvBaseScene

class CastContainerScene: TvBaseScene () {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View? {
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        val frameLayout = FrameLayout(container.context)
        frameLayout.layoutParams = layoutParams
        return frameLayout
    }
}
