/*
 * Supplies the author reporter as a lambda that passes all seven arguments, unchanged and in
 * order, to PlayControlReporter.reportPgcWithSource.
 */
package com.alvabex.tv.plugin.author.service

import com.alvabex.tv.plugin.service.report.ReportService
import com.alvabex.tv.plugin.videolayer.playcontrol.PlayControlReporter

class ReportServiceImpl : ReportService {

    override fun getAuthorReporter() = ReportService.AuthorReporter { imprId, groupId, userId, position, clickType, categoryName, event ->
        PlayControlReporter.reportPgcWithSource(imprId, groupId, userId, position, clickType, categoryName, event)
    }
}
