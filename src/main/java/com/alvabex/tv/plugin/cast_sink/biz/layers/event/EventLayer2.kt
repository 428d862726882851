/*
 * Turns remote-control key clicks into playback commands without drawing anything. It subscribes
 * only to event 601. When that event is a KeyCodeClickEvent for Enter or D-pad center and the
 * video is playing, it runs command 208 and then notifies event 10004; other keys do nothing. Each
 * event is still forwarded to the base layer.
 */
package com.alvabex.tv.plugin.cast_sink.biz.layers.event

import android.content.Context
import android.util.Pair
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.alvabex.tv.plugin.cast_sink.biz.layers.CastVideoLayerType
import com.ss.android.videoshop.command.BaseLayerCommand
import com.ss.android.videoshop.event.CommonLayerEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.event.KeyCodeClickEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer

internal class EventLayer2 : BaseVideoLayer(){
    override fun getZIndex(): Int {
        return CastVideoLayerType.LAYER_TYPE_EVENT.ordinal
    }

    /**
     * An anonymous ArrayList subclass fills in 601 at construction, and the same instance is
     * returned every time.
     */
    private val keyEventFilter = object : ArrayList<Int>() {
        init {
            add(601)
        }
    }

    override fun getSupportEvents(): ArrayList<Int> {
        return keyEventFilter
    }

    override fun onCreateView(
        context: Context,
        inflater: LayoutInflater?
    ): MutableList<Pair<View, RelativeLayout.LayoutParams>>? {
        // Returning null gives the layer no view of its own.
        return null
    }

    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        // Both the type and the class must match; a 601 event of another class is ignored.
        if (event.type == 601 && event is KeyCodeClickEvent) {
            handleKeyCode(event.keyCode)
        }
        return super.handleVideoEvent(event)
    }

    private fun handleKeyCode(keyCode: Int) {
        when (keyCode) {
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                // Nothing happens when the video is not playing.
                if (videoStateInquirer.isPlaying) {
                    execCommand(BaseLayerCommand(208))
                    // The event is sent only after the command has been issued.
                    notifyEvent(CommonLayerEvent(10004))
                }
            }
        }
    }
}
