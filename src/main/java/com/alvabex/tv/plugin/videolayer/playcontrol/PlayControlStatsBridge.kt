/*
 * Implements PlayControlEventSender by passing every call, with its arguments unchanged, to a
 * PlayControlReporter method. It keeps no state and adds no logic of its own.
 */
package com.alvabex.tv.plugin.videolayer.playcontrol

import com.alvabex.tv.plugin.service.playevent.PlayControlEventSender
import org.json.JSONObject

class PlayControlStatsBridge : PlayControlEventSender {

    override fun sendPlayEvent(str: String?, aId: Long?, subcategoryName: String?, id: Int?, eventType: Int, category: String?, value: String?) {
        PlayControlReporter.reportPgcWithSource(str, aId,
                subcategoryName, id, eventType,
                category, value)
    }

    override fun sendPlayControlClarityEvent(eventV3: String?, switchType: Int, position: Int, jsonParams: JSONObject?) {
        PlayControlReporter.reportClaritySwitch(eventV3, switchType, position, jsonParams)
    }

    /**
     * The value goes straight to reportSeekTo.
     */
    override fun onPlayControl(showPassCodePortrait: Int) {
        PlayControlReporter.reportSeekTo(showPassCodePortrait)
    }

    override fun sendPlayControlEvent(eventV3: String?, position: Int, direction: Int) {
        PlayControlReporter.reportSkip(eventV3, position, direction)
    }

    /**
     * The key and value are reported as a choose click.
     */
    override fun setPlayInfo(key: String?, value: String?) {
        PlayControlReporter.reportChooseClick(key, value)
    }

    /**
     * The JSON object is only handed to addBaseParams; nothing else is done with it here.
     */
    override fun sendJsonEvent(params: JSONObject) {
        PlayControlReporter.addBaseParams(params)
    }

}
