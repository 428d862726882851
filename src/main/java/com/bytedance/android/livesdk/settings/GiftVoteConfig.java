/*
 * Gson-mapped gift vote settings with public fields. createDefault builds a ready instance with
 * voting enabled and both page addresses filled in.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public class GiftVoteConfig {

  @SerializedName("gift_vote_enabled")
  public int giftVoteEnabled;

  @SerializedName("gift_vote_anchor_create")
  public String giftVoteAnchorCreate;

  @SerializedName("gift_vote_detail_item")
  public String giftVoteDetailItem;

  /**
   * A plain constructor leaves giftVoteEnabled at 0 and both addresses null, so code that needs
   * usable defaults has to go through this factory, which returns a new instance on each call.
   */
  public static GiftVoteConfig createDefault(){
    GiftVoteConfig giftVoteConfig = new GiftVoteConfig();
    giftVoteConfig.giftVoteEnabled = 1;
    giftVoteConfig.giftVoteAnchorCreate = "https://webcast.amemv" +
            ".com/falcon/webcast_douyin/page/gift_pk/main/index.html?height=539&web_bg_color=ff161823";
    giftVoteConfig.giftVoteDetailItem = "https://webcast.amemv" +
            ".com/falcon/webcast_douyin/page/gift_pk/details/index.html";
    return giftVoteConfig;
  }
}
