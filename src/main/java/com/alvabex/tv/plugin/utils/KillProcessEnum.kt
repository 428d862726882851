/*
 * Pairs each constant with a class name and a second name, which is usually a method but can also
 * be a field, a key name or a dotted string, and lets each constant carry a JSON payload. Enum
 * constants are single process-wide instances and every property here is a var. A change to
 * className, methodName or jsonObject on a constant is therefore seen by every reader of that
 * constant.
 */
package com.alvabex.tv.plugin.utils

import org.json.JSONObject

enum class KillProcessEnum(var className: String, var methodName: String) {
    SplashControllerKill("SplashController", "window_callback"),
    CommonOnBackGroundListenerKill("CommonOnBackGroundListener", "tryKillProcessOnBackground"),
    AuthorActivityKill("AuthorActivity", "onBackPressed"),
    SecondaryPlayListActivityKill("SecondaryPlayListActivity", "onBackPressed"),
    /**
     * HomeScene appears in two entries, so a lookup by className alone cannot tell them apart and
     * methodName is needed.
     */
    HomeSceneExitDirectlyKill("HomeScene", "exitDirectly"),
    HomeSceneExitDialogKill("HomeScene", "ExitRecDialog"),
    MobileForbiddenDialogKill("MobileForbiddenDialog", "mBtnConfirm"),
    LVIndexActivityKill("LVIndexActivity", "onBackPressed"),
    NewUserPrivacyDialogKill("NewUserPrivacyDialog", "mBtnExit"),
    LVDetailActivityKill("LVDetailActivity", "onBackPressed"),
    SecondaryLvActivityKill("SecondaryLvActivity", "onBackPressed"),
    UserCollectionActivityKill("UserCollectionActivity", "onBackPressed"),
    UserLikeActivityKill("UserLikeActivity", "onBackPressed"),
    MineAboutViewKill("MineAboutView", "mBtnUrgentMode"),
    AuthErrorActivityKill("AuthErrorActivity", "onBackPressed"),
    SearchActivityKill("SearchActivity", "onBackPressed"),
    HisenseBroadcastReceiverKill("HisenseBroadcastReceiver", "com.zalmevik.moto_stop"),
    HisenseVerticalPlaySceneKill("HisenseVerticalPlayScene", "KEYCODE_BACK"),
    TclRotateActivityKill("TclRotateActivity", "dispatchKeyEvent"),
    TclVerticalFullPlaySceneKill("TclVerticalFullPlayScene", "KEYCODE_BACK"),
    TeenagerRetainPageKill("TeenagerRetainPage", "quitButton"),
    SecondaryHotActivityKill("SecondaryHotActivity", "onBackPressed"),
    RadicalTaskActivityKill("RadicalTaskActivityKill", "quitButton"),


    ;
    /**
     * Starts null on every constant and is not set in this file, so readers must handle null.
     */
    var jsonObject: JSONObject? = null
}
