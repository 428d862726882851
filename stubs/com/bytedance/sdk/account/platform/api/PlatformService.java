// Stand-in for the sign-in SDK's platform service marker.
package com.bytedance.sdk.account.platform.api;

public interface PlatformService {
}
