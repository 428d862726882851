/*
 * Holds one page of a channel index response: the base response status, the channel id, a flag for
 * whether more items exist, and the list of video cells, all through public fields and plain
 * accessors.
 */
package com.alvabex.tv.plugin.longvideo.response;

import com.alvabex.tv.plugin.app.framework.resp.BaseResp;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;

import java.util.List;

public class LongVideoIndexResponse {

  public BaseResp base_resp;
  public String channel_id;
  public boolean has_more;
  /**
   * The getter returns this same list object, so changes made through either reference are shared.
   */
  public List<LVideoCell> cell_list;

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

  public List<LVideoCell> getCell_list() {
    return cell_list;
  }

  public void setCell_list(List<LVideoCell> cell_list) {
    this.cell_list = cell_list;
  }
}
