/*
 * Wraps a name-keyed map of SubvXgLvideoBean and returns the map itself or one entry by name; the
 * map must be non-null for lookups, and an unknown name gives null.
 */
package com.alvabex.tv.plugin.library.common.model;

import java.util.Map;

public class ChannelSearchCategoryBean {
    private Map<String, SubvXgLvideoBean> map;

    public ChannelSearchCategoryBean(Map<String, SubvXgLvideoBean> map) {
        this.map = map;
    }

    public Map<String, SubvXgLvideoBean> getSubvXgLvideoBeanMap() {
        return map;
    }

    public SubvXgLvideoBean getSubvXgLvideoName(String name) {
        return map.get(name);
    }
}
