/*
 * Callback that receives a chosen live item along with the two flags startByUser and isRetry from
 * whoever triggers the selection.
 */
package com.alvabex.tv.plugin.common.business.live.callback;

import com.alvabex.tv.plugin.library.common.model.LiveBean;

public interface OnLiveSelectedListener {

    void onLiveSelected(LiveBean live, boolean startByUser, boolean isRetry);
}
