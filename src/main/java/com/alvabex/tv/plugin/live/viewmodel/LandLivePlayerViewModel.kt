/*
 * Drives a live player controller from the plugin service locator and reports its progress through
 * two LiveData streams: a view state and the loaded content. play() resets the state, attaches the
 * shared listener and then sets up the controller. The listener's callbacks then move the state to
 * Loading, Playing or Error. All writes use setValue, so callers and callbacks must run on the
 * main thread.
 */
package com.alvabex.tv.plugin.live.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.player2.PlayerHost
import com.alvabex.tv.plugin.player.api.LiveEventListener
import com.alvabex.tv.plugin.player.api.LivePlayerController
import com.alvabex.tv.plugin.library.common.model.LiveBean
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService

class LandLivePlayerViewModel : ViewModel() {
    private val _stateLiveData = MutableLiveData<ViewState>()
    val state: MutableLiveData<ViewState>
        get() = _stateLiveData

    private val _contentLiveData = MutableLiveData<ContentState>()
    val content: MutableLiveData<ContentState>
        get() = _contentLiveData

    /**
     * Resolved once when the ViewModel is created, so every play() call reuses the same
     * controller, selected by IMMERSION_PLAYER.
     */
    private val player: LivePlayerController =
        PluginServiceLocator.obtainService(PlayerHost::class.java)
            .getLiveController(IMMERSION_PLAYER)

    /**
     * One listener instance is re-registered on each play() call rather than being recreated.
     */
    private val playerListener = PlaybackListener()

    fun play(seekPosition: Long, title: String?) {
        // A seekPosition of -1 selects quality 0; any value from 0 upward, such as 0 or 5000,
        // selects 1.
        player.setLiveQuality(if (seekPosition > -1) 1 else 0)
        // The state is reset to Idle before setup, so a Playing or Error value from a previous
        // session does not linger while the new one starts.
        showIdle()
        player.setLiveListener(playerListener)
        // The final argument is true only while the teenager dialog is not showing.
        player.setup(null, title, seekPosition, !PluginServiceLocator.obtainService(TeenagerService::class.java).getDialogController().isShowing())
    }

    private fun setState(state: ViewState) {
        _stateLiveData.value = state
    }

    private fun setContent(content: ContentState) {
        _contentLiveData.value = content
    }

    private fun showIdle() {
        setState(ViewState.Idle)
    }

    private fun showPlaying() {
        setState(ViewState.Playing)
    }

    private inner class PlaybackListener : LiveEventListener {
        override fun onLiveInfoChanged(liveBean: LiveBean?) {
            // On a non-null bean, the state becomes Playing before the content is posted, so state
            // observers see Playing first; a null bean only reports Error and leaves the last
            // content in place.
            if (liveBean != null) {
                showPlaying()
                setContent(ContentState.Loaded(liveBean))
            } else {
                setState(ViewState.Error)
            }
        }

        override fun onLiveStarted() {
            setState(ViewState.Loading)
        }

        override fun onLiveEnded() {
            setState(ViewState.Error)
        }
    }

    sealed class ViewState {
        object Idle : ViewState()
        object Playing : ViewState()
        object Loading : ViewState()
        object Error : ViewState()
    }

    sealed class ContentState {
        object Empty : ContentState()
        class Loaded(val bean: LiveBean) : ContentState()
    }

    companion object {
        const val IMMERSION_PLAYER = 1
    }
}
