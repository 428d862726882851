package com.alvabex.tv.plugin.common.business.longvideo.collection;

import com.alvabex.tv.plugin.library.common.model.Episode;

/**
 * Remembers the episode whose collection button was last pressed, recorded before the toggle
 * request is sent.
 */
public final class CollectionRecorder {
    private static final CollectionRecorder INSTANCE = new CollectionRecorder();

    private Episode lastEpisode;

    public static CollectionRecorder getInstance() {
        return INSTANCE;
    }

    public void record(Episode episode) {
        lastEpisode = episode;
    }
}
