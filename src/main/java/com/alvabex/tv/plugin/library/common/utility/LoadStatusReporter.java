/*
 * Sends load_status analytics events through AppLogCompat.onEventV3 with a JSON payload of status,
 * category name, refresh method name and total time. The error variant adds the interface name and
 * error code. getLoadResultTag picks a status string from whether the loaded data is empty.
 */
package com.alvabex.tv.plugin.library.common.utility;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.utility.JsonUtils2;

import java.util.Collection;

import org.json.JSONObject;

public class LoadStatusReporter {

    public static void reportLoadStatus(String status, String source, int method,
                                        long costTime) {
        JSONObject itemObj = new JSONObject();
        JsonUtils2.put(itemObj, "status", status);
        JsonUtils2.put(itemObj, "category_name", source);
        // The numeric refresh method is sent as the string name that RefreshType.typeToString
        // returns for it.
        JsonUtils2.put(itemObj, "refresh_method", RefreshType.typeToString(method));
        JsonUtils2.put(itemObj, "total_time", costTime);
        AppLogCompat.onEventV3("load_status", itemObj);
    }

    public static void reportLoadStatusWithError(String status, String source, int method,
                                                 long costTime, String apiName, int errorCode) {
        JSONObject itemObj = new JSONObject();
        JsonUtils2.put(itemObj, "status", status);
        JsonUtils2.put(itemObj, "category_name", source);
        JsonUtils2.put(itemObj, "refresh_method", RefreshType.typeToString(method));
        JsonUtils2.put(itemObj, "total_time", costTime);
        JsonUtils2.put(itemObj, "interface_name", apiName);
        JsonUtils2.put(itemObj, "error_code", errorCode);
        AppLogCompat.onEventV3("load_status", itemObj);
    }

    /**
     * Empty data gives without_video, and anything else gives done.
     */
    public static<T> String getLoadResultTag(Collection<T> data) {
        if (CollectionUtils2.isEmpty(data)) {
            return "without_video";
        } else {
            return "done";
        }
    }

}
