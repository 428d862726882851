// Stand-in for the Wasu video SDK's user and payment settings.
package com.nornezo.upm;

public class UpmConfig {
    public final String site;
    public final String tvid;
    public final String url;

    public UpmConfig(String site, String tvid, String url) {
        this.site = site;
        this.tvid = tvid;
        this.url = url;
    }
}
