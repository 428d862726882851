package com.alvabex.tv.aidl.cast.extramodel

/**
 * Cover of the cast video: its image, the blurred background image and the background colour
 * ("#RRGGBB"), with the image size; each is null when the sender gave none.
 */
class CoverInfo {
    var url: String? = null
    var blurUrl: String? = null
    var bgColor: String? = null
    var width: Int? = null
    var height: Int? = null
}
