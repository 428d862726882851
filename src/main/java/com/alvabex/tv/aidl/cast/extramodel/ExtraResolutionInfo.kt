package com.alvabex.tv.aidl.cast.extramodel

/**
 * Size of the video at one resolution; width and height are null when unknown.
 */
class ExtraResolutionInfo {
    var resolution: String? = null
    var width: Int? = null
    var height: Int? = null
}
