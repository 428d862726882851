/*
 * Base type for config entries that a config task caches and expires.
 */
package com.bytedance.sdk.bridge.auth.privilege;

public abstract class AbsConfigItem {
    // 配置的上次更新时间
    long timestamp;
}
