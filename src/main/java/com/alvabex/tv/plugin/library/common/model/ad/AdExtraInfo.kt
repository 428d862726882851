/*
 * Mutable holder for one ad's title, subtitle, start and end times, enabled flag and lists of
 * image, video, link, tag and label strings.
 */
package com.alvabex.tv.plugin.library.common.model.ad

class AdExtraInfo {

    var title = ""
    var startTime: Long = 0
    var endTime: Long = 0
    var subtitle = ""
    var enabled = false
    var imageUrls: ArrayList<String> = arrayListOf()
    var videoUrls: ArrayList<String> = arrayListOf()
    var linkUrls: ArrayList<String> = arrayListOf()
    var tagNames: ArrayList<String> = arrayListOf()
    var labels: ArrayList<String> = arrayListOf()
}
