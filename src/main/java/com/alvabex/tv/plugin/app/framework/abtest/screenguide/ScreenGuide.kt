/*
 * Decides whether to show the new screen guide: only when the remote switch is on and the device
 * is judged never to have seen a guide. That judgement is made once per install. The first
 * evaluation derives it from guide settings and recorded key-press counts, stores it and clears a
 * first-run flag. Later processes only read the stored answer.
 */
package com.alvabex.tv.plugin.app.framework.abtest.screenguide

import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.utils.SharedPrefHelper

object ScreenGuide {
    /**
     * Defaults to true when the key is absent, which marks the first evaluation on this install.
     */
    private val isFirstGetShown by lazy(LazyThreadSafetyMode.NONE) {
        SharedPrefHelper.getInstance().getBoolean(
            SP_SCREEN_GUIDE,
            KEY_FIST_GET_SHOWN,
            true
        )
    }

    private val isShownAnyScreenGuideBefore by lazy(LazyThreadSafetyMode.NONE) { updateShownState() }

    private fun updateShownState(): Boolean {
        return if (isFirstGetShown) {
            val result =
                hasFirstNTimesGuideSetting() || hasNewUserActionCount()
            // Clearing the flag makes later processes take the else branch and reuse the stored
            // result instead of recomputing it.
            SharedPrefHelper.getInstance()
                .putBoolean(SP_SCREEN_GUIDE, KEY_FIST_GET_SHOWN, false)
            SharedPrefHelper.getInstance()
                .putBoolean(SP_SCREEN_GUIDE, SHOWN_ANY_SCREEN_GUIDE_BEFORE, result)
            result
        } else {
            val result = SharedPrefHelper.getInstance().getBoolean(
                SP_SCREEN_GUIDE,
                SHOWN_ANY_SCREEN_GUIDE_BEFORE,
                false
            )
            result
        }
    }

    private fun hasFirstNTimesGuideSetting(): Boolean {
        return PluginSettings.inst().mFirstNTimesToShowGuideLocalSetting.get() > 0 || PluginSettings.inst().mFirstNTimesToShowDiggGuideLocalSetting.get() > 0
    }

    /**
     * Any non-zero count among the five new-user key counters counts as having seen a guide. For
     * example, menu_count_new_user = 3 gives true, and that suppresses the guide permanently.
     */
    private fun hasNewUserActionCount(): Boolean {
        return getCountByKey(KEY_UP_DOWN_COUNT) > 0 || getCountByKey(
            KEY_MENU_COUNT
        ) > 0 || getCountByKey(KEY_RETURN_COUNT) > 0 || getCountByKey(
            KEY_DOUBLE_CLICK_OK_COUNT
        ) > 0 || getCountByKey(KEY_LONG_PRESS_OK_COUNT) > 0
    }

    private fun getCountByKey(key: String): Int {
        return SharedPrefHelper.getInstance().getInt(
            SP_SCREEN_GUIDE,
            key, 0
        )
    }

    @JvmStatic
    fun shouldShowGuide(): Boolean {
        // The switch is checked on every call, but the shown-before part is fixed after its first
        // lazy access.
        return PluginSettings.inst().mNewScreenGuide.enable() && !isShownAnyScreenGuideBefore
    }

    private const val SP_SCREEN_GUIDE = "sp_screen_guide"

    private const val KEY_UP_DOWN_COUNT = "up_down_count_new_user"

    private const val KEY_MENU_COUNT = "menu_count_new_user"

    private const val KEY_RETURN_COUNT = "return_count_new_user"

    private const val KEY_DOUBLE_CLICK_OK_COUNT = "double_click_ok_count_new_user"

    private const val KEY_LONG_PRESS_OK_COUNT = "long_press_ok_count_new_user"

    private const val KEY_FIST_GET_SHOWN = "is_first_get_shown"

    private const val SHOWN_ANY_SCREEN_GUIDE_BEFORE = "is_shown_any_screen_guide_before"
}
