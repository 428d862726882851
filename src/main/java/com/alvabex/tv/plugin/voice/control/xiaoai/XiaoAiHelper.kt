/*
 * Connects an Activity to a voice agency service and turns its requests into app voice commands.
 * bindToActivity builds an AgencyConnector around a XiaoAiAgencyProcessor and ties connect,
 * disconnect and release to the activity's resume, pause and destroy events. Each request the
 * processor receives is logged through reportVoiceInput. It is then passed to VoiceCommandRouter
 * with an AgencyResultCallback, which sends an "ok" result back to the request's listener.
 */
package com.alvabex.tv.plugin.voice.control.xiaoai

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.os.Bundle
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.voice.control.VoiceCommandRouter
import com.alvabex.tv.plugin.voice.control.VoiceControlCallback
import com.ss.android.videoshop.context.VideoContext
import com.xiaomi.voicecontrol.aigency.AgencyProcessor
import com.xiaomi.voicecontrol.aigency.IAgencyListener
import org.json.JSONObject

object XiaoAiHelper {

    fun bindToActivity(activity: Activity) {
        // When the setting is off, nothing is created or observed, so the activity never gets a
        // connector.
        if (PluginSettings.inst().mEnableXiaoAi.enable() == false) {
            return
        }
        // There is one connector per bound activity. The observer below is its only caller of
        // connect, so it connects only while the activity is resumed and only when the activity is
        // a LifecycleOwner.
        val agencyConnector =
                AgencyConnector(activity, XiaoAiAgencyProcessor(
                        activity
                ))
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                agencyConnector.connect()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                agencyConnector.disconnect()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                // Release runs once at destroy, and the observer then removes itself so the
                // destroyed activity stops sending it events.
                agencyConnector.release()
                (activity as? LifecycleOwner)?.lifecycle?.removeObserver(this)
            }
        })
    }

    class XiaoAiAgencyProcessor(val activity: Activity) : AgencyProcessor() {
        override fun onGetRequestAsync(op: String?, extra: Bundle?, listener: IAgencyListener?) {
            // On test channels the raw op is shown as a toast, so arriving requests can be checked
            // on screen.
            if (DebugUtils.isTestChannel()) {
                ToastUtils.showCenterToast(activity, op)
            }
            if (op != null) {
                // Report the first slot value that is set, or an empty string
                val value = when {
                    extra == null -> {
                        ""
                    }
                    // Bundle.getInt returns 0 for a missing key, so a slot that is really 0 counts
                    // as unset. For example, index 0 with abs_pos 30 reports "30".
                    extra.getInt("index") != 0 -> {
                        extra.getInt("index").toString()
                    }
                    extra.getInt("abs_pos") != 0 -> {
                        extra.getInt("abs_pos").toString()
                    }
                    extra.getInt("rel_pos") != 0 -> {
                        extra.getInt("rel_pos").toString()
                    }
                    extra.getFloat("speed") != 0f -> {
                        extra.getFloat("speed").toString()
                    }
                    // getString gives null for a missing key, and null differs from "", so a
                    // missing resolution enters this branch and the elvis turns it into "".
                    extra.getString("resolution") != "" -> {
                        extra.getString("resolution") ?: ""
                    }
                    else -> {
                        ""
                    }
                }
                reportVoiceInput(op, value)
                // Requests with a null op are neither logged nor routed, and their listener gets
                // no reply.
                VoiceCommandRouter.handleVoiceCommand(activity, op, extra,
                        AgencyResultCallback(
                                listener
                        )
                )
            }
        }

        /**
         * Every data query gets an empty Bundle, whatever the key.
         */
        override fun onQueryData(key: String?, extra: Bundle?): Bundle {
            return Bundle()
        }

        /**
         * Adapts the router's callback to the agency listener. The reply is sent under the command
         * name and carries the request_id taken from the callback's extra (null if absent) plus a
         * fixed "ok" message.
         */
        class AgencyResultCallback(val listener: IAgencyListener?) : VoiceControlCallback {
            override fun onCommand(cmd: String, extra: Bundle?, videoContext: VideoContext?) {
                listener?.let {
                    val bundle = Bundle()
                    bundle.putString("request_id", extra?.getString("request_id"))
                    bundle.putString("response_msg", "ok")
                    it.onGetResult(cmd, bundle)
                }
            }
        }
    }

    /**
     * Sends one voice_input_done event whose input_key is the op and whose input_value is the slot
     * string chosen by the caller.
     */
    fun reportVoiceInput(op: String, extra: String) {
        val obj =
                JSONObject().apply {
                    put("input_key", op)
                    put("input_value", extra)
                }
        AppLogCompat.onEventV3("voice_input_done", obj)
    }
}
