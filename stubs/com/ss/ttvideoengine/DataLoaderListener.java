// Stand-in for the video engine's data loader listener; the data loader here reports nothing to it.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.utils.DataLoaderCDNLog;
import com.ss.ttvideoengine.utils.Error;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public interface DataLoaderListener {
    default String apiStringForFetchVideoModel(Map<String, String> params, String videoId, Resolution resolution) {
        return null;
    }

    default String authStringForFetchVideoModel(String videoId, Resolution resolution) {
        return null;
    }

    default void onNotify(int what, long code, long parameter, String info) {
    }

    default void onLogInfo(int what, String logType, JSONObject log) {
    }

    default void onLogInfoToMonitor(int what, String logType, JSONObject log) {
    }

    default boolean loadLibrary(String name) {
        return false;
    }

    default void onNotifyCDNLog(DataLoaderCDNLog log) {
    }

    default void onNotifyCDNLog(JSONObject log) {
    }

    default String getCheckSumInfo(String fileKey) {
        return null;
    }

    default void dataLoaderError(String videoId, int errorType, Error error) {
    }

    default void onLoadProgress(DataLoaderHelper.DataLoaderTaskLoadProgress progress) {
    }

    default void onTaskProgress(DataLoaderHelper.DataLoaderTaskProgressInfo progress) {
    }

    default HashMap<String, String> getCustomHttpHeaders(String videoId) {
        return null;
    }
}
