/*
 * Plain response holder for a category request: base response and status code, category list,
 * homepage, offline flag and refresh style.
 */
package com.alvabex.tv.plugin.feed.home.model;

import com.alvabex.tv.plugin.app.framework.resp.BaseResp;
import com.alvabex.tv.plugin.library.common.model.CategoryBean;

import java.util.List;

public class CategoryResp {
    public BaseResp base_resp;
    public List<CategoryBean> data;
    public String homepage = "";
    public boolean channel_offline = false;
    public int refresh_style;
    public int status_code;
}
