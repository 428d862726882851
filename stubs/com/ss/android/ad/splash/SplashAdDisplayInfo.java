// Stand-in for the splash ad SDK's shown-ad info: the links the ad offers.
package com.ss.android.ad.splash;

import java.util.ArrayList;
import java.util.List;

public class SplashAdDisplayInfo {
    private final List<UrlEntity> urlEntities = new ArrayList<>();

    public List<UrlEntity> getUrlEntities() {
        return urlEntities;
    }

    public static class UrlEntity {
        private final String url;

        public UrlEntity(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
