/*
 * Receives cast broadcasts and turns them into analytics events or host notifications. register()
 * attaches one reusable CastActionReceiver to the application for a single action, and onReceive
 * dispatches on the cast_action extra. Single events are reported inside onReceive, while batches
 * go to a ThreadPlus worker. Both paths end in reportEvent, which parses the params, adds a
 * session id and a duration, and applies the frequent-event switch. Start and stop actions reach
 * CastHostAbility only while the lelink landing setting is enabled.
 */
package com.alvabex.tv.plugin.cast_sink.biz.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.plugin.app.framework.leak.LaunchTraceUtils
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.projectcast.CastHostAbility
import com.alvabex.tv.plugin.projectcast.CastUtils
import org.json.JSONObject

object CastEventReporter {

    /**
     * Created lazily on the first registration and reused after that, so repeated register() calls
     * pass the same receiver instance to registerReceiver.
     */
    private var receiver: BroadcastReceiver? = null

    fun register() {
        registerLelinkReceiver()
    }

    // 监听乐联广播
    private fun registerLelinkReceiver() {
        // The filter matches only this one action; the actual command travels in the cast_action
        // extra.
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.cast.lelink")
        if (receiver == null) {
            receiver = CastActionReceiver()
        }
        HostApplicationUtils.getApplication().registerReceiver(receiver, intentFilter)
    }

    class CastActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val castAction = intent.getStringExtra("cast_action")
            val log = "收到投屏广播，castAction:$castAction"
            // Broadcasts without a cast_action extra are dropped here, and unknown values fall
            // through the when with no effect.
            if (castAction == null) return
            when (castAction) {
                "check_receiver_ok"-> {
                    // Answers the sender's probe so it can tell that this receiver is registered.
                    CastUtils.sendSuccessRegisterBroadcast()
                }
                "cast_events" -> { //批量上报日志
                    // The whole batch is parsed and logged on a ThreadPlus worker instead of
                    // inside onReceive.
                    ThreadPlus.submitRunnable(CastEventsTask(intent))
                }
                "cast_event" -> {
                    // Any exception while reading the extras or reporting is swallowed, so a bad
                    // single event never escapes onReceive.
                    try {
                        val eventName = intent.getStringExtra("event_name")
                        val eventParams = intent.getStringExtra("event_params")
                        reportEvent(eventName, eventParams)
                    } catch (e: Exception) {
                        val s = "cast event failed, exception: $e"
                    }
                }
                "cast_start"->{
                    try {
                        // With the landing setting off, start broadcasts are ignored without
                        // parsing the extras.
                        if (PluginSettings.inst().lelinkCastLandingEnable.enable()) {
                            val businessExtra = intent.getStringExtra("business_extra")
                            // A missing or malformed business_extra throws here and is caught
                            // below, so notifyCastStart is not called.
                            val exJson = JSONObject(businessExtra)
                            val castHostAbility: CastHostAbility = PluginServiceLocator.obtainService(
                                CastHostAbility::class.java
                            )
                            // optInt yields 0 when cast_content_type is absent, so only an
                            // explicit 2 forwards the JSON; for example, 0 or 1 both call
                            // notifyCastStart(1) with no extras.
                            val type = exJson.optInt("cast_content_type")
                            if ((type == 2)) {
                                castHostAbility.notifyCastStart(2, exJson)
                            } else {
                                castHostAbility.notifyCastStart(1)
                            }
                        }
                    } catch (e: Throwable) {
                        val s = "registerLeLinkBroadcastReceiver() action: $castAction, error: $e"
                    }
                }
                "cast_stop"->{
                    try {
                        if (PluginSettings.inst().lelinkCastLandingEnable.enable()) {
                            val businessExtra = intent.getStringExtra("business_extra")
                            val exJson = JSONObject(businessExtra)
                            val castHostAbility: CastHostAbility = PluginServiceLocator.obtainService(
                                CastHostAbility::class.java
                            )
                            // This follows the same content-type rule as cast_start: only type 2
                            // passes exJson on to notifyCastEnd.
                            val type = exJson.optInt("cast_content_type")
                            if ((type == 2)) {
                                castHostAbility.notifyCastEnd(2,exJson)
                            } else {
                                castHostAbility.notifyCastEnd(1)
                            }
                        }
                    } catch (e: Throwable) {
                        val s = "registerLeLinkBroadcastReceiver() action: $castAction, error: $e"
                    }
                }
            }
        }

        /**
         * Holds the Intent for the worker thread and reports the parallel name and params lists
         * pair by pair, in list order.
         */
        class CastEventsTask(private val intent: Intent) : Runnable {
            override fun run() {
                try {
                    val eventNames = intent.getStringArrayListExtra("event_name")
                    val eventParams = intent.getStringArrayListExtra("event_params")
                    // The loop runs over the names: a shorter params list gives the missing
                    // entries an empty string, and params beyond the last name are ignored.
                    for (i in eventNames.indices) {
                        val eventName: String? = eventNames.getOrNull(i)
                        val eventParam: String = eventParams.getOrNull(i) ?: ""
                        if (eventName != null) {
                            reportEvent(eventName, eventParam)
                        }
                    }
                } catch (e: Throwable) {
                    val s = "cast event failed, exception: $e"
                }
            }
        }
    }

    private fun reportEvent(eventName: String, eventParams: String) {
        // The debug event skips JSON parsing and enrichment, and its raw params are sent only
        // while frequent events are enabled.
        if ("xsg_cast_debug_event" == eventName) {
            if (CastUtils.frequentEventEnable()) {
                AppLogCompat.onEventV3(eventName, eventParams)
            }
            return
        }
        // JSONObject throws on unparsable params, and both callers catch that.
        val jsonObject = JSONObject(eventParams)
        addSessionId(jsonObject)
        val currentTime = jsonObject.optLong("current_time")
        // optLong gives 0 when current_time is missing, so a duration is added only for a positive
        // value; for example, current_time 15000 with an app start time of 10000 adds duration
        // 5000.
        if (currentTime > 0) {
            jsonObject.put("duration", computeDuration(currentTime))
        }
        // Events flagged is_frequently_event share the debug event's gate, while unflagged events
        // are always sent.
        if (jsonObject.optBoolean("is_frequently_event", false)) {
            if (CastUtils.frequentEventEnable()) {
                AppLogCompat.onEventV3(eventName, jsonObject)
            }
        } else {
            AppLogCompat.onEventV3(eventName, jsonObject)
        }
    }

    private fun computeDuration(currentTime: Long): Long {
        val startTime = LaunchTraceUtils.getAppStartTime() ?: 0L
        // Returns 0 instead of a raw timestamp when the app start time is null or not positive.
        return if (startTime > 0) currentTime - startTime else 0L
    }

    private fun addSessionId(jsonObject: JSONObject) {
        try {
            // A failed put is swallowed, so the event is still reported, just without session_id.
            jsonObject.put("session_id", CastUtils.getSessionId())
        } catch (e: Exception) {
            val message = "addCommonParams: $e"
        }
    }

}
