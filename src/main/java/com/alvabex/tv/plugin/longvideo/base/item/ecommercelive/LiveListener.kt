package com.alvabex.tv.plugin.longvideo.base.item.ecommercelive

/**
 * Told by EcommerceLiveBlockLayer how the live room of its element fares, so the element can show
 * or cover its preview.
 */
interface LiveListener {
    /** The live preview is no longer shown. */
    fun onHideLive()

    /** The anchor left or the live ended; the cover stands in for the preview. */
    fun onLeave()

    /** The anchor is back; the preview shows again. */
    fun onBack()
}
