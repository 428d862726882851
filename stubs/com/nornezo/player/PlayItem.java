// Stand-in for the Wasu video SDK's play item: the address to play.
package com.nornezo.player;

import android.net.Uri;

public class PlayItem {
    private final String url;

    private PlayItem(String url) {
        this.url = url;
    }

    /** Parses a play address; throws IllegalArgumentException when it is not a URL. */
    public static PlayItem fromUrl(String url) {
        if (url == null || Uri.parse(url).getScheme() == null) {
            throw new IllegalArgumentException("not a play address: " + url);
        }
        return new PlayItem(url);
    }

    public String getUrl() {
        return url;
    }
}
