package com.alvabex.tv.plugin.feed.home.view

/**
 * The home scene as seen from its feed pages: the scene CategoryGuideManager holds while it is
 * attached.
 */
object HomeSceneHolder {

    fun getHomeScene(): HomeScene? = CategoryGuideManager.getHomeScene()

    /**
     * A feed page starts playing on its own: the home page's loading view gives way to the video (showError hides
     * it; hideLoading would show the offline view).
     */
    fun onVideoPlayRequested() {
        getHomeScene()?.showError()
    }
}
