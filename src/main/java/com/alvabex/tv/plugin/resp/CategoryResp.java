/*
 * Holds a category list and status fields; channel_offline and homepage start with initial values,
 * which stay unless a parser or caller assigns them.
 */
package com.alvabex.tv.plugin.resp;

import com.alvabex.tv.plugin.app.framework.resp.BaseResp;
import com.alvabex.tv.plugin.bean.CategoryBean;

import java.util.List;

public class CategoryResp {
    public List<CategoryBean> data;
    public BaseResp base_resp;
    public boolean channel_offline = false;
    public int refresh_style;
    public int status_code;
    public String homepage = "";
}
