/*
 * Carries a show mode, a rank in a list and one content source, chosen by constructor: an album,
 * an episode, an album with an episode, or a stream; every source that constructor does not take
 * is set to null, so a receiver must check which one is present.
 */
package com.alvabex.tv.plugin.common.business.longvideo.event;

import android.content.Context;

import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.StreamBean;

public class DetailReloadEvent {

    public final int showMode;
    public final Album album;
    public final Episode episode;
    public final int rankInList;
    public final StreamBean streamBean;
    /**
     * These two flags are not final and start false, so a sender may set them after construction
     * and before the event is handled.
     */
    public boolean isClickChoose2Change = false;

    public boolean disableAutoSetList = false;

    public DetailReloadEvent(Context context, int showMode, Album album, int rankInList) {
        this.showMode = showMode;
        this.album = album;
        this.episode = null;
        this.rankInList = rankInList;
        this.streamBean = null;
    }

    public DetailReloadEvent(Context context, int showMode, Album album, Episode episode, int rankInList) {
        this.showMode = showMode;
        this.album = album;
        this.episode = episode;
        this.rankInList = rankInList;
        this.streamBean = null;
    }

    public DetailReloadEvent(Context context, int showMode, Episode episode, int rankInList) {
        this.showMode = showMode;
        this.album = null;
        this.episode = episode;
        this.rankInList = rankInList;
        this.streamBean = null;
    }

    public DetailReloadEvent(Context context, int showMode, StreamBean streamBean, int rankInList) {
        this.showMode = showMode;
        this.album = null;
        this.episode = null;
        this.rankInList = rankInList;
        this.streamBean = streamBean;
    }
}
