/*
 * Subscribes to JSONObject results and passes each one to handleJson, whose body is empty;
 * completion and errors are ignored.
 */
package com.alvabex.tv.plugin.action

import com.alvabex.lightrx.Subscriber
import org.json.JSONObject

class JsonSubscriber internal constructor() : Subscriber<JSONObject>() {
    override fun onCompleted() {
    }

    override fun onError(e: Throwable) {
    }

    override fun onNext(t: JSONObject) {
        handleJson(t)
    }

    fun handleJson(jsonObject: JSONObject) {
    }
}
