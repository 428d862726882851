/*
 * Maps the long-video detail reply onto plain public fields: the shared base response, the album,
 * the current episode, the page's block list, search category info, a cell type, a log record and
 * a time value. Only album, episode and block list have getters; callers read the rest as fields.
 */
package com.alvabex.tv.plugin.library.common.model.resp;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.app.framework.resp.BaseResp;
import com.alvabex.tv.plugin.library.common.model.Album;
import com.alvabex.tv.plugin.library.common.model.Block;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.LogPbBean;
import com.alvabex.tv.plugin.library.common.model.SearchCategoryInfoBean;
import java.util.List;

/**
 * Long video detail response (album, episode and the detail page blocks), filled by Gson.
 */
public class LongVideoInfoResponse {
    public BaseResp base_resp;
    public Album album;
    public Episode episode;
    public List<Block> block_list;
    public SearchCategoryInfoBean search_category_info;
    /**
     * Only cell_type and log_pb are renamed to camelCase fields; every other field keeps its JSON
     * key as its name, so renaming one of those fields breaks its mapping.
     */
    @SerializedName("cell_type")
    public int cellType;
    @SerializedName("log_pb")
    public LogPbBean logPb;
    public long behot_time;

    public Album getAlbum() {
        return album;
    }

    public Episode getEpisode() {
        return episode;
    }

    public List<Block> getBlock_list() {
        return block_list;
    }
}
