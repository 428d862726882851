/*
 * Gson-mapped sslocal routes that open fullscreen webviews for managing and picking promotions,
 * each in a before-live and an in-live variant. Each route percent-encodes a page address inside
 * its url parameter and repeats the display options on the outer route.
 */
package com.bytedance.android.livesdk.settings;

import com.google.gson.annotations.SerializedName;

public final class PromotionUrls {
  /**
   * The before-live routes encode room_id as 0 and use the before-living enter_from value. Inside
   * the encoded address the colour's # appears as %2523, and on the outer route as %23.
   */
  @SerializedName("live_before_manager_promotions_url")
  private String liveBeforeManagerPromotionsUrl =
      "sslocal://webcast_webview?url=https%3A%2F%2Flm.jinritemai.com%2Fviews%2Flive%2Fmerch_picked%3Fenter_from%3Dwebcast_before_living%26forbid_right_back%3D1%26room_id%3D0%26type%3Dfullscreen%26web_bg_color%3D%2523ffffff%26hide_nav_bar%3D1&type=fullscreen&web_bg_color=%23ffffff&hide_nav_bar=1&forbid_right_back=1";
  @SerializedName("live_before_picking_promotions_url")
  private String liveBeforePickingPromotionsUrl =
      "sslocal://webcast_webview?url=https%3A%2F%2Flm.jinritemai.com%2Fviews%2Flive%2Fmerch_picking%3Fenter_from%3Dwebcast_before_living%26forbid_right_back%3D1%26room_id%3D0%26type%3Dfullscreen%26web_bg_color%3D%2523ffffff%26hide_nav_bar%3D1&type=fullscreen&web_bg_color=%23ffffff&hide_nav_bar=1&forbid_right_back=1";
  /**
   * The in-live routes carry the literal token __live_commerce_roomid_placeholder__ where the
   * before-live routes carry 0. The token needs no percent-encoding, so it appears verbatim in the
   * string.
   */
  @SerializedName("live_manager_promotions_url")
  private String liveManagerPromotionsUrl =
      "sslocal://webcast_webview?url=https%3A%2F%2Flm.jinritemai.com%2Fviews%2Flive%2Fmerch_picked%3Fenter_from%3Dwebcast_living%26forbid_right_back%3D1%26room_id%3D__live_commerce_roomid_placeholder__%26type%3Dfullscreen%26web_bg_color%3D%2523ffffff%26hide_nav_bar%3D1&type=fullscreen&web_bg_color=%23ffffff&hide_nav_bar=1&forbid_right_back=1";
  /**
   * type, web_bg_color, hide_nav_bar and forbid_right_back appear both inside the encoded address
   * and on the outer route, so change both copies together.
   */
  @SerializedName("live_living_picking_promotions_url")
  private String liveLivingPickingPromotionsUrl =
          "sslocal://webcast_webview?url=https%3A%2F%2Flm.jinritemai.com%2Fviews%2Flive%2Fmerch_picking%3Fenter_from%3Dwebcast_living%26forbid_right_back%3D1%26room_id%3D__live_commerce_roomid_placeholder__%26type%3Dfullscreen%26web_bg_color%3D%2523ffffff%26hide_nav_bar%3D1&type=fullscreen&web_bg_color=%23ffffff&hide_nav_bar=1&forbid_right_back=1";

}
