// Stand-in for the bullet container's BulletResource: a loaded resource with its url, text and the loader that found it.
package com.bytedance.ies.bullet.service.base;

import com.bytedance.ies.bullet.service.base.resourceloader.config.LoaderType;

public class BulletResource extends SafeExecutor {
    private final String url;
    private String text;
    private LoaderType loaderType = LoaderType.CDN;

    public BulletResource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public LoaderType getLoaderType() {
        return loaderType;
    }

    public void setLoaderType(LoaderType loaderType) {
        this.loaderType = loaderType;
    }
}
