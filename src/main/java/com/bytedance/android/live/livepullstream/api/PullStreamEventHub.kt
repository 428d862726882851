/*
 * Holds one MutableLiveData per pulled-stream event, so the player can post values and observers
 * can watch each event separately. Each starts with no value, so getValue is null until the first
 * set. PlayerEventHub extends this class and hands several of these same objects out as its room
 * player state.
 */
package com.bytedance.android.live.livepullstream.api

import android.arch.lifecycle.MutableLiveData
import org.json.JSONObject

/**
 * What a pulled stream reports, one live value per event, set by the player and observed by the
 * room.
 */
open class PullStreamEventHub {
    @JvmField
    val prepared = MutableLiveData<Boolean>()
    @JvmField
    val firstFrame = MutableLiveData<Boolean>()
    @JvmField
    val renderStarted = MutableLiveData<Boolean>()
    @JvmField
    val playing = MutableLiveData<Boolean>()
    @JvmField
    val started = MutableLiveData<Boolean>()
    @JvmField
    val stopped = MutableLiveData<Boolean>()
    @JvmField
    val completion = MutableLiveData<Boolean>()
    @JvmField
    val interrupted = MutableLiveData<Boolean>()
    @JvmField
    val audioMute = MutableLiveData<Boolean>()
    @JvmField
    val playingFlag = MutableLiveData<Boolean>()
    @JvmField
    val renderingFlag = MutableLiveData<Boolean>()
    @JvmField
    val pauseState = MutableLiveData<Boolean>()
    @JvmField
    val startState = MutableLiveData<Boolean>()
    @JvmField
    val stopState = MutableLiveData<Boolean>()
    @JvmField
    val stallStart = MutableLiveData<Boolean>()
    @JvmField
    val stallEnd = MutableLiveData<Boolean>()
    @JvmField
    val videoRenderStall = MutableLiveData<Int>()
    @JvmField
    val audioRenderStall = MutableLiveData<Int>()
    /**
     * Two Ints as a Kotlin Pair, which PlayerEventHub's getVideoSize returns unchanged.
     */
    @JvmField
    val videoSize = MutableLiveData<Pair<Int, Int>>()
    @JvmField
    val seiMessage = MutableLiveData<String>()
    @JvmField
    val errorMessage = MutableLiveData<String>()
    @JvmField
    val monitorLog = MutableLiveData<JSONObject>()
}
