/*
 * Answers RoomPlayerState from the pull-stream hub it extends. Muted, video size, playing,
 * prepared, error message and SEI return the inherited LiveData objects themselves, so a value the
 * player posts to the hub is the value state observers see.
 */
package com.bytedance.android.live.livepullstream.api

import android.arch.lifecycle.MutableLiveData
import com.bytedance.android.livesdkapi.roomplayer.RoomPlayerState

/**
 * The event hub of one room player, also read as its RoomPlayerState.
 */
class PlayerEventHub : PullStreamEventHub(), RoomPlayerState {
    /**
     * These four belong only to this class and have no counterpart among the hub's events.
     */
    private val error = MutableLiveData<Boolean>()
    private val loading = MutableLiveData<Boolean>()
    private val title = MutableLiveData<String>()
    private val coverUrl = MutableLiveData<String>()

    /**
     * Muted is the hub's audioMute under another name.
     */
    override fun getMuted(): MutableLiveData<Boolean> = audioMute

    override fun getError(): MutableLiveData<Boolean> = error

    override fun getLoading(): MutableLiveData<Boolean> = loading

    override fun getVideoSize(): MutableLiveData<Pair<Int, Int>> = videoSize

    override fun getTitle(): MutableLiveData<String> = title

    override fun getCoverUrl(): MutableLiveData<String> = coverUrl

    override fun getPlaying(): MutableLiveData<Boolean> = playing

    override fun getPrepared(): MutableLiveData<Boolean> = prepared

    override fun getErrorMessage(): MutableLiveData<String> = errorMessage

    override fun getSei(): MutableLiveData<String> = seiMessage
}
