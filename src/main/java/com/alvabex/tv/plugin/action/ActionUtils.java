package com.alvabex.tv.plugin.action;

import com.alvabex.hostcommon.proxy.common.network.NetworkUtilsCompat;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.bytedance.common.utility.concurrent.ThreadPlus;

import java.util.Collections;

public class ActionUtils {
    /**
     * 将 boolean 转为 int 类型
     *
     * @param value true or false
     *
     * @return 1 or 0
     */
    public static int toInt(boolean value) {
        // Maps true to 1 and false to 0, so a flag can be sent as a numeric parameter.
        return value ? 1 : 0;
    }

    /**
     * Sends a user action to the server's custom settings, the action name as key and its JSON params
     * as value, e.g. tv_agreement={"agree":"1"} once the user agreed to the privacy terms. The request
     * runs off the main thread; a failed one is not retried.
     */
    public static void sendAction(String action, String jsonParams) {
        ThreadPlus.submitRunnable(() -> NetworkUtilsCompat.executePost(1024, TvConstants.TV_OTT_AGREEMENT_URL,
                Collections.singletonMap(action, jsonParams)));
    }
}
