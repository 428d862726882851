/*
 * Performs the HTTP calls for entering and leaving a live room, building each request against the
 * live service's host and running it on the IO dispatcher. Both calls send the same body
 * parameters from buildCommonHeaders and carry the room id as a header. Exceptions from the
 * network client or from parsing are swallowed, so callers get null instead of an exception.
 * enterRoom parses the JSON into a RoomResponse, while leaveRoom returns the raw string.
 */
package com.bytedance.purelive.message.room

import android.content.res.Resources
import com.bytedance.purelive.LiveService
import com.bytedance.purelive.message.MessageConfig
import com.bytedance.purelive.message.json.GsonProvider
import com.bytedance.purelive.player.util.MainThread
import com.ss.ugc.live.sdk.msg.network.HttpRequest
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RoomRepository {

  /**
   * Returns the raw response string, or null if the request threw.
   */
  suspend fun leaveRoom(config: MessageConfig) = withContext(Dispatchers.IO) {
    var response: String? = null
    val live = MainThread.getLiveService()
    val host = live.getHost()
    val request = HttpRequest.Builder()
        .setUrl("https://" + host + "/webcast/openapi/room/leave/")
        .setQueryParams(mapOf("response-format" to "json"))
        .setBodyParams(buildCommonHeaders(live))
        .setHeaders(mapOf("room_id" to config.roomId.toString()))
        .build()

    // Any exception leaves response null; RoomManager treats null or empty as a failed leave.
    try {
      val httpClient = live.networkClient
      response = httpClient.toJson(request)
    } catch (e: Exception) {
    }

    response
  }

  /**
   * Returns a RoomResponse, or null if either the request or the Gson parse threw.
   */
  suspend fun enterRoom(config: MessageConfig) = withContext(Dispatchers.IO) {
    var response: RoomResponse? = null
    val live = MainThread.getLiveService()
    val host = live.getHost()
    val request = HttpRequest.Builder()
        .setUrl("https://" + host + "/webcast/openapi/room/enter/")
        .setQueryParams(mapOf("response-format" to "json"))
        .setBodyParams(buildCommonHeaders(live))
        .setHeaders(mapOf(
            "room_id" to config.roomId.toString(),
            "hold_living_room" to "1",
            "is_login" to "0",
            "enter_from_uid_by_shared" to "0"
        ))
        .build()

    try {
      val httpClient = live.networkClient
      val resp = httpClient.toJson(request)
      // The parse runs inside the same try, so malformed JSON ends in null just like a network
      // failure.
      response = GsonProvider.getGson().fromJson(resp, RoomResponse::class.java)
    } catch (e: Exception) {
    }
    response
  }

  /**
   * A fresh map is built for every request, so each request gets its own copy of these values.
   */
  private fun buildCommonHeaders(liveService: LiveService): Map<String, String> {
    return mutableMapOf<String, String>().apply {
      put("webcast_sdk_version", "1890")
      // The language value comes from the fixed Locale.CHINA constant, while the locale on the
      // next line comes from the device's system configuration.
      put("webcast_language", Locale.CHINA.language)
      put("webcast_locale", Resources.getSystem().configuration.locale.toString())
      put("webcast_gps_access", "2")
      put("webcast_app_id", liveService.webcastAppId.toString())
      put("app_name", liveService.appName)
    }
  }
}
