package com.alvabex.tv.plugin.library.player.preloader;

/**
 * A preload task made from a feed item: with the item's video type, its preload level and the
 * tokens its play request needs.
 */
public class PreloadItem extends PreloadTask {
    public int videoType;
    public int level;
    public String playBizToken;
    public String playAuthToken;
}
