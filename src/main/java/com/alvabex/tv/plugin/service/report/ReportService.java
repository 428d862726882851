/*
 * Hands out the author reporter, which logs profile visits with impression, group, user, position,
 * click type, category and event.
 */
package com.alvabex.tv.plugin.service.report;

public interface ReportService {

    AuthorReporter getAuthorReporter();

    /** Reports the visits to an author's profile. */
    interface AuthorReporter {

        void reportAuthorProfile(String imprId, long groupId, String userId, int position, int clickType,
                                 String categoryName, String event);
    }
}
