package com.alvabex.tv.plugin.feed.home

import com.alvabex.tv.plugin.tvbase.common.ui.dialog.base.SSDialog

/**
 * State of the home page's launch: dialogs still open over it hold back the feed's timed UI.
 */
object HomeLaunchState {

    fun getPendingDialogCount(): Int = SSDialog.sDialogCount
}
