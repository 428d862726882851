/*
 * Declares a nested settings group under the key "video_cost_optimize". Each property registers
 * one sub-item through addSubItem with a key, a default value, a boolean flag and a number, and
 * keeps the returned item so callers reach the setting by field. Most items are chained through
 * setValueSyncMode(1). The last three are not. The @SettingsDesc annotations attach a
 * human-readable description to the items that have one.
 */
package com.alvabex.tv.plugin.app.framework.settings

import com.alvabex.storage.sp.item.BooleanItem
import com.alvabex.storage.sp.item.IntItem
import com.alvabex.storage.sp.item.LongItem
import com.alvabex.storage.sp.item.NestedItem
import com.alvabex.storage.sp.util.SettingsDesc

class VideoCostOptimizeItem : NestedItem("video_cost_optimize") {

    /**
     * Int rather than boolean item, so on and off are stored as numbers with default 0.
     */
    @SettingsDesc("成本优化总开关")
    val videoCostOptimizeEnable =
        addSubItem(IntItem("video_cost_optimize_enable", 0, true, 45)).setValueSyncMode(1)

    @SettingsDesc("成本优化")
    val videoCostOptimizeScoreEnable =
        addSubItem(IntItem("video_cost_optimize_score_enable", 1, true, 45)).setValueSyncMode(1)

    /**
     * Default 38000, below the middle-score default of 60000 declared next.
     */
    val videoCostOptimizeScore =
        addSubItem(IntItem("video_cost_optimize_score", 38000, true, 45)).setValueSyncMode(1)

    val videoCostOptimizeMiddleScore =
        addSubItem(IntItem("video_cost_optimize_middle_score", 60000, true, 45)).setValueSyncMode(1)

    /**
     * The default is written in hex: 0x000E1000 equals 921600 in decimal.
     */
    @SettingsDesc("清晰度使用")
    val videoCostOptimizeClaritySize =
        addSubItem(IntItem("video_cost_optimize_clarity_size", 0x000E1000, true, 45)).setValueSyncMode(1)

    @SettingsDesc("是否使用清晰度")
    val videoCostOptimizeClarityEnable =
        addSubItem(IntItem("video_cost_optimize_clarity_enable", 1, true, 45)).setValueSyncMode(1)

    @SettingsDesc("登陆用户是否豁免设备评分Middle阈值")
    val videoCostOptimizeLoginEnable =
        addSubItem(IntItem("video_cost_optimize_login_enable", 1, true, 45)).setValueSyncMode(1)
    /**
     * Default Long.MAX_VALUE, the largest value a Long can hold.
     */
    @SettingsDesc("记录用户手动切换清晰度的有效期")
    val manuallySwitchResolutionExpiryTime = addSubItem(
        LongItem(
            "manuallySwitchResolutionExpiryTime",
            Long.MAX_VALUE,
            true,
            55
        )
    ).setValueSyncMode(1)

    /**
     * This and the next item are boolean items, both defaulting to true.
     */
    @SettingsDesc("是否考虑用户手动切换过清晰度")
    val shouldCareManuallySwitchResolution = addSubItem(
        BooleanItem(
            "shouldCareManuallySwitchResolution",
            true,
            true,
            55
        )
    ).setValueSyncMode(1)

    @SettingsDesc("降低清晰度后，是否升高恢复清晰度")
    val enableResolutionCostRestore = addSubItem(
        BooleanItem(
            "enable_resolution_cost_restore",
            true,
            true,
            55
        )
    ).setValueSyncMode(1)

    /**
     * Unlike the items above, this and the two after it are not chained through setValueSyncMode.
     */
    @SettingsDesc("登陆用户是否直接豁免降档")
    val doNotDowngradeInLogin = addSubItem(
        IntItem(
            "doNotDowngradeInLogin",
            0,
            true,
            55
        )
    )

    /**
     * The stored key spells "VIP" in upper case, while the property name does not.
     */
    @SettingsDesc("VIP用户是否直接豁免降档")
    val doNotDowngradeInVip = addSubItem(
        IntItem(
            "doNotDowngradeInVIP",
            0,
            true,
            55
        )
    )

    /**
     * Int item with default 0, like the two exemption items before it.
     */
    @SettingsDesc("是否使用个性化标签选档")
    val enableCustomInfoLabelDownshift = addSubItem(
        IntItem(
            "enableCustomInfoLabelDownshift",
            0,
            true,
            55
        )
    )
}
