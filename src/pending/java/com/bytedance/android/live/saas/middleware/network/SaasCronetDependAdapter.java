/*
 * Answers the Cronet network stack's queries about the host app through one shared instance.
 * Install, device and user ids come from AppLog; version, channel and A/B values come from the app
 * context held by AppContextHolder; environment switches come from the SaasMiddleware config. It
 * also supplies the opaque data list, a JSON list of hosts that bypass BOE, and a default TTNet
 * config JSON with the preconnect host filled in from config. Monitor events are only logged, and
 * custom library loading is turned off.
 */
package com.bytedance.android.live.saas.middleware.network;

import com.bytedance.android.live.saas.middleware.AppContextHolder;
import com.bytedance.android.live.saas.middleware.SaasMiddleware;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.ttnet.cronet.AbsCronetDependAdapter;
import com.ss.android.common.applog.AppLog;
import com.ss.android.deviceregister.DeviceRegisterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies app and device information to the Cronet network stack.
 */
public class SaasCronetDependAdapter extends AbsCronetDependAdapter {

    /**
     * The constructor is private, so INSTANCE below is the instance to use.
     */
    private SaasCronetDependAdapter() {
    }

    private volatile static boolean sInitialized = false;

    public static SaasCronetDependAdapter INSTANCE = new SaasCronetDependAdapter();

