/*
 * Decides whether a front-patch ad should be requested, builds the request URL, and turns the
 * server's JSON reply into a FrontPatchAd. shouldRequestAd acts as the gate, and it reads the
 * static skipNextAd flag and the class-load timestamp. A caller then passes the URL from
 * buildPreRequestUrl to fetchFrontPatchAd, which does a blocking GET and returns null on any
 * failure or empty result.
 */
package com.alvabex.tv.plugin.ad.frontpatch.request;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.ad.control.AdControlManager;
import com.alvabex.tv.plugin.ad.frontpatch.bean.FrontPatchAd;
import com.alvabex.tv.plugin.app.framework.utils.GsonProvider;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.utility.JsonUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrontPatchAdLoader {

    /**
     * Captured once, when the class is first initialized, so the cold-boot delay check measures
     * time since then.
     */
    private static final long appStartElapsed = SystemClock.elapsedRealtime();

    /**
     * Shared mutable flag; shouldRequestAd consumes it, so one set suppresses exactly one later
     * request, and only if ad control is enabled at that point.
     */
    public static boolean skipNextAd = false;

    /**
     * Checks run in order and the first match decides; e.g. with a threshold of 60 a 60-length
     * video returns false, while 61 passes on to the cold-boot delay check.
     */
    public static boolean shouldRequestAd(Long videoDuration){
        if(!AdControlManager.instance.isFrontPatchAdEnabled()){
            return false;
        } else if(skipNextAd){
            //跳过一次后复位
            skipNextAd = false;
            return false;
        } else if(videoDuration <= PluginSettings.inst().mFrontPatchAdVideoDuration.get()){
            //视频时长不超过配置值时，不播放广告
            return false;
        } else if(SystemClock.elapsedRealtime() - appStartElapsed >= PluginSettings.inst().mFrontPatchAdColdBootRequestDelayTime.get()){
            return true;
        }
        return false;
    }

    public static String buildPreRequestUrl(StreamBean streamBean, String adFrom) {
        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme("https")
                .authority("ib.snssdk.com")
                .path("api/ad/v1/pre_patch/")
                .appendQueryParameter("ad_from", adFrom)
                .appendQueryParameter("category", streamBean.businessModel.category_name)
                .appendQueryParameter("group_id", String.valueOf(streamBean.getGroup_id()))
                .appendQueryParameter("item_id", String.valueOf(streamBean.getItem_id()))
                .appendQueryParameter("pread_params", streamBean.getPreadParams());
        if(!TextUtils.isEmpty(HostApplicationUtils.getImei())){
            // The uuid parameter is added only when the IMEI is non-empty, so the URL may lack it.
            uriBuilder.appendQueryParameter("uuid", Uri.encode(HostApplicationUtils.getImei()));
        }
        return uriBuilder.build().toString();
    }

    /**
     * A network or JSON failure is swallowed and yields null, as do a missing data object or an
     * empty ad_item array; only the first array element is used.
     */
    public static FrontPatchAd fetchFrontPatchAd(String urlString) {
        JSONObject jsonObject = null;
        try {
            String response = NetworkUtilsCompat.executeGet(-1, urlString);
            jsonObject = new JSONObject(response);
        } catch (Throwable t) {
        }
        if (jsonObject == null) {
            return null;
        }
        JSONObject dataJsonObject = jsonObject.optJSONObject("data");
        if (dataJsonObject == null) {
            return null;
        }
        JSONArray adArray = dataJsonObject.optJSONArray("ad_item");
        if (adArray == null || adArray.length() == 0) {
            return null;
        }
        JSONObject adJson = adArray.optJSONObject(0);
        if (adJson == null) {
            return null;
        }
        String adStr = adJson.toString();
        if (TextUtils.isEmpty(adStr)) {
            return null;
        }
        // The single ad object is re-serialized to a string so Gson can map it onto FrontPatchAd.
        return GsonProvider.getGson().fromJson(adStr, FrontPatchAd.class);
    }


}
