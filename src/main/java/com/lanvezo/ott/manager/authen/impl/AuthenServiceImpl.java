/*
 * authenticate builds a signed GET request from the client credentials, device id, a seconds
 * timestamp and a fixed version, sends it to the configured auth URL through HttpClient, and on a
 * reply carrying a client id stores that id in ServerConfig and AnalyticsReporter. The other
 * operations return null without sending any request, so callers must treat null as no result.
 */
package com.lanvezo.ott.manager.authen.impl;

import android.text.TextUtils;
import android.util.Base64;

import com.lanvezo.ott.config.AppCredentials;
import com.lanvezo.ott.config.ServerConfig;
import com.lanvezo.ott.device.SignUtils;
import com.lanvezo.ott.net.HttpClient;
import com.lanvezo.ott.manager.authen.AuthenService;
import com.lanvezo.ott.report.AnalyticsReporter;
import com.lanvezo.ott.result.BesTVResult;
import com.lanvezo.ott.utils.CodecUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class AuthenServiceImpl implements AuthenService {

    public final String tag = AuthenServiceImpl.class.getSimpleName();

    @Override
    public BesTVResult authenticate(Object param, int eventId) {
        String channelID = AppCredentials.getClientId();
        String deviceID = ServerConfig.getDeviceId();
        // Whole seconds since the epoch; for example 1234567 ms becomes 1234. The same value is
        // both signed and sent, so the two must come from this one variable.
        long timestamp = System.currentTimeMillis() / 1000;
        String version = "1";
        // Concatenates the secret and the four sent values in this fixed order with no separators;
        // with channel "c1", device "d9", time 1234 and version "1" the part after the secret is
        // "c1d912341".
        String act_data = AppCredentials.getClientSecret() + channelID + deviceID + timestamp + version;

        String signature = sign(act_data, AppCredentials.getClientSecret());
        LogUtils.debug("AuthServiceImpl", "channelId:"+ channelID +",deviceId:"+ deviceID);

        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("channelID", channelID);
        reqParams.put("deviceID", deviceID);
        reqParams.put("timestamp", String.valueOf(timestamp));
        reqParams.put("version", version);
        reqParams.put("signature", signature);

        String requestUrl = StringUtils2.formatUrl(ServerConfig.getAuthUrl());
        BesTVResult result = HttpClient.requestGet(requestUrl, reqParams, eventId);
        // Stored state changes only for a non-null result with a non-empty client id; otherwise
        // the result, possibly null, is returned as it came back.
        if (result != null && !TextUtils.isEmpty(result.getClientID())) {
            String appId = result.getClientID();
            //存储认证返回的AppId
            ServerConfig.setClientId(appId);
            AnalyticsReporter.setAppId(appId);
        }
        return result;
    }

    /**
     * Signs the data with the password through SignUtils, lowercases that output, then encodes it
     * with Base64.NO_WRAP so it has no line breaks; on any exception it returns null, and that
     * null is put into the request map as the signature.
     */
    private String sign(String data, String password) {
        try {
            LogUtils.error(tag, "signing request");
            String date = SignUtils.sign(data, password).toLowerCase();
            return CodecUtils.encode(date, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public BesTVResult authenLogon(Object param, int eventId) {
        return null;
    }

    @Override
    public BesTVResult heartbeat(Object param, int eventId) {
        return null;
    }

    @Override
    public BesTVResult autoLogin(Object param, int eventId) {
        return null;
    }

    @Override
    public BesTVResult logout(Object param, int eventId) {
        return null;
    }

    @Override
    public BesTVResult queryBookmark(Object param, int eventId) {
        return null;
    }

}