    @Override
    public void sendAppMonitorEvent(String json, String jsonType) {
        // monitor events are only logged, and only in debug mode
        try {
            // Any Throwable raised while logging, including one thrown while building the string,
            // is swallowed, so the network stack's call returns normally.
            if (Logger.debug()) {
                Logger.d("CronetDependAdapter", "Get monitor json = " + json + " logType = " + jsonType);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * @return <code>true</code> to turn on netlib local log: in debug mode or in the local_test environment
     */
    @Override
    public boolean loggerDebug() {
        // Calling equalsIgnoreCase on the literal means a null env yields false rather than a
        // NullPointerException; case is ignored, so "LOCAL_TEST" also matches.
        return Logger.debug() || "local_test".equalsIgnoreCase(SaasMiddleware.getConfig().getEnv());
    }

    @Override
    public String getIId() {
        return AppLog.getInstallId();
    }

    @Override
    public String getDeviceId() {
        return AppLog.getServerDeviceId();
    }

    @Override
    public String getUserId() {
        return AppLog.getUserId();
    }

    @Override
    public String getAppId() {
        return String.valueOf(AppLog.getAppId());
    }

    @Override
    public String getAppName() {
        return AppContextHolder.getAppContext().getAppName();
    }

    @Override
    public String getSdkAppId() {
        // Same value as getAppId: AppLog's app id turned into text.
        return String.valueOf(AppLog.getAppId());
    }

    @Override
    public String getSdkVersion() {
        // Same value as getVersionCode; appending "" turns the numeric version code into a String.
        return AppContextHolder.getAppContext().getVersionCode() + "";
    }

    @Override
    public String getChannel() {
        return AppContextHolder.getAppContext().getChannel();
    }

    @Override
    public String getVersionCode() {
        return AppContextHolder.getAppContext().getVersionCode() + "";
    }

    @Override
    public String getVersionName() {
        return AppContextHolder.getAppContext().getVersion();
    }

    @Override
    public String getUpdateVersionCode() {
        return AppContextHolder.getAppContext().getUpdateVersionCode() + "";
    }

    @Override
    public String getManifestVersionCode() {
        return AppContextHolder.getAppContext().getManifestVersion();
    }

    @Override
    public String getAbVersion() {
        return AppContextHolder.getAppContext().getAbVersion();
    }

    @Override
    public String getAbClient() {
        return AppContextHolder.getAppContext().getAbClient();
    }

    @Override
    public String getAbFlag() {
        return AppContextHolder.getAppContext().getAbFlag() + "";
    }

    @Override
    public String getAbFeature() {
        return AppContextHolder.getAppContext().getAbFeature();
    }

    @Override
    public String getUUID() {
        // Taken from DeviceRegisterManager, not from AppLog.getServerDeviceId as getDeviceId does.
        return DeviceRegisterManager.getDeviceId();
    }

    @Override
    public String getOpenUdid() {
        // read openudid from AppLog's SSIDs
        Map<String, String> ssids = new HashMap<>();
        // getSSIDs fills the map passed to it, so the empty HashMap has to exist before the call.
        AppLog.getSSIDs(ssids);
        String openUdid = ssids.get("openudid");
        // A missing or empty openudid becomes "", so this method never returns null.
        return StringUtils.isEmpty(openUdid) ? "" : openUdid;
    }

    @Override
    public void onEffectiveConnectionTypeChanged(int newEffectiveConnectionType) {

    }

    @Override
    public void doLoadLibrary(String soName) {
    }

    /**
     * Hosts listed under "bypass_boe_host_list" bypass the BOE environment.
     */
    @Override
    public String getBypassBOEJSON() {
        // Builds {"bypass_boe_host_list": [two hosts]} and returns its text; if a JSONException is
        // thrown, the object is returned as far as it was filled, at worst "{}".
        JSONObject ttnetTunnelConfigData = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put("bypass-host.example");
            jsonArray.put("203.0.113.46");
            ttnetTunnelConfigData.put("bypass_boe_host_list", jsonArray);
        } catch (JSONException e) {
            //ignore
        }
        return ttnetTunnelConfigData.toString();
    }

    @Override
    public boolean needCustomLoadLibrary() {
        return false;
    }


    @Override
    public ArrayList<byte[]> getOpaqueData() {
        // When opaque data is disabled, the stack receives null instead of a list.
        if (SaasMiddleware.getConfig().isOpaqueDisabled()) {
            return null;
        }
        // fill works on the same list that create returned, so it must run after create and before
        // the list is returned.
        ArrayList<byte[]> sPagData = OpaqueDataProvider.INSTANCE.create();
        OpaqueDataProvider.INSTANCE.fill(sPagData);
        return sPagData;
    }

    /**
     * Default TTNet config JSON.
     */
    @Override
    public String getGetDomainDefaultJSON() {
        // The string is rebuilt on every call, so a changed preconnect host in config appears the
        // next time the stack asks; a null host becomes the key "null". The buffer size 1048576 is
        // 1024 × 1024 bytes.
        String getDomainModelJson = "{\n" +
                "    \"data\": {\n" +
                "         \"opaque_data_enabled\":1,\n" +    /* 透传信息开关*/
                "         \"chromium_open\": 1,\n" +    /* 打开chromium */
                "         \"ttnet_http_dns_enabled\": 0,\n" +    /* 关闭httpdns */
                "         \"ttnet_quic_enabled\": 1,\n" +    /* 打开quic */
                "         \"ttnet_local_dns_time_out\":120,\n" +   /* 设置localdns 超时时间*/
                "         \"ttnet_h2_enabled\": 1,\n" +   /* 打开h2*/
                /* socket池设置为20个*/
                "         \"ttnet_socket_pool_param\": {\n" +
                "             \"max_sockets_per_group\": 20\n" +
                "         },\n" +
                "         \"ttnet_preconnect_urls\": {\n" +  /* 配置preconnect*/
                "             \"" + SaasMiddleware.getConfig().getPreconnectHost() + "\": 1\n" +
                "         },\n" +
                /*  buffer设置
                 *  ttnet_request_body_buffer_size：设置 java 端一次性写入的buffer文件尺寸上限，超过改上限时分多次写入
                 */
                "         \"ttnet_buffer_config\": {\n" +
                "             \"ttnet_request_body_buffer_size\": 1048576\n" +
                "         }\n" +
                "    },\n" +
                "    \"message\":\"success\"\n" +
                "}";
        return getDomainModelJson;
    }


}
