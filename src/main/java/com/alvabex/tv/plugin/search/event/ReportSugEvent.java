/*
 * Event builder passing the key "report_sug" to the EventBuilder constructor.
 */
package com.alvabex.tv.plugin.search.event;

public final class ReportSugEvent extends EventBuilder<ReportSugEvent> {
    public ReportSugEvent() {
	    super("report_sug");
	}
}
