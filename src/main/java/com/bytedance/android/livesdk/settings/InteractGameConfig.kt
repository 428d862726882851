/*
 * Maps the game dialog background images and the invite loading animation from settings, each
 * defaulting to a fixed CDN address. Because every parameter has a default, a no-arg constructor
 * exists, so a missing key keeps its default while an explicit null replaces it.
 */
package com.bytedance.android.livesdk.settings

import com.google.gson.annotations.SerializedName

data class InteractGameConfig(
    @SerializedName("game_dialog_common_bg") private val gameDialogCommonBackground: String? = "http://cdn1.example/obj/live-android/ttlive_bg_game_dialog.png",
    @SerializedName("game_dialog_lottery_bg") private val gameDialogLotteryBackground: String? = "http://cdn1.example/obj/live-android/ttlive_wgameinvite_dialog_top_bg_lottery.png",
    @SerializedName("wgame_invite_load_anim") private val wgameInviteLoadAnim: String? = "http://cdn1.example/obj/live-android/wgame_invite_loading.webp"
) {
    /**
     * The animation is labelled wgameInviteLoadAnimWebP here, not by its property name.
     */
    override fun toString(): String =
        "LiveInteractGameConfig(gameDialogCommonBackground=$gameDialogCommonBackground, gameDialogLotteryBackground=$gameDialogLotteryBackground, wgameInviteLoadAnimWebP=$wgameInviteLoadAnim)"

}
