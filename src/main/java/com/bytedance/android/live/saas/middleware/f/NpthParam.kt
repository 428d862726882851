/*
 * Holds the arguments NpthInitializer passes to Npth: common params, per-crash-type switches and a
 * callback.
 */
package com.bytedance.android.live.saas.middleware.f

import com.bytedance.crash.ICrashCallback

data class NpthParam(
    var params: CommonParams?,
    var javaCrash: Boolean,
    var nativeCrash: Boolean,
    var anr: Boolean,
    var crashCallback: ICrashCallback?
)
