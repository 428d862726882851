/*
 * Holds the filter-library response as Gson maps it. The category section stays a raw JsonElement
 * and is turned into a ChannelSearchCategoryBean on demand. Field names match the JSON keys,
 * except tvServerExtra, which its annotation maps.
 */
package com.alvabex.tv.plugin.longvideo.filter.response;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.GsonParseUtil;
import com.alvabex.tv.plugin.app.framework.resp.BaseResp;
import com.alvabex.tv.plugin.library.common.model.ChannelSearchCategoryBean;
import com.alvabex.tv.plugin.library.common.model.LVFilterBlock;
import com.alvabex.tv.plugin.library.common.model.SubvXgLvideoBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LVFilterResponse {
    private BaseResp base_resp;
    private List<LVFilterBlock> channel_meta_list;
    /**
     * Left as raw JSON; its keys are the category names that FilterRepository looks up.
     */
    private JsonElement channel_search_category;
    @SerializedName("tv_server_extra")
    private String tvServerExtra;

    public BaseResp getBaseResp() {
        return this.base_resp;
    }

    public void setBaseResp(BaseResp resp) {
        this.base_resp = resp;
    }

    public ChannelSearchCategoryBean getChannelSearchCategory() {
        // Requires the field to be a JSON object. A new bean is built on every call, with one
        // SubvXgLvideoBean per key, in the order the keys appear, which the LinkedHashMap
        // preserves.
        Set<Map.Entry<String, JsonElement>> entrySet = this.channel_search_category.getAsJsonObject().entrySet();
        LinkedHashMap<String, SubvXgLvideoBean> linkedHashMap = new LinkedHashMap<String, SubvXgLvideoBean>();
        for (final Map.Entry<String, JsonElement> entry : entrySet) {
            linkedHashMap.put(entry.getKey(), GsonParseUtil.gson.fromJson(entry.getValue(), SubvXgLvideoBean.class));
        }
        return new ChannelSearchCategoryBean(linkedHashMap);
    }

    public List<LVFilterBlock> getChannelMetaList() {
        return channel_meta_list;
    }

    public void setChannelMetaList(List<LVFilterBlock> list) {
        this.channel_meta_list = list;
    }

    public String getTvServerExtra() {
        return tvServerExtra;
    }

    public void setTvServerExtra(String str) {
        this.tvServerExtra = str;
    }
}
