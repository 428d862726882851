/*
 * Builds the query URLs for the QR login endpoints. getLoginQrCodeUrl picks the complex or the
 * plain endpoint from LoginFlags.enabled and lite mode, then passes the built URL through x30_k.a.
 * buildQrCodeUrl, which BDAccountPresenter also uses for status polling, adds a fixed set of
 * parameters plus optional ones. getGuideContent reads two plugin settings to choose the
 * guide_content value, which is sent both as its own parameter and inside the extra JSON.
 */
package com.alvabex.tv.plugin.account.sdk;

import android.text.TextUtils;

import com.bytedance.sdk.account.x30_k;
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils;
import com.alvabex.hostcommon.proxy.utils.UrlBuilder;
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils;
import com.alvabex.tv.plugin.common.business.login.helper.LoginFlags;
import com.alvabex.tv.plugin.common.settings.PluginSettings;

import org.json.JSONObject;

/**
 * 生成二维码使用的Url
 */

public class QrCodeUrlBuilder {

    /**
     * Public and mutable, and read on every build. Only "livesdk_coupon" or "livesdk_redpacket"
     * switch qr_scene to "aweme"; any other value gives "default".
     */
    public static String defaultScene = "default";

    public static String getLoginQrCodeUrl() {
        if (!LoginFlags.enabled && !AppStateUtils.isLiteMode()) {
            return x30_k.a(buildQrCodeUrl("/passport/mobile/get_complex_qrcode/", null, false));
        }
        return x30_k.a(buildQrCodeUrl("/passport/mobile/get_qrcode/", null, false));
    }

    /**
     * token is added only when non-empty, and is_frontier only when true, as the string "true".
     * service is added only under the same condition that selects the plain endpoint in
     * getLoginQrCodeUrl.
     */
    public static String buildQrCodeUrl(final String url, final String qrcodeToken, boolean isFrontier) {
        final UrlBuilder urlBuilder = new UrlBuilder(url);
        final String serviceUrl = "https://" + NetHostProxyUtils.getHost();
        String serviceUrlHttp = "http://" + NetHostProxyUtils.getHost();
        String guideContent = getGuideContent();
        urlBuilder.addParam("guide_content", guideContent);
        urlBuilder.addParam("next", serviceUrl);
        urlBuilder.addParam("auth_aid", 1128);
        urlBuilder.addParam("client_key", "YOUR_CLIENT_KEY");
        urlBuilder.addParam("scope", "user_info");
        urlBuilder.addParam("state", "");
        urlBuilder.addParam("auth_next", serviceUrl);
        urlBuilder.addParam("qrcode_types", "qrlogin,authorize");
        urlBuilder.addParam("optional_scope_check", "mobile");
        if ("livesdk_coupon".equals(defaultScene) || "livesdk_redpacket".equals(defaultScene)) {
            urlBuilder.addParam("qr_scene", "aweme");
        } else {
            urlBuilder.addParam("qr_scene", "default");
        }

        if (!TextUtils.isEmpty(qrcodeToken)) {
            urlBuilder.addParam("token", qrcodeToken);
        }

        // getGuideContent never returns an empty string, so extra always holds a guide_content
        // entry.
        String extra = buildExtraJson(guideContent);
        if (!extra.isEmpty()) {
            urlBuilder.addParam("extra", extra);
        }

        if (isFrontier) {
            urlBuilder.addParam("is_frontier", "" + isFrontier);
        }

        // Uses the plain http scheme, unlike next and auth_next, which use https.
        if (LoginFlags.enabled || AppStateUtils.isLiteMode()) {
            urlBuilder.addParam("service", serviceUrlHttp);
        }

        return urlBuilder.build();
    }

    private static String buildExtraJson(String guideContent) {
        JSONObject extra = new JSONObject();
        try {
            if (!TextUtils.isEmpty(guideContent)) {
                extra.put("guide_content", getGuideContent());
            }
        } catch (Exception e) {
        }
        return extra.toString();
    }

    /**
     * Priority order: any non-empty hint text gives "text_control". Otherwise the configured hint
     * type is used, and if that is empty or null the result is "default-text".
     */
    private static String getGuideContent() {
        String contentType = "";
        if (!TextUtils.isEmpty(PluginSettings.inst().mAccountQrCodeLoginHint.get())) {
            contentType = "text_control";
        } else {
            contentType = PluginSettings.inst().mAccountQrCodeLoginHintType.get();
            if (TextUtils.isEmpty(contentType)) {
                contentType = "default-text";
            }
        }
        return contentType;
    }
}
