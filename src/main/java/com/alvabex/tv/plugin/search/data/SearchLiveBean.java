/*
 * Live-stream result whose lowercase display object is bound to the shared LiveBean, alongside its
 * log payload.
 */
package com.alvabex.tv.plugin.search.data;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.library.common.model.LiveBean;
import com.alvabex.tv.plugin.library.common.model.LogPbBean;

public class SearchLiveBean extends ResultItem {
    @SerializedName("log_pb")
    public LogPbBean logPb;

    @SerializedName("display")
    public LiveBean live;
}
