/*
 * Callbacks for Lynx start, pause and destroy, plus reports carrying a code, a monitor key and
 * JSON data.
 */
package com.alvabex.tv.plugin.common.business.lynx.callbacks;

import org.json.JSONObject;

public interface LynxEventListener {

    void onStart();

    void onPause();

    void onDestroy();

    void onReport(Integer lynxRet, String monitorKey, JSONObject extraData);

}
