package com.bytedance.android.livehostapi.platform;

/**
 * The host platform as a registered live SDK service.
 */
public interface PlatformService extends HostPlatformService {
}
