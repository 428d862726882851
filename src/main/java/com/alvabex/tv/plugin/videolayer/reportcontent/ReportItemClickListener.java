/*
 * Callback for a reason picked from the report panel, passing its text.
 */
package com.alvabex.tv.plugin.videolayer.reportcontent;

public interface ReportItemClickListener {

    void onReasonSelected(String reason);
}
