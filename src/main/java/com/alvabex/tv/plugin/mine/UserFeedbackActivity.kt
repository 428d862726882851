/*
 * Hosts `FeedbackSceneFragment`, without scene restore, and forwards storage permission results
 * with request code 10002 to `StoragePermissionHelper`, whose dialog it removes on destroy.
 */
package com.alvabex.tv.plugin.mine

import com.bytedance.scene.Scene
import com.alvabex.tv.plugin.library.common.utility.StoragePermissionHelper
import com.alvabex.tv.plugin.mine.functions.FeedbackSceneFragment
import com.alvabex.tv.plugin.scene.TvSceneActivity

class UserFeedbackActivity : TvSceneActivity() {

    override fun getSceneClass(): Class<out Scene> {
        return FeedbackSceneFragment::class.java
    }

    override fun supportRestore(): Boolean {
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == 10002) {
            // The permissions are spread into a new `Array<String?>` for the helper; other request
            // codes are dropped without calling `super`.
            StoragePermissionHelper.onRequestPermissionsResult(requestCode, arrayOf<String?>(*permissions), grantResults)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        StoragePermissionHelper.removePermissionDialog()
    }
}
