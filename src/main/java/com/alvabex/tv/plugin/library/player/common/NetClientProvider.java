package com.alvabex.tv.plugin.library.player.common;

import com.ss.ttvideoengine.net.TTVNetClient;

/**
 * The network client handed to the video engine, its preloader and the media views. One shared
 * client serves the players; preload items may take their own.
 */
public class NetClientProvider extends TTVNetClient {

    private static volatile NetClientProvider sInstance;

    public static NetClientProvider getInstance() {
        if (sInstance == null) {
            synchronized (NetClientProvider.class) {
                if (sInstance == null) {
                    sInstance = new NetClientProvider();
                }
            }
        }
        return sInstance;
    }

    public static TTVNetClient getNetClient() {
        return getInstance();
    }
}
