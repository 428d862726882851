/*
 * Layer event with the fixed type 9999 that carries a cover image URL, set once at construction
 * and read-only after that.
 */
package com.alvabex.tv.plugin.smallvideo.layer.cover;

import com.ss.android.videoshop.event.CommonLayerEvent;

public final class CoverEvent extends CommonLayerEvent {
    private final String coverUrl;

    public CoverEvent(String coverUrl) {
        super(9999);
        this.coverUrl = coverUrl;
    }

    public final String getCoverUrl() {
        return this.coverUrl;
    }
}
