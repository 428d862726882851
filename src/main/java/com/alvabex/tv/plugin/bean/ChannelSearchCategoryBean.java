/*
 * Wraps a map from tab name to SubvXgLvideoBean, kept by reference, for lookup by tab name.
 */
package com.alvabex.tv.plugin.bean;

import com.alvabex.tv.plugin.library.common.model.SubvXgLvideoBean;

import java.util.Map;

public class ChannelSearchCategoryBean {
    private Map<String, SubvXgLvideoBean> map;

    public ChannelSearchCategoryBean(Map<String, SubvXgLvideoBean> map) {
        this.map = map;
    }

    public Map<String, SubvXgLvideoBean> getSubvXgLvideoBeanMap() {
        return this.map;
    }

    /**
     * Gives null for a tab with no entry; a null map makes this throw NullPointerException.
     */
    public SubvXgLvideoBean getSubvXgLvideoName(String tabName) {
        return map.get(tabName);
    }

}
