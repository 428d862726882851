// Stand-in for the TTLynx SDK's ITTLynxApi: the implementation entry the api module finds by reflection.
package com.bytedance.sdk.ttlynx.api;

import org.json.JSONObject;

public interface ITTLynxApi {
    boolean handleResources(JSONObject resources, String channel);
}
