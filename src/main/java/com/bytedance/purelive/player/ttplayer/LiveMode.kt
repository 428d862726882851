package com.bytedance.purelive.player.ttplayer

/**
 * Kind of stream a player plays.
 */
enum class LiveMode {
    VIDEO,
    AUDIO
}
