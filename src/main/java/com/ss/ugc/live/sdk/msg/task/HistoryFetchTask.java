/*
 * Singleton ResultTask for HistoryResult values, keyed by a constant name passed to the superclass
 * constructor.
 */
package com.ss.ugc.live.sdk.msg.task;

import com.ss.ugc.live.sdk.msg.data.HistoryResult;

public final class HistoryFetchTask extends ResultTask<HistoryResult> {
    public static final String HISTORY_FETCH = "history_http_api_fetch";
    public static final HistoryFetchTask instance = new HistoryFetchTask();

    private HistoryFetchTask() {
        super(HISTORY_FETCH);
    }
}
