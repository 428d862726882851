/*
 * Event builder passing the key "report_real_sug" to the EventBuilder constructor.
 */
package com.alvabex.tv.plugin.search.event;

public final class ReportRealSugEvent extends EventBuilder<ReportRealSugEvent> {
    public ReportRealSugEvent() {
	    super("report_real_sug");
	}
}
