/*
 * Holds one page of a long-video channel listing: base response, channel id, has_more flag,
 * blocks, search category info, an offset and a server extra string. All fields are private with
 * plain accessors; Gson fills them by reflection, not through the setters.
 */
package com.alvabex.tv.plugin.resp;

import com.alvabex.tv.plugin.app.framework.resp.BaseResp;
import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.library.common.model.Block;
import com.alvabex.tv.plugin.library.common.model.SearchCategoryInfoBean;
import java.util.List;

public class LongVideoResponse {
    private BaseResp base_resp;
    private String channel_id;
    private boolean has_more;
    private SearchCategoryInfoBean search_category_info;
    private List<Block> block_list;
    /**
     * Starts at -1; Gson runs the implicit no-arg constructor, so -1 remains when the response has
     * no offset key and stays distinguishable from a real 0.
     */
    private int offset
            = -1;

    @SerializedName("tv_server_extra")
    private String tvServerExtra;

    public BaseResp getBase_resp() {
        return base_resp;
    }

    public void setBase_resp(BaseResp base_resp) {
        this.base_resp = base_resp;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public SearchCategoryInfoBean getSearch_category_info() {
        return search_category_info;
    }

    public void setSearch_category_info(SearchCategoryInfoBean search_category_info) {
        this.search_category_info = search_category_info;
    }

    public List<Block> getBlock_list() {
        return block_list;
    }

    public void setBlock_list(List<Block> block_list) {
        this.block_list = block_list;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getTvServerExtra() {
        return tvServerExtra;
    }

    public void setTvServerExtra(String tvServerExtra) {
        this.tvServerExtra = tvServerExtra;
    }
}
