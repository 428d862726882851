/*
 * Decodes a UTF-8 JSON payload into a NotifyMessage. The upper-cased type field picks the
 * subclass, and Gson parses the data field's text into it. The result is copied with the caller's
 * channel flag, which overrides any value in the JSON. Any failure in these steps yields null.
 */
package com.alvabex.tv.plugin.connection.business.internal.parser

import com.bytedance.common.utility.Logger
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider
import com.alvabex.tv.plugin.connection.business.notify.NotifyMessage
import com.alvabex.tv.plugin.connection.business.notify.NotifyMessageTypeKey
import org.json.JSONObject

/**
 * 解析通知消息
 */
fun ByteArray.parseToNotify(fromUserChannel: Boolean): NotifyMessage? {

    val string = String(this, Charsets.UTF_8)
    return try {
        val jsonObject = JSONObject(string)
        val type = jsonObject.optString("type", "").toUpperCase()
        // An unknown or empty type makes valueOf throw, and the catch turns that into null; for
        // example, "ad" upper-cases to AD and matches.
        val typeKey = NotifyMessageTypeKey.valueOf(type)
        // If data is missing, optString returns an empty string, Gson returns null for it, and the
        // copy call then throws into the catch.
        val data = jsonObject.optString("data", "")
        when (typeKey) {
            NotifyMessageTypeKey.COMMON -> GsonProvider.getGson().fromJson(
                data,
                NotifyMessage.CommonNotifyMessage::class.java
            ).copy(isFromUserChannel = fromUserChannel)

            NotifyMessageTypeKey.AD -> GsonProvider.getGson().fromJson(
                data,
                NotifyMessage.AdNotifyMessage::class.java
            ).copy(isFromUserChannel = fromUserChannel)
        }

    } catch (e: Exception) {
        Logger.d("parseToNotify", "消息解析失败！")
        null
    }
}
