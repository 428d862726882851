package com.alvabex.tv.plugin.library.common.model;

import java.io.Serializable;

/**
 * One entry of an image's url lists, filled by Gson.
 */
public class UrlListBean implements Serializable {

    public String url;

    public String getUrl() {
        return url;
    }
}
