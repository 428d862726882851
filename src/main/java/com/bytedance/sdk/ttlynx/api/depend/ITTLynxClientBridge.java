/*
 * Host dependency contract for the ttlynx layer. It supplies configuration such as global props,
 * font scale, safe domains, preload channels and monitor config, gates templates, and receives
 * notifications as environment and template initialization start and finish.
 */
package com.bytedance.sdk.ttlynx.api.depend;

import com.bytedance.sdk.ttlynx.api.monitor.HybridMonitorConfig;
import com.bytedance.sdk.ttlynx.api.template.BaseTemplateOption;
import com.bytedance.sdk.ttlynx.api.template.config.AbsLynxConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ITTLynxClientBridge {

    /**
     * Static default bodies that implementations can delegate to, each taking the bridge as its
     * only argument.
     */
    public static final class DefaultImpls {
        public static float getGlobalFontScale(ITTLynxClientBridge iTTLynxClientBridge) {
            return 1.0f;
        }

        public static HybridMonitorConfig getHybridMonitorConfig(ITTLynxClientBridge iTTLynxClientBridge) {
            // Each call builds a fresh HybridMonitorConfig, so callers never share one instance.
            return new HybridMonitorConfig();
        }

        public static List<String> getPreloadChannelList(ITTLynxClientBridge iTTLynxClientBridge) {
            // Returns null rather than an empty list, so callers must handle a missing preload
            // channel list.
            return null;
        }

        public static boolean isLynxTemplateEnable(ITTLynxClientBridge iTTLynxClientBridge) {
            // Templates stay enabled unless an implementation overrides this default.
            return true;
        }
    }

    boolean asyncUpdateGecko();

    String getDynamicConfigJsonString();

    float getGlobalFontScale();

    Map<String, Object> getGlobalProps();

    HybridMonitorConfig getHybridMonitorConfig();

    List<String> getPreloadChannelList();

    List<String> getSafeDomainList();

    boolean isLocalTestChannel();

    boolean isLynxTemplateEnable();

    boolean isTemplateBlocked(BaseTemplateOption baseTemplateOption);

    void onBuiltInLynxConfigRegister(CopyOnWriteArrayList<AbsLynxConfig> copyOnWriteArrayList);

    void onEnvInitFinished();

    void onEnvInitStart();

    void onTemplateInitFinished(boolean success);

    /**
     * Takes a Kotlin no-argument lambda returning Unit as the change callback.
     */
    void setOnDynamicConfigChangeListener(Function0<Unit> listener);
}
