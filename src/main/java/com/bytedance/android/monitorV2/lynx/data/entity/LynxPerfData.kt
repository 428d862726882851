package com.bytedance.android.monitorV2.lynx.data.entity

import org.json.JSONObject

/**
 * The performance metrics of a Lynx view's first load, by name.
 */
class LynxPerfData(val metrics: JSONObject)
