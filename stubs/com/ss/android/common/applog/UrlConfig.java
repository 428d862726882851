// Stand-in for the analytics SDK's UrlConfig (which report servers to use); kept, never contacted.
package com.ss.android.common.applog;

public final class UrlConfig {
    public static final UrlConfig CHINA = new UrlConfig("china");
    public static final UrlConfig SINGAPORE = new UrlConfig("singapore");
    public static final UrlConfig AMERICA = new UrlConfig("america");

    private final String name;

    private UrlConfig(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
