/*
 * Debug hook that reports the active channels as a string map and a local path.
 */
package com.bytedance.sdk.ttlynx.core.debug.api;

import java.util.Map;

public interface ILynxDebugGeckoManager {

    Map<String, String> activateChannels();
    /*本地gecko路径*/
    String path();

}
