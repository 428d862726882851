/*
 * Holds one page of a block-based long-video response: status, channel id, a has-more flag,
 * content blocks, a paging offset, search category info and an opaque server extra string. Only
 * tvServerExtra is renamed for JSON; the other fields keep their snake_case names, so Gson matches
 * them to JSON keys of the same names.
 */
package com.alvabex.tv.plugin.longvideo.response;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.app.framework.resp.BaseResp;
import com.alvabex.tv.plugin.library.common.model.Block;
import com.alvabex.tv.plugin.library.common.model.SearchCategoryInfoBean;

import java.util.List;

public class LongVideoResponse {

  /**
   * Maps the JSON key tv_server_extra onto this camelCase field, so the getter and setter use the
   * Java name.
   */
  @SerializedName("tv_server_extra")
  private String tvServerExtra;
  private BaseResp base_resp;
  private String channel_id;
  private boolean has_more;
  private List<Block> block_list;
  /**
   * Starts at -1, and Gson keeps that value when the payload has no offset, because it builds the
   * object with the default constructor.
   */
  private int offset = -1;
  private SearchCategoryInfoBean search_category_info;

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

  public void setSearch_category_info(
      SearchCategoryInfoBean search_category_info) {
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
