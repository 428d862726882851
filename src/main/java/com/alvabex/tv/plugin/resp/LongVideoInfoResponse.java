/*
 * Maps a long-video detail response: album, episode, block list, search category info, cell type,
 * log data and behot_time. Some fields are public and some private, all with getters and setters;
 * Gson reads and writes fields directly by reflection, so visibility does not change parsing.
 */
package com.alvabex.tv.plugin.resp;

import com.alvabex.tv.plugin.app.framework.resp.BaseResp;
import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.bean.Album;
import com.alvabex.tv.plugin.library.common.model.Block;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.bean.LogPbBean;
import com.alvabex.tv.plugin.library.common.model.SearchCategoryInfoBean;
import java.util.List;

public class LongVideoInfoResponse {
    public BaseResp base_resp;
    public Album album;

    public Episode episode;
    /**
     * Private, yet Gson still fills it by reflection from the block_list key.
     */
    private List<Block> block_list;

    public SearchCategoryInfoBean search_category_info;

    @SerializedName("cell_type")
    private int cellType;

    /**
     * Bound to log_pb; null when the key is absent.
     */
    @SerializedName("log_pb")
    private LogPbBean logPb;

    public BaseResp getBase_resp() {
        return base_resp;
    }

    public void setBase_resp(BaseResp base_resp) {
        this.base_resp = base_resp;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public Episode getEpisode() {
        return episode;
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
    }

    public List<Block> getBlock_list() {
        return block_list;
    }

    public void setBlock_list(List<Block> block_list) {
        this.block_list = block_list;
    }

    public SearchCategoryInfoBean getSearch_category_info() {
        return search_category_info;
    }

    public void setSearch_category_info(SearchCategoryInfoBean search_category_info) {
        this.search_category_info = search_category_info;
    }

    public LogPbBean getLogPb() {
        return logPb;
    }

    public void setLogPb(LogPbBean logPb) {
        this.logPb = logPb;
    }

    public int getCellType() {
        return cellType;
    }

    public void setCellType(int cellType) {
        this.cellType = cellType;
    }

    /**
     * Declared after the accessors, but Gson binds it by name like the fields above; 0 when
     * behot_time is absent.
     */
    private long behot_time;

    public long getBehot_time() {
        return behot_time;
    }

    public void setBehot_time(long behot_time) {
        this.behot_time = behot_time;
    }
}
