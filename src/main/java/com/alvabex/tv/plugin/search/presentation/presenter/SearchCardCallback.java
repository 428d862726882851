/*
 * Callbacks a search result card uses to report show, click and stay logs, to open authors, live
 * rooms, long videos and URLs, and to drive refreshing and tab selection. The nested helper class
 * supplies default-argument forms of four of these methods. In each, a bit mask picks which
 * trailing arguments are replaced with defaults, and a non-null marker throws instead.
 */
package com.alvabex.tv.plugin.search.presentation.presenter;

import android.content.Context;
import android.os.Bundle;

import com.alvabex.tv.plugin.search.data.ResultItem;
import com.alvabex.tv.plugin.search.data.SearchAuthorBean;
import com.alvabex.tv.plugin.search.data.SearchLiveBean;
import com.alvabex.tv.plugin.search.data.SearchLongVideoBean;

public interface SearchCardCallback
{
    void reportShowLog(int rank, ResultItem item, int type, int position, String searchType, long dataId);

    void reportClickLog(int rank, ResultItem item, int type, int position, String clickType, String clickUrl, long dataId);

    /**
     * Takes the same arguments as the show log, preceded by the stay duration in milliseconds.
     */
    void reportStayResultLog(long stayDurationInMill, int rank, ResultItem item, int type, int position, String searchType, long dataId);

    void tryPlayVideo(int rank, int position);

    void openAuthorPage(SearchAuthorBean authorCard);

    void openLiveCard(SearchLiveBean card);

    void openLongVideo(final SearchLongVideoBean longVideo);

    boolean tryJumpUrl(Context context, String url, Bundle params);

    void setRefreshing(boolean refreshing);

    void setSelectedTab(int y);

    String getQuery();

    String getRequestId();

    void updateKeyword(String keyword);

    void refresh();

    void onItemClicked(int position);

    /**
     * Each method forwards to the instance method after swapping masked arguments for defaults:
     * zero for numbers and an empty string for text.
     */
    final class SearchCardCallbackDefaultsKt {
        /**
         * Bit value 2 marks position as defaulted, so mask 2 calls tryPlayVideo(rank, -1).
         */
        public static void tryPlayVideo$default(SearchCardCallback searchCardCallback, int rank, int position, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryPlayVideo");
            }
            if ((mask & 2) != 0) {
                position = -1;
            }
            searchCardCallback.tryPlayVideo(rank, position);
        }

        public static void reportShowLog$default(SearchCardCallback searchCardCallback, int rank, ResultItem resultItem, int type, int position, String searchType, long dataId, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reportShowLog");
            }
            // Bits 8, 16 and 32 default position, search type and data id; for example, mask 48
            // keeps position and sends an empty search type and data id 0.
            searchCardCallback.reportShowLog(rank, resultItem, type, (mask & 8) != 0 ? 0 : position, (mask & 16) != 0 ? "" : searchType, (mask & 32) != 0 ? 0L : dataId);
        }

        public static void reportStayResultLog$default(SearchCardCallback searchCardCallback, long stayDurationInMill, int rank, ResultItem resultItem, int type, int position, String searchType, long dataId, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reportStayResultLog");
            }
            // The bits sit one place higher because the leading duration argument takes a slot:
            // 16, 32 and 64 default position, search type and data id.
            searchCardCallback.reportStayResultLog(stayDurationInMill, rank, resultItem, type, (mask & 16) != 0 ? 0 : position, (mask & 32) != 0 ? "" : searchType, (mask & 64) != 0 ? 0L : dataId);
        }

        public static void reportClickLog$default(SearchCardCallback searchCardCallback, int rank, ResultItem resultItem, int type, int position, String clickType, String clickUrl, long dataId, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reportClickLog");
            }
            // Bits 8 to 64 default position, click type, click URL and data id; mask 96 blanks the
            // click URL and zeroes the data id.
            searchCardCallback.reportClickLog(rank, resultItem, type, (mask & 8) != 0 ? 0 : position, (mask & 16) != 0 ? "" : clickType, (mask & 32) != 0 ? "" : clickUrl, (mask & 64) != 0 ? 0L : dataId);
        }
    }
}
