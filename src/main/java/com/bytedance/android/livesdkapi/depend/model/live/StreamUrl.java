/*
 * Holds a room's stream addresses as Gson maps them from JSON: the flv and rtmp pull addresses,
 * the push addresses and SDK parameters, and the nested live core SDK data. Its accessors reach
 * into the nested pull data with a null check at every level and return null when a level is
 * missing. Two validate methods clean the data in place. `validatePullUrl` guarantees a non-null
 * flv map with no empty keys or values. `validateMultiPullData` replaces the quality list with one
 * that holds no null entries.
 */
package com.bytedance.android.livesdkapi.depend.model.live;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Pull and push addresses of a room's stream.
 */
public class StreamUrl implements Serializable {
    /**
     * The id arrives both as a number and as a string.
     */
    @SerializedName("id")
    public long id;
    @SerializedName("id_str")
    public String idStr;
    @SerializedName("resolution_name")
    public Map<String, String> resolutionName;
    @SerializedName("default_resolution")
    public String defaultResolution;
    /**
     * One address per string key; `validatePullUrl` drops entries whose key or address is empty.
     */
    @SerializedName("flv_pull_url")
    public Map<String, String> flvPullUrl;
    @SerializedName("pull_sdk_params")
    public Map<String, String> pullSdkParams;
    @SerializedName("default_pull_sdk_params")
    public String defaultPullSdkParams;
    @SerializedName("push_urls")
    public List<String> pushUrlList;
    @SerializedName("candidate_resolution")
    public List<String> candidateResolution;
    @SerializedName("rtmp_push_url")
    public String rtmpPushUrl;
    @SerializedName("rtmp_pull_url")
    public String rtmpPullUrl;
    @SerializedName("push_sdk_params")
    public String pushSdkParams;
    @SerializedName("extra")
    public StreamUrlExtra extra;
    /**
     * Null when the JSON has no `live_core_sdk_data`, which is why every accessor below checks it
     * first.
     */
    @SerializedName("live_core_sdk_data")
    public LiveCoreSDKData liveCoreSDKData;
    @SerializedName("stream_control_type")
    public int streamControlType;
    @SerializedName("stream_orientation")
    public int streamOrientation;

    public LiveCoreSDKData getLiveCoreSDKData() {
        return liveCoreSDKData;
    }

    public StreamUrlExtra getExtra() {
        return extra;
    }

    /**
     * The multi-quality stream data json of the pull side, or null when there is none.
     */
    public String getMultiStreamData() {
        // Stops at the first missing level instead of throwing.
        if (liveCoreSDKData == null || liveCoreSDKData.pullData == null) {
            return null;
        }
        return liveCoreSDKData.pullData.streamData;
    }

    /**
     * The sdk key of the default quality, or null when the pull options carry none.
     */
    public String getMultiStreamDefaultQualitySdkKey() {
        // Four levels can each be missing, and any one of them gives null.
        if (liveCoreSDKData == null || liveCoreSDKData.pullData == null
                || liveCoreSDKData.pullData.options == null
                || liveCoreSDKData.pullData.options.defaultQuality == null) {
            return null;
        }
        return liveCoreSDKData.pullData.options.defaultQuality.sdkKey;
    }

    /**
     * Leaves the flv pull urls without empty keys or addresses, and never null.
     */
    public void validatePullUrl() {
        // A missing map becomes an empty, mutable map, so callers can read and add without a null
        // check.
        if (flvPullUrl == null) {
            flvPullUrl = new HashMap<>();
            return;
        }
        // Removing through the iterator keeps the loop valid while entries are deleted. For
        // example, {"a":"u1","":"u2","b":""} becomes {"a":"u1"}.
        Iterator<Map.Entry<String, String>> it = flvPullUrl.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                it.remove();
            }
        }
    }

    /**
     * Leaves the pull options of the multi-quality data with a list of qualities that holds no
     * null entries.
     */
    public void validateMultiPullData() {
        // Without options there is no list to clean, and nothing is created.
        if (liveCoreSDKData == null || liveCoreSDKData.pullData == null
                || liveCoreSDKData.pullData.options == null) {
            return;
        }
        LiveCoreSDKData.Options options = liveCoreSDKData.pullData.options;
        // A new list takes the place of the old one instead of being edited in place. For example,
        // [q1, null, q2] becomes [q1, q2], and a null list becomes an empty one.
        List<LiveCoreSDKData.Quality> qualities = new ArrayList<>();
        if (options.qualityList != null) {
            for (LiveCoreSDKData.Quality quality : options.qualityList) {
                if (quality != null) {
                    qualities.add(quality);
                }
            }
        }
        options.qualityList = qualities;
    }
}
