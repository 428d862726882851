/*
 * Envelope of a mixed search reply: paging counts, ids, and a data block holding tabs and a
 * heterogeneous ResultItem list. The data block also carries fields with no key annotation: a
 * performance tracker, the keyword, a request type and a load-more count. setTab filters the tabs
 * against a plugin setting before storing them.
 */
package com.alvabex.tv.plugin.search.data;

import com.google.gson.annotations.SerializedName;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.search.util.SearchPerformanceTracker;

import java.util.List;

public class SearchSyntheticResponse {

    @SerializedName("count")
    public int count;
    @SerializedName("data")
    public SearchContentBean data;
    @SerializedName("extra_info")
    public SearchExtraInfoBean extraInfo;
    @SerializedName("has_more")
    public boolean hasMore;
    @SerializedName("message")
    public String message;
    @SerializedName("offset")
    public int offset;
    @SerializedName("request_id")
    public String requestId;
    @SerializedName("return_count")
    public int returnCount;
    @SerializedName("search_id")
    public String searchId;
    /**
     * Unannotated, and starts empty rather than null.
     */
    public String logId = "";

    public static class SearchContentBean {

        private List<TabBean> tab;

        public List<ResultItem> synthesisContent;
        public SearchPerformanceTracker recorder = null;

        public String searchKeyword = null;

        public int synthesisRequestType;

        public int loadMoreCount;

        public List<ResultItem> getSynthesisContent() {
            return synthesisContent;
        }

        public void setSynthesisContent(List<ResultItem> synthesisContent) {
            this.synthesisContent = synthesisContent;
        }

        public List<TabBean> getTab() {
            return tab;
        }

        /**
         * Edits the passed list in place. When author display is off, each tab whose nameEn is
         * people_content is removed, and i steps back so the tab that shifts into that slot is
         * checked. For [all, people_content, video], i=1 removes, i drops to 0, then i=1 checks
         * video. The list must be non-null when the setting is off.
         */
        public void setTab(List<TabBean> tab) {
            if (!PluginSettings.inst().mEnableAuthorDisplay.enable()) {
                for (int i = 0; i < tab.size(); i++) {
                    if (tab.get(i).nameEn.equals("people_content")) {
                        tab.remove(i);
                        i--;
                    }
                }
            }
            this.tab = tab;
        }

        public static class TabBean {
            @SerializedName("name")
            public String name;
            @SerializedName("name_en")
            public String nameEn;
        }
    }

    public static class SearchExtraInfoBean {
        @SerializedName("server_detail_time")
        public String serverDetailTime;
    }

}
