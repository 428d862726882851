/*
 * Callbacks for live playback start, stop and keyed data changes.
 */
package com.alvabex.tv.plugin.cast_sink.biz.live;

public interface LiveListener {
    void onPlayStart();

    void onPlayStop();

    void onDataChanged(String key, String data);
}
