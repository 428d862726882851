/*
 * Shows the settings category by inflating a layout that hosts MineSettingView. While the scene is
 * shown, it swallows back presses whenever the player overlay service reports isVipLocked. The
 * settings view is notified through onDetach when the scene's view is destroyed.
 */
package com.alvabex.tv.plugin.mine.functions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.scene.navigation.OnBackPressedListener
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.core.service.manager.ServiceManager
import com.alvabex.tv.plugin.mine.view.MineSettingView
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost as IVipService

class MineSettingScene(category: String) : MineCategoryScene(category) {

    private lateinit var rootView: View
    private lateinit var settingView: MineSettingView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        // The listener is bound to this scene's lifecycle. Returning true consumes the press, so
        // back navigation is blocked exactly while isVipLocked is true. The service is looked up
        // on every press, so the current lock state is always used.
        getNavigationScene()?.addOnBackPressedListener(this, object : OnBackPressedListener {
            override fun onBackPressed(): Boolean {
                val vipService: IVipService =
                    ServiceManager.getService(IVipService::class.java)
                return vipService.isVipLocked
            }
        })
        rootView = inflater.inflate(R.layout.mine_scene_setting, container, false)
        settingView = rootView.findViewById(R.id.view_mine_setting)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Called after super so the settings view is told its scene view is gone.
        settingView.onDetach()
    }
}
