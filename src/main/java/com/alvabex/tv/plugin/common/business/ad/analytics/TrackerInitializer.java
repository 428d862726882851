/*
 * Sets up the ad tracking library once per process, before AdEventTracker sends its first event. A
 * config is built from the debug flag and an optional JSON string stored in plugin settings.
 * Anonymous callbacks are then registered: one returns the user agent, device id, channel and
 * version code, one forwards tracked events to AppLogNewUtils.onEventV3, and one returns device
 * identifiers from AdEventTracker and HostApplicationUtils. Double-checked locking on a volatile
 * flag lets concurrent first calls configure the tracker only once.
 */
package com.alvabex.tv.plugin.common.business.ad.analytics;

import android.text.TextUtils;

import com.bytedance.android.a.a.x30_d;
import com.bytedance.android.a.a.x30_f;
import com.bytedance.common.utility.Logger;
import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.utility.JsonUtils2;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONObject;

public final class TrackerInitializer {

    /**
     * Tag for the debug log written by the event callback.
     */
    static final String TAG = "x30_b";

    /**
     * Volatile so that the unlocked check sees the write made at the end of setup by another
     * thread.
     */
    private static volatile boolean sInitialized = false;

    private TrackerInitializer() {
    }

    public static void init() {
        // Fast path that takes no lock once setup has finished.
        if (sInitialized) {
            return;
        }

        synchronized (TrackerInitializer.class) {
            // Checked again under the lock because another thread may have finished setup while
            // this one waited.
            if (sInitialized) {
                return;
            }

            com.bytedance.android.a.a.g.x30_a.x30_a_2 builder = new com.bytedance.android.a.a.g.x30_a.x30_a_2()
                    .a(DebugUtils.isDebugMode());

            // Null when the setting is empty, and the builder then carries only the debug flag.
            JSONObject configJson = loadTrackerConfig();
            if (configJson != null) {
                builder.a(configJson);
            }
            com.bytedance.android.a.a.g.x30_a trackerConfig = builder.a();

            x30_d.a(AbsPluginApplication.getInst())
                    .a(trackerConfig)
                    .a(new x30_f() {
                        @Override
                        public String a() {
                            // Falls back to the API user agent when reading the WebView user agent
                            // throws.
                            String userAgent;
                            try {
                                userAgent = HostApplicationUtils.getWebViewUserAgent();
                            } catch (Throwable e) {
                                userAgent = HostApplicationUtils.getApiUserAgent();
                            }
                            return userAgent;
                        }

                        @Override
                        public String b() {
                            return TeaAgent.getServerDeviceId();
                        }

                        @Override
                        public String c() {
                            return HostApplicationUtils.getChannel();
                        }

                        @Override
                        public String d() {
                            // The version code is returned as a decimal string.
                            return String.valueOf(HostApplicationUtils.getUpdateVersionCode());
                        }
                    })
                    .a(new com.bytedance.android.a.a.a.x30_a() {
                        @Override
                        public void a(String event, JSONObject params) {
                            // Logs the event name with its track_label, or "" when the label is
                            // absent, before forwarding.
                            Logger.d(TAG, "onEventV3:" + event + "-" + params.optString("track_label", ""));
                            AppLogNewUtils.onEventV3(event, params);
                        }
                    })
                    .a(new com.bytedance.android.a.b.x30_a.x30_a_2()
                            .a(true)
                            .a(new com.bytedance.android.a.b.a.x30_a() {
                                @Override
                                public String a() {
                                    return AdEventTracker.getMacAddress();
                                }

                                @Override
                                public String b() {
                                    return AdEventTracker.getAndroidId();
                                }

                                @Override
                                public String c() {
                                    return HostApplicationUtils.getImei();
                                }

                                @Override
                                public String f() {
                                    return AdEventTracker.getOpenUdid();
                                }

                                @Override
                                public String h() {
                                    // May be null when there is no connected mobile or Wi-Fi
                                    // network, or when the lookup fails.
                                    String address = AdEventTracker.getIpAddress();
                                    return address;
                                }
                            }).a())
                    .a();

            // Set only after the whole chain succeeds, so if setup throws the flag stays false and
            // the next call tries again.
            sInitialized = true;
        }
    }

    private static JSONObject loadTrackerConfig() {
        String configJson = PluginSettings.inst().mAdTrackerConfig.get();
        // A null or empty setting returns null without parsing.
        if (TextUtils.isEmpty(configJson)) {
            return null;
        }
        return JsonUtils2.parseJsonObject(configJson);
    }
}
