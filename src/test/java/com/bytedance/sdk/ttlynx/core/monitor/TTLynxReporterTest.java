/*
 * Checks that reporting the same template success twice on one TTLynxReporter leaves the fetch
 * ways it reports unchanged.
 */
package com.bytedance.sdk.ttlynx.core.monitor;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption;
import com.bytedance.sdk.ttlynx.api.model.TemplateSuccessInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A view's reporter is kept across binds: a template fetched again reports the same fetch ways.
 */
@RunWith(RobolectricTestRunner.class)
public class TTLynxReporterTest {

    @Test
    public void secondFetchReportKeepsItsOwnFetchWays() {
        TTLynxReporter reporter = new TTLynxReporter("1");
        // Two fetch ways are added in order; the expected report joins them with a bar in that
        // order.
        ChannelAndKeyOption option = new ChannelAndKeyOption("c", "k").addFetchTemplateWay("online").addFetchTemplateWay("local");
        TemplateSuccessInfo info = new TemplateSuccessInfo(new byte[]{1}, "c/k", 1L, "online", "", "", option, null, null);
        reporter.reportGetTemplateSuccess(option, "", info);
        // The second report uses the same option; ways piling up would give
        // "online|local|online|local".
        reporter.reportGetTemplateSuccess(option, "", info);
        assertEquals("online|local", reporter.getSettingsFetchWay());
    }
}
