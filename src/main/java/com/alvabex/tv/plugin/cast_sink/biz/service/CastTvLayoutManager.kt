/*
 * Adapts the plugin's TvLinearLayoutManager to ICastTvLayoutManager. One manager is built from the
 * constructor arguments and every method forwards to it, so the instance returned by
 * getTvLinearLayoutManager shares state with the setters.
 */
package com.alvabex.tv.plugin.cast_sink.biz.service

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import com.alvabex.tv.plugin.service.cast.ICastTvLayoutManager
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager

class CastTvLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    ICastTvLayoutManager {

    /**
     * Built once per adapter, so the focus and scroll settings made through this class all land on
     * this manager.
     */
    private val layoutManager = TvLinearLayoutManager(context, orientation, reverseLayout)

    override fun getTvLinearLayoutManager(): LinearLayoutManager {
        return layoutManager
    }

    override fun setFocusCenter(focusCenter: Boolean) {
        layoutManager.setFocusCenter(focusCenter)
    }

    /**
     * This overload also forwards the smooth flag with the centring choice.
     */
    override fun setFocusCenter(centerFocus: Boolean, smooth: Boolean) {
        layoutManager.setFocusCenter(centerFocus, smooth)
    }

    override fun isFocusCenter(): Boolean {
        return layoutManager.isFocusCenter
    }

    override fun setInvalidateWhenFocus(value: Boolean) {
        layoutManager.setInvalidateWhenFocus(value)
    }

    override fun scrollToPositionWithOffset(position: Int, offset: Int) {
        layoutManager.scrollToPositionWithOffset(position, offset)
    }

    override fun setEnableSmoothScroll(enable: Boolean) {
        layoutManager.setEnableSmoothScroll(enable)
    }

}
