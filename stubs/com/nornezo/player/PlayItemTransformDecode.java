// Stand-in for the Wasu video SDK's play address transform settings.
package com.nornezo.player;

public class PlayItemTransformDecode {
    public final boolean enabled;
    public final String tvid;
    public final String source;
    public final int version;
    public final String epgVersion;

    public PlayItemTransformDecode(boolean enabled, String tvid, String source, int version, String epgVersion) {
        this.enabled = enabled;
        this.tvid = tvid;
        this.source = source;
        this.version = version;
        this.epgVersion = epgVersion;
    }
}
