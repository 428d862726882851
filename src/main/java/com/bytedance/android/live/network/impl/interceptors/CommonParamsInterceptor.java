/*
 * Signs each outgoing request URL, appends a shared set of query parameters, then adds auth
 * headers and, when the environment allows, device headers. intercept fixes the order: UrlSigner
 * signs the raw URL, appendQuery has fillCommonParams fill an insertion-ordered map and encodes it
 * as UTF-8, and the headers are added last. The auth service's access token goes into both the
 * access_token query parameter and a Bearer Authorization header. Requests with an empty URL pass
 * through untouched.
 */
package com.bytedance.android.live.network.impl.interceptors;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.android.live.base.model.NameValuePair;
import com.bytedance.android.live.core.setting.SettingFlags;
import com.bytedance.android.live.core.setting.SettingKeys;
import com.bytedance.android.live.network.RequestInterceptor;
import com.bytedance.android.live.network.impl.utils.GpsUtils;
import com.bytedance.android.live.network.impl.utils.UrlSigner;
import com.bytedance.android.live.saas.middleware.SaasMiddleware;
import com.bytedance.android.live.saas.middleware.utuid.UtUidProvider;
import com.bytedance.android.live.service.ServiceManager;
import com.bytedance.android.livehostapi.foundation.AppInfoService;
import com.bytedance.android.livesdk.account.api.AuthService;
import com.bytedance.android.livesdk.utils.LiveEnvUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class CommonParamsInterceptor implements RequestInterceptor {

    /**
     * Lookup table for the debug region override in fillCommonParams; its length bounds the
     * accepted setting index to 0 through 4.
     */
    private final String[] regionCodes = new String[]{"CN", "MR", "SA", "FR", "AE"};

    /**
     * Picks '?' when the URL has no query yet and '&' otherwise, so ".../feed" becomes
     * ".../feed?webcast_sdk_version=1890&..." while ".../feed?a=1" gets
     * "&webcast_sdk_version=..."; a null builder is left as is.
     */
    private void appendQuery(StringBuilder url) {
        if (url == null) {
            return;
        }

        if (url.toString().indexOf('?') < 0) {
            url.append("?");
        } else {
            url.append("&");
        }

        // LinkedHashMap keeps keys in the order fillCommonParams puts them, so the encoded query
        // order is stable.
        Map<String, String> paramsMap = new LinkedHashMap<>();
        fillCommonParams(paramsMap);

        List<Pair<String, String>> queriesList = new ArrayList<>();

        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            queriesList.add(new Pair<>(entry.getKey(), entry.getValue()));
        }

        url.append(RequestInterceptor.encodeParams(queriesList, "UTF-8"));
    }

    @Override
    public void fillCommonParams(Map<String, String> params) {
        params.put("webcast_sdk_version", String.valueOf(1890));
        // Locale.CHINA always yields "zh", whatever the device language.
        params.put("webcast_language", Locale.CHINA.getLanguage());
        // Comes from the system configuration, not the app's; Locale.toString gives forms like
        // "en_US".
        params.put("webcast_locale", Resources.getSystem().getConfiguration().locale.toString());
        params.put("webcast_gps_access", "" + GpsUtils.getGpsAccess());
        params.put("webcast_app_id", "" + ServiceManager.getService(AppInfoService.class).getAppId());
        params.put("app_name", "" + ServiceManager.getService(AppInfoService.class).getAppName());
        AuthService accountService = ServiceManager.getService(AuthService.class);
        if (accountService != null) {
            String accessToken = accountService.getAccessToken();
            // A missing auth service or null token just omits access_token.
            if (accessToken != null) {
                params.put("access_token", accessToken);
            }
        }
        // fake_region is only sent when the debug flag is on; then it is always present, possibly
        // as an empty string.
        if (SettingFlags.isDebug()) {
            // Region override chosen by index from a setting; empty when the index is out of range.
            String region = "";
            // A setting of 2 gives "SA"; a setting of 7 or -1 gives "".
            Integer ins = SettingKeys.fakeRegion.getValue();
            if (ins >= 0 && ins < regionCodes.length) {
                region = regionCodes[ins];
            }
            params.put("fake_region", region);
        }
    }

    @Override
    public NetworkRequest intercept(NetworkRequest request) {
        String url = request.getUrl();
        if (TextUtils.isEmpty(url)) {
            return request;
        }

        // The signer sees the URL before the common parameters are appended, so they are not part
        // of its input.
        url = UrlSigner.getInstance().sign(request, url);
        StringBuilder sb = new StringBuilder(url);
        appendQuery(sb);
        request.setUrl(sb.toString());

        // Auth headers are always attempted; device headers depend on LiveEnvUtils.
        addAuthHeaders(request);
        if (LiveEnvUtils.shouldAddDeviceHeaders()) {
            addDeviceHeaders(request);
        }

        return request;
    }

    private void addDeviceHeaders(NetworkRequest request) {
        request.getHeaders().add(new NameValuePair("x-app-id", String.valueOf(4207)));
        request.getHeaders().add(new NameValuePair("x-device-id", SaasMiddleware.config.getDeviceId()));
    }

    private void addAuthHeaders(NetworkRequest request) {
        UtUidProvider utUidProvider = SaasMiddleware.getUtUidProvider();
        if (utUidProvider != null && utUidProvider.isReady()) {
            // Joins three values with '#', in the order secUt, secUid, salt; sent only when a
            // provider exists and reports ready.
            String csuu = utUidProvider.getSecUt() + "#" + utUidProvider.getSecUid() + "#" + utUidProvider.getSalt();
            request.getHeaders().add(new NameValuePair("csuu", csuu));
        }

        AuthService authService = ServiceManager.getService(AuthService.class);
        if (authService != null) {
            String authorization = authService.getAccessToken();
            if (authorization != null) {
                request.getHeaders().add(new NameValuePair("Authorization", "Bearer " + authorization));
            }
            String openId = authService.getOpenId();
            if (openId != null) {
                request.getHeaders().add(new NameValuePair("OpenId", openId));
            }

            // ClientKey is read from SaasMiddleware config but only sent when an auth service
            // exists.
            String clientKey = SaasMiddleware.config.getClientKey();
            if (clientKey != null) {
                request.getHeaders().add(new NameValuePair("ClientKey", clientKey));
            }
        }
    }
}
