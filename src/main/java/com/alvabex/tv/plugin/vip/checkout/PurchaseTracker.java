/*
 * Builds analytics parameters for the purchase flow and sends them through AppLogCompat.onEventV3,
 * except reportCheckoutFeEvent, which passes its JSON to CommodityQrCodeHelper instead. The shared
 * helper buildPurchaseParams collects album, episode, login, channel and commodity fields from a
 * StreamBean and a Commodity, while the success reporters build their own similar sets. Purchase
 * type comes either from an integer type (1 vip, 2 video) or from the album's attribute bits, and
 * the order field comes from getVipOrderIndex or a fixed 4 or 5. Playback fields read the top
 * activity's VideoContext at call time, and VIP status comes from VipStatusManager.
 */
package com.alvabex.tv.plugin.vip.checkout;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.library.common.model.Commodity;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.utility.AlbumAttributeUtils;
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory;
import com.alvabex.tv.plugin.vip.response.CommodityResponse;
import com.alvabex.utility.JsonUtil;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseTracker {

    /**
     * Incentive-ad fields are added only when source equals "incentive_ad"; in every other case
     * incentiveAdPageType and incentiveAdStatus are ignored.
     */
    public static void reportPurchasePageShow(StreamBean streamBean, int checkoutType, String source,
                                      Commodity currentCommodity, String incentiveAdPageType, int incentiveAdStatus) {
        JSONObject jsonObject = buildPurchaseParams(streamBean, checkoutType, source, currentCommodity);
        
        if ("incentive_ad".equals(source)) {
            putIncentiveAdParams(jsonObject, incentiveAdPageType, incentiveAdStatus);
        }
        
        AppLogCompat.onEventV3("purchase_page_show",jsonObject);
    }
    
    /**
     * Adds the two incentive-ad keys to the given object in place, after the base parameters are
     * already built.
     */
    private static void putIncentiveAdParams(JSONObject jsonObject, String incentiveAdPageType, int incentiveAdStatus) {
        JsonUtil.putSafely(jsonObject, "incentive_ad_page_type", incentiveAdPageType);
        JsonUtil.putSafely(jsonObject, "incentive_ad_status", incentiveAdStatus);
    }
    
    /**
     * Sends the same parameter set as the page-show event, but without incentive-ad fields.
     */
    public static void reportPurchasePageShowLoginStatus(StreamBean streamBean, int purchaseType, String source, Commodity commodity) {
        AppLogCompat.onEventV3("purchase_page_show_login_status",buildPurchaseParams(streamBean, purchaseType, source, commodity));
    }

    /**
     * Any exception stops filling at that point, but the partly filled object is still returned
     * and reported, so an event may carry only the keys added before the failure. With a null
     * streamBean, only is_fullscreen, purchase_type, source, vip_status and vip_set_id are set.
     */
    private static JSONObject buildPurchaseParams(StreamBean streamBean,int checkoutType, String source, Commodity currentCommodity) {
        JSONObject jsonObject=new JSONObject();
        try {
            if(streamBean != null){
                jsonObject.put("album_id",streamBean.businessModel.album_id);
                if (!TextUtils.isEmpty(streamBean.businessModel.album_title)) {
                    jsonObject.put("album_title", streamBean.businessModel.album_title);
                }
                jsonObject.put("group_source",streamBean.getGroup_source());
                // When streamBean is set, group_tag is always present and falls back to an empty
                // string, while album_title is left out when it is empty.
                if (!TextUtils.isEmpty(streamBean.businessModel.album_label)) {
                    jsonObject.put("group_tag", streamBean.businessModel.album_label);
                } else {
                    jsonObject.put("group_tag", "");
                }
                jsonObject.put("trial_duration", getTrialWatchedDuration(streamBean));
                if (streamBean.getLog_pb() != null) {
                    jsonObject.put("impr_type", streamBean.getLog_pb().getImpr_type());
                }
                jsonObject.put("title",streamBean.getTitle());
                jsonObject.put("episode_id",streamBean.businessModel.episode_id);
                jsonObject.put("category_name",streamBean.businessModel.category_name);
                jsonObject.put("is_login", BDAccountDelegate.instance(AbsPluginApplication.getInst()).a() ? 1 : 0);
                jsonObject.put("channel",HostApplicationUtils.getChannel());
                jsonObject.put("enter_from",PluginServiceLocator.obtainService(PlayerComponentFactory.class)
                        .resolveUrl(streamBean.businessModel.category_name));
                //媒资来源
                jsonObject.put("media_source",streamBean.isWasuSdk()?1:0);
            }
            jsonObject.put("is_fullscreen", isFullScreenOrImmersive() ? 1 : 0);
            // For example, checkoutType 2 gives "video", 1 gives "vip", and any other value gives
            // an empty string.
            jsonObject.put("purchase_type", checkoutType == 2 ? "video" : (checkoutType == 1 ? "vip" : ""));
            jsonObject.put("source",source);
            jsonObject.put("vip_status", VipStatusManager.getVipStatus());
            if (currentCommodity != null && currentCommodity.getLogPb() != null) {
                // The commodity's log_pb is parsed as a JSON string; a missing vip_set_id gives
                // "", and text that cannot be parsed throws and ends filling.
                jsonObject.put("vip_set_id", new JSONObject(currentCommodity.getLogPb()).optString("vip_set_id", ""));
            }
        } catch (Exception ignore) {}
        return jsonObject;
    }

    /**
     * Returns without reporting when streamBean is null. Unlike the page-show events, the purchase
     * type here comes from the album's attribute bits rather than from a parameter, and every
     * value is sent as a string.
     */
    public static void reportPurchaseSuccessStatus(StreamBean streamBean, Commodity produce,
                                                   CommodityResponse commourityResponse, String source, long stayTime) {
        if (streamBean == null) {
            return;
        }
        String purchaseType = "";
        int order = 0;
        // Bit 18 is checked first, so an album with that bit set is reported as vip even when
        // other known bits are also set; with no known bits, purchaseType stays empty and order
        // stays 0.
        if (AlbumAttributeUtils.hasAttributeBit18(streamBean.businessModel.lv_attribute)) {
            purchaseType = "vip";
            order = getVipOrderIndex(produce);
        } else if (AlbumAttributeUtils.hasAnyKnownAttributeBit(streamBean.businessModel.lv_attribute)) {
            purchaseType = "video";
            // Video purchases use order 4 when there is no response or the response reports
            // non-VIP, and 5 when isVip is true.
            order = commourityResponse == null || !commourityResponse.isVip() ? 4 : 5;
        }
        // The price uses the commodity's bottom text when it has one; otherwise the origin price
        // is divided by 100, so 1990 becomes "19.9".
        String price = TextUtils.isEmpty(produce.getBottomText()) ? ("" + produce.getOriginPrice() / 100f) : produce.getBottomText();
        AppLogCompat.onEventV3("purchase_success_status",
                "album_id","" + streamBean.businessModel.album_id,
                "title",streamBean.getTitle(),
                "channel",HostApplicationUtils.getChannel(),
                "episode_id", "" + streamBean.businessModel.episode_id,
                "enter_from",PluginServiceLocator.obtainService(PlayerComponentFactory.class)
                        .resolveUrl(streamBean.businessModel.category_name),
                "category_name",streamBean.businessModel.category_name,
                "purchase_type", purchaseType,
                "source", source,
                "vip_status", "" + VipStatusManager.getVipStatus(),
                "stay_time", "" + stayTime,
                "order", "" + order,
                "price", price);
    }

    /**
     * Builds its own parameter set instead of calling buildPurchaseParams; here is_fullscreen and
     * trial_duration are added only when streamBean is set, and is_fullscreen is the string "1" or
     * "0".
     */
    public static void reportPurchaseSuccessPageShow(StreamBean streamBean, Commodity produce,
                                                     CommodityResponse commodityResponse, int purchaseType,
                                                     String source, long stayTime,
                                                     String incentiveAdPageType, int incentiveAdStatus) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (streamBean != null) {
                jsonObject.put("album_id", streamBean.businessModel.album_id);
                jsonObject.put("title", streamBean.getTitle());
                jsonObject.put("episode_id", streamBean.businessModel.episode_id);
                jsonObject.put("category_name",streamBean.businessModel.category_name);
                if (!TextUtils.isEmpty(streamBean.businessModel.album_label)) {
                    jsonObject.put("group_tag", streamBean.businessModel.album_label);
                }
                if (!TextUtils.isEmpty(streamBean.businessModel.album_title)) {
                    jsonObject.put("album_title", streamBean.businessModel.album_title);
                }
                jsonObject.put("group_source",streamBean.getGroup_source());
                if(streamBean.getLog_pb()!=null){
                    jsonObject.put("impr_type",streamBean.getLog_pb().getImpr_type());
                }
                jsonObject.put("enter_from", PluginServiceLocator.obtainService(PlayerComponentFactory.class)
                        .resolveUrl(streamBean.businessModel.category_name));
                jsonObject.put("media_source", streamBean.isWasuSdk() ? 1 : 0);
                jsonObject.put("is_fullscreen", isFullScreenOrImmersive() ? "1" : "0");
                jsonObject.put("trial_duration", getTrialWatchedDuration(streamBean));
            }

            jsonObject.put("channel", HostApplicationUtils.getChannel());
            jsonObject.put("is_login", BDAccountDelegate.instance(AbsPluginApplication.getInst()).a() ? 1 : 0);
            jsonObject.put("purchase_type", purchaseType == 2 ? "video" : (purchaseType == 1 ? "vip" : ""));
            jsonObject.put("source", source);
            jsonObject.put("vip_status", VipStatusManager.getVipStatus());
            jsonObject.put("stay_time", stayTime);
            // Order follows the passed purchase type: 1 uses the commodity's duration index, 2
            // uses 4 or 5 depending on the response's VIP flag, and any other type leaves order
            // out.
            if (purchaseType == 1) {
                jsonObject.put("order", getVipOrderIndex(produce));
            } else if (purchaseType == 2){
                if (commodityResponse == null || !commodityResponse.isVip()) {
                    jsonObject.put("order", 4);
                } else {
                    jsonObject.put("order", 5);
                }
            }
            // product_id, product_name and vip_set_id come from the purchased commodity; a failure
            // from here on leaves the earlier keys in place.
            jsonObject.put("product_id", produce.getProductId());
            jsonObject.put("product_name", produce.getName());
            if (produce.getLogPb() != null) {
                jsonObject.put("vip_set_id", new JSONObject(produce.getLogPb()).optString("vip_set_id", ""));
            }
        } catch (Exception e) {

        }
        
        // Incentive-ad fields are added after the try block, so they are present even when filling
        // stopped early.
        if ("incentive_ad".equals(source)) {
            putIncentiveAdParams(jsonObject, incentiveAdPageType, incentiveAdStatus);
        }
        
        AppLogCompat.onEventV3("purchase_success_page_show",jsonObject);
    }

    /**
     * Maps the commodity's usable duration divided by 30 to a plan order: quotient 1 gives 1, 3
     * gives 2, 12 gives 3, and anything else gives 0. For example, a duration of 90 gives quotient
     * 3 and order 2. A null commodity gives 0.
     */
    private static int getVipOrderIndex(Commodity commodity) {
        if (commodity == null) {
            return 0;
        }

        if (commodity.getUsableDurationTime() / 30L == 1) {
            return 1;
        } else if (commodity.getUsableDurationTime() / 30L == 3) {
            return 2;
        }else if (commodity.getUsableDurationTime() / 30L == 12) {
            return 3;
        }else {
            return 0;
        }
    }

    /**
     * Counts as true when the top activity's video context is full screen, or when the StreamBean
     * stored under "streamBean" in the current play entity's bundle is flagged for immersive page
     * play; with no video context the result is false.
     */
    private static boolean isFullScreenOrImmersive() {
        VideoContext context = VideoContext.getVideoContext(ActivityStack.getTopActivity());
        if(context != null){
            StreamBean streamBean = null;
            PlayEntity playEntity = context.getPlayEntity();
            if (playEntity != null) {
                Bundle bundle = playEntity.getBundle();
                if(bundle != null){
                    streamBean = (StreamBean) bundle.getSerializable("streamBean");
                }
            }
            return context.isFullScreen() || (streamBean != null && streamBean.isImmersivePagePlay());
        }
        return false;
    }

    /**
     * 获取试看时的已观看时长，非试看则为0
     */
    private static long getTrialWatchedDuration(StreamBean streamBean) {
        // Returns 0 unless the bean is flagged as trial watch and the top activity has both a
        // video context and a simple media view; the duration is read from that view, not from the
        // bean.
        if(streamBean != null){
            if(streamBean.businessModel.isTrailWatch){
                VideoContext videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity());
                if(videoContext != null){
                    SimpleMediaView view = videoContext.getSimpleMediaView();
                    if (view != null) {
                        return view.getWatchedDuration();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Collects purchase parameters for the checkout front end and hands them to
     * CommodityQrCodeHelper instead of logging them; with a null streamBean an empty object is
     * passed. Only JSONException is caught, and when it is thrown the partly filled object is
     * still handed over.
     */
    public static void reportCheckoutFeEvent(StreamBean streamBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (streamBean != null) {
                jsonObject.put("episode_id", "" + streamBean.businessModel.episode_id);
                jsonObject.put("title", streamBean.getTitle());
                jsonObject.put("category_name", "" + streamBean.businessModel.category_name);
                jsonObject.put("is_fullscreen", isFullScreenOrImmersive() ? "1" : "0");
                jsonObject.put("album_title", streamBean.businessModel.album_title);

                String purchaseType = "";
                // Same attribute-bit order as reportPurchaseSuccessStatus: bit 18 gives vip, other
                // known bits give video, and no known bits give an empty string.
                if (AlbumAttributeUtils.hasAttributeBit18(streamBean.businessModel.lv_attribute)) {
                    purchaseType = "vip";
                } else if (AlbumAttributeUtils.hasAnyKnownAttributeBit(streamBean.businessModel.lv_attribute)) {
                    purchaseType = "video";
                }
                jsonObject.put("purchase_type", purchaseType);
                jsonObject.put("trial_duration", getTrialWatchedDuration(streamBean));
            }
        } catch (JSONException e) {
            Logger.d("CheckoutCounterView", "add FE event param error");
        }
        CommodityQrCodeHelper.INSTANCE.setEventParams(jsonObject);
    }
}
