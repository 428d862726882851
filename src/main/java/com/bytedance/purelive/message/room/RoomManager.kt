/*
 * Runs room enter and leave requests in a main-thread coroutine scope and reports the outcome to a
 * RoomEnterListener on the main thread. Enter and leave jobs are tracked separately: a new call
 * cancels only the pending job of its own kind, so a leave never cancels an enter.
 */
package com.bytedance.purelive.message.room

import com.bytedance.purelive.message.MessageConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object RoomManager {
    val instance get() = this

  /**
   * Scope and repository are created lazily, on the first enter or leave call.
   */
  private val scopeLazy = lazy { MainScope() }
  private val repositoryLazy = lazy { RoomRepository() }
  private val scope by scopeLazy
  private val repository by repositoryLazy
  private var enterJob: Job? = null
  private var leaveJob: Job? = null

  fun enterRoom(config: MessageConfig, listener: RoomEnterListener) {
    // Cancelling first means only the latest enter request can reach its listener.
    enterJob?.cancel()
    enterJob = scope.launch {
      val resp = repository.enterRoom(config)
      val room = resp?.room
      // An entry counts as successful only if a room came back with a non-zero id and an owner.
      if (room == null || room.roomId == 0L || room.owner == null) {
        // The status code falls back to 0 when no response could be parsed at all.
        listener.onEnterRoom(false, resp?.statusCode ?: 0)
      } else {
        listener.onEnterRoom(true, 0)
      }
    }
  }

  fun leaveRoom(config: MessageConfig, listener: RoomEnterListener) {
    leaveJob?.cancel()
    leaveJob = scope.launch {
      val resp = repository.leaveRoom(config)
      // Success here means only that the leave call returned a non-empty body; its content is not
      // inspected.
      listener.onRoomStateChanged(!resp.isNullOrEmpty())
    }
  }
}
