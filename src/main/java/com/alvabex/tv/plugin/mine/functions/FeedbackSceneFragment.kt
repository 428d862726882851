/*
 * Shows the feedback view for the "feedback" category and, once the view is posted, asks for
 * storage permission when a settings value calls for it.
 */
package com.alvabex.tv.plugin.mine.functions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.StoragePermissionHelper
import com.alvabex.tv.plugin.mine.view.MineFeedbackView

class FeedbackSceneFragment( category: String = "feedback") : MineCategoryScene(category){

    private var feedbackView: MineFeedbackView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        val rootview = inflater.inflate(R.layout.mine_scene_feedback, container, false)

        feedbackView = rootview.findViewById(R.id.view_mine_feedback)

        return rootview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Posting delays the settings check until the view's current UI work has finished, so the
        // permission request gets the live view.
        view.post(object: Runnable {
            override fun run() {
                val isShow = PluginSettings.inst().mComplianceDialogShowPosition.get()
                // The request is made only when the setting equals 1; null or any other value
                // skips it.
                if (isShow != null && 1 == isShow) {
                    StoragePermissionHelper.requestStoragePermission(view, activity)
                }
            }
        })

        // Runs at once, before the posted permission check.
        feedbackView?.visibility = View.VISIBLE
    }
}
