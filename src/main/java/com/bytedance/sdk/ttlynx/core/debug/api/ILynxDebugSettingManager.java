/*
 * Debug switches read and written in pairs: devtool, debug and push-template enables, plus flags
 * that ban gecko, local or cdn templates.
 */
package com.bytedance.sdk.ttlynx.core.debug.api;

public interface ILynxDebugSettingManager {
    boolean getLynxDevtoolEnable();

    void setLynxDevtoolEnable(boolean enable);

    boolean getLynxDebugEnable();

    void setLynxDebugEnable(boolean enable);

    boolean getPushTemplateEnable();

    void setLynxPushTemplateEnable(boolean enable);

    void setBanGeckoTemplate(boolean enable);

    boolean getBanGeckoTemplate();

    void setBanLocalTemplate(boolean enable);

    boolean getBanLocalTemplate();

    void setBanCdnTemplate(boolean enable);

    boolean getBanCdnTemplate();

}
