package com.bytedance.android.monitorV2.lynx.data.entity

/**
 * Fields common to every report of one Lynx view.
 */
class LynxCommonData {
    var virtualAid: String = ""
    var templateState: Int = 0
    var nativePage: String? = null
}
