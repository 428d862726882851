/*
 * Lazily builds a single GeckoClient for the offline packages and reuses it. Both checkUpdate
 * overloads get the client through getGeckoClient, so they do nothing until Gecko is enabled and a
 * server device id is known. The environment check picks both the access key and the server host,
 * but only when the client is built, so a later environment change does not rebuild it.
 */
package com.alvabex.tv.plugin.library.gecko;

import android.text.TextUtils;

import com.bytedance.geckox.GeckoClient;
import com.bytedance.geckox.GeckoConfig;
import com.bytedance.geckox.listener.GeckoUpdateListener;
import com.bytedance.geckox.model.CheckRequestBodyModel;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.ss.android.common.applog.TeaAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the plug-in's Gecko client for the offline web packages and starts their update checks.
 */
public final class GeckoManager {

    public static final long AID = TvConstants.AID;

    /**
     * Volatile so the double-checked creation in getInstance never hands out a partly built
     * instance.
     */
    private static volatile GeckoManager sInstance;

    private GeckoClient geckoClient;

    private GeckoManager() {
    }

    public static GeckoManager getInstance() {
        if (sInstance == null) {
            synchronized (GeckoManager.class) {
                if (sInstance == null) {
                    sInstance = new GeckoManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null while Gecko is disabled or the device id is not known yet; a built client is
     * kept, so later calls return the same one.
     */
    public synchronized GeckoClient getGeckoClient() {
        if (geckoClient != null) {
            return geckoClient;
        }
        WebOfflineBundleManager manager = WebOfflineBundleManager.getInstance();
        // A null result is not stored, so a later call tries again once Gecko is enabled and the
        // device id exists.
        if (!manager.isGeckoEnabled()) {
            return null;
        }
        String deviceId = TeaAgent.getServerDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        File rootDir = new File(manager.getOfflineDir());
        // The resource root is created before the client is configured with it.
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        // The same key is the only local access key, so the client handles packages of the current
        // environment only.
        String accessKey = GeckoEnvHelper.getGeckoKey();
        geckoClient = GeckoClient.create(
                new GeckoConfig.Builder(HostApplicationUtils.getApplication())
                        .resRootDir(rootDir)
                        .accessKey(accessKey)
                        .allLocalAccessKeys(accessKey)
                        .appVersion(HostApplicationUtils.getVersion())
                        .deviceId(deviceId)
                        .netStack(new GeckoXTtnetImpl())
                        .host(GeckoEnvHelper.isBoeEnv() ? "resource-test.example" : "resource.example")
                        .appId(AID)
                        .region("CN")
                        .build());
        return geckoClient;
    }

    /** Checks every package of an update group. */
    public void checkUpdate(String group) {
        // An empty or null group is ignored.
        if (TextUtils.isEmpty(group)) {
            return;
        }
        GeckoClient client = getGeckoClient();
        if (client != null) {
            client.checkUpdateMulti(group);
        }
    }

    /** Checks one channel of the plug-in's access key; the listener may be null. */
    public void checkUpdate(String channel, GeckoUpdateListener listener) {
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        GeckoClient client = getGeckoClient();
        if (client == null) {
            return;
        }
        List<CheckRequestBodyModel.TargetChannel> channels = new ArrayList<>();
        channels.add(new CheckRequestBodyModel.TargetChannel(channel));
        // The request maps the current environment's access key to a list with this one channel.
        Map<String, List<CheckRequestBodyModel.TargetChannel>> params = new HashMap<>();
        params.put(GeckoEnvHelper.getGeckoKey(), channels);
        client.checkUpdateMulti(params, listener);
    }
}
