/*
 * Debug hook that supplies a map of global properties.
 */
package com.bytedance.sdk.ttlynx.core.debug.api;

import java.util.Map;

public interface ILynxDebugGlobalProp {

    Map<String, Object> getGlobalProp();

}
