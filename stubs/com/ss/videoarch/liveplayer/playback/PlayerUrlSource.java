// Stand-in for the live player's stream source: primary and backup URL under a name.
package com.ss.videoarch.liveplayer.playback;

public class PlayerUrlSource {
    public final String primaryUrl;
    public final String backupUrl;
    private final String name;

    public PlayerUrlSource(String primaryUrl, String backupUrl, String name) {
        this.primaryUrl = primaryUrl;
        this.backupUrl = backupUrl;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
