package com.bytedance.android.livesdkapi.depend.model.live;

/**
 * Kind of live stream; the ordinal travels as the stream type extra.
 */
public enum LiveMode {
    VIDEO,
    AUDIO,
    THIRD_PARTY,
    SCREEN_RECORD,
    OFFICIAL_ACTIVITY
}
