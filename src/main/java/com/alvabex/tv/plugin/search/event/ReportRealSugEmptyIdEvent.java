/*
 * Event builder passing "report_real_sug_empty_id" to the EventBuilder constructor.
 */
package com.alvabex.tv.plugin.search.event;

public final class ReportRealSugEmptyIdEvent extends EventBuilder<ReportRealSugEmptyIdEvent> {
    public ReportRealSugEmptyIdEvent() {
	    super("report_real_sug_empty_id");
	}
}
