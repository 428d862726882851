/*
 * Singleton ResultTask typed to FetchResponse and identified by a fixed name string. The private
 * constructor leaves instance as its only object.
 */
package com.ss.ugc.live.sdk.msg.task;

import com.ss.ugc.live.sdk.msg.data.FetchResponse;

public final class DetermineStrategyTask extends ResultTask<FetchResponse> {
    public static final String DETERMINE_STRATEGY = "determine_message_strategy";
    public static final DetermineStrategyTask instance = new DetermineStrategyTask();

    private DetermineStrategyTask() {
        super(DETERMINE_STRATEGY);
    }
}
