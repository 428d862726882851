/*
 * Kinds of pop view an item can report through getPriority. Declaration order fixes each ordinal,
 * starting at zero with BRAND_UPDATE_DIALOG.
 */
package com.alvabex.tv.plugin.pop.protocol;

public enum PopViewPriority {
    BRAND_UPDATE_DIALOG,
    OK_PANEL_SCENE,
    HALF_INCENTIVE_AD,
    HALF_LOGIN_VIEW,
    CHECKOUT_COUNTER_VIEW,
    PLAY_CONTROL_LAYER,
    INTERACTION_LAYER,
    SCREEN_GUIDE_NEW_USER,
    HOME_SCENE_NAD_LAYOUT,
    TASK_EVENT,
    NOTICE_LOGIN,
    STICKER_LOGIN,
    PURCHASE_SUCCESS,
    TRAIL_WATCH_STICKER,
    PURCHASE_GUIDE,
    NEXT_EPISODE,
    FOLLOW_LAYER,
    KZP_LAYER,
    TEST_4K,
    SCREEN_GUIDE_NORMAL,
    ANTI_ADDICTION_TOAST,
}
