/*
 * Steps one item at a time through an author's video list in the player. The list is never stored:
 * each call fetches it from the play control layer of the top activity's media view and finds the
 * current bean in it by equality. onResume moves forward and onPause moves backward. Each move
 * updates the adjacent cover, swaps the new bean into the main stream and, when enabled, queues
 * preloads in that direction. At either end a toast appears, and the forward end also posts the
 * author-stream finish command.
 */
package com.alvabex.tv.plugin.feed.category.stream.author

import android.content.Context
import android.view.KeyEvent
import com.bytedance.common.utility.Logger
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer
import com.alvabex.tv.plugin.common.business.videolayer.preload.VideoPreloader
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.feed.category.stream.StreamManager
import com.alvabex.tv.plugin.feed.category.stream.command.ConstStreamCommand
import com.alvabex.tv.plugin.feed.category.stream.command.StreamCommandConst
import com.alvabex.tv.plugin.feed.category.stream.utils.PreloadUtils
import com.alvabex.tv.plugin.feed.category.stream.utils.StreamUtils
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.mediaview.SimpleMediaView
import org.json.JSONObject

class AuthorStreamController : BaseStreamMode() {

    private val logTag = "AUTHOR_STREAM"

    /**
     * Read once when the controller is built. It only decides which end-of-list toast onResume
     * shows.
     */
    private val authorDisplayEnabled = PluginSettings.inst().mEnableAuthorDisplay.enable()

    override fun getStreamType(): String {
        return "author_stream"
    }

    /**
     * With three beans and the current one at index 2, index 3 is out of range and null is
     * returned. A current bean missing from the list also gives null.
     */
    override fun getNextBean(): StreamBean? {
        val list = getAuthorStreamList() ?: return null
        if (list.isEmpty()) return null
        val index = list.indexOf(getCurrentBean())
        if (index in list.indices) {
            if ((index + 1) in list.indices) {
                return list[index + 1]
            }
        }
        return null
    }

    override fun getPreviousBean(): StreamBean? {
        val list = getAuthorStreamList() ?: return null
        if (list.isEmpty()) return null

        // A missing current bean yields -1, so index -2 is checked and null is returned, the same
        // as when the current bean is at index 0.
        val index = list.indexOf(getCurrentBean())
        if ((index - 1) in list.indices) {
            return list[index - 1]
        }
        return null
    }

    override fun onPause() {
        val list = getAuthorStreamList()

        val videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity() as Context)
        val mediaView: SimpleMediaView? = videoContext?.simpleMediaView

        // A null list returns silently. An empty list falls through to the toast, because indexOf
        // gives -1.
        if (list == null) return

        val position = list.indexOf(getCurrentBean())
        if (position in list.indices) {
            if ((position - 1) in list.indices) {
                //通知封面
                VideoPreloader.notifyAdjacentCover(KeyEvent.KEYCODE_DPAD_UP,
                        position, list, mediaView,
                        PluginSettings.inst().mFirstFrame4ShortVideo.enable())
                // The previous bean becomes the main stream's current item, and preloading then
                // counts backward from it.
                StreamManager.getInstance().replaceStreamBean("main_stream",
                        list[(position - 1)])

                if (PluginSettings.inst().mEnableBufferPreload.enable()) {
                    preloadAuthorItems(position - 1, PluginSettings.inst().mShortVideoPreloadNum.get(),
                            "backward", list)
                }
                return
            }
        }
        //弹toast 提示当前无更多视频
        ToastUtils.showCenterToast(ActivityStack.getTopActivity() as Context,
                AbsPluginApplication.getInst().resources.getString(R.string.hint_current_no_more_video))
    }

    override fun onResume() {
        val list = getAuthorStreamList()

        val videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity() as Context)
        val mediaView: SimpleMediaView? = videoContext?.simpleMediaView

        if (list == null || list.isEmpty()) return

        val position = list.indexOf(getCurrentBean())
        if (position in list.indices) {
            if ((position + 1) in list.indices) {
                //通知封面
                VideoPreloader.notifyAdjacentCover(KeyEvent.KEYCODE_DPAD_DOWN,
                        position, list, mediaView, PluginSettings.inst().mFirstFrame4ShortVideo.enable())

                // Asks for more once the new position is within the last two items: with ten
                // beans, moving to index 8 or 9 triggers it. In this controller loadStreamData
                // only hides the menu.
                if (position + 1 >= list.size - 2) {
                    loadStreamData(RefreshType.loadMoreOrdinal, -1, null)
                }
                StreamManager.getInstance().replaceStreamBean("main_stream",
                        list[(position + 1)])

                if (PluginSettings.inst().mEnableBufferPreload.enable()) {
                    preloadAuthorItems(position + 1, PluginSettings.inst().mShortVideoPreloadNum.get(),
                        "forward", list)
                }
                return
            }
        }
        //弹toast 提示当前无更多视频
        if (authorDisplayEnabled) {
            ToastUtils.showCenterToast(ActivityStack.getTopActivity() as Context,
                    AbsPluginApplication.getInst().resources.getString(R.string.hint_immersive_channel_author_list_no_more_video))
        } else {
            ToastUtils.showCenterToast(ActivityStack.getTopActivity() as Context,
                    AbsPluginApplication.getInst().resources.getString(R.string.hint_immersive_channel_list_no_more_video))
        }
        // Only the forward end posts this command; the backward end in onPause shows its toast
        // alone.
        postCommand(ConstStreamCommand(StreamCommandConst.COMMAND_AUTHOR_STREAM_FINISH))
    }

    /**
     * Returns null when there is no video context or media view, when the play control layer is
     * another type, or when it has no playControlView.
     */
    private fun getAuthorStreamList(): List<StreamBean>? {
        val videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity() as Context)
        val mediaView: SimpleMediaView? = videoContext?.simpleMediaView
        val layer = mediaView?.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)

        var list: List<StreamBean>? = null

        if (layer is PlayControlLayer) {
            if (layer.playControlView != null) {
                list = layer.playControlView.getAuthorVideoList()
            }
        }
        return list
    }

    /**
     * Ignores all three arguments. It only hides the play control menu when that layer is present.
     */
    override fun loadStreamData(refreshType: Int, behotTime: Long, extra: JSONObject?) {
        val videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity() as Context)
        val mediaView: SimpleMediaView? = videoContext?.simpleMediaView
        val layer = mediaView?.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal)

        if (layer is PlayControlLayer) {
            if (layer.playControlView != null) {
                layer.playControlView.hideMenu()
            }
        }
    }


    /**
     * Clears the preload manager's items before adding any. A preloadNum below 1 adds nothing
     * after the clear.
     */
    private fun preloadAuthorItems(position: Int, preloadNum: Int, directon: String, list: List<StreamBean>?) {
        PreloadManager.getInstance().clearPreloadItems()
        Logger.d(logTag, "addAuthorPreloadItems")

        for (i in 1..preloadNum) {
            val authPos = position + i

            var nextBean: StreamBean? = null

            if (list != null) {
                // Uses > 0, so index 0 is never preloaded in the forward direction.
                if (authPos > 0 && authPos < list.size) {
                    nextBean = list[authPos]
                }
            }

            // Backward discards the forward pick and walks position - i instead. For example,
            // position 3 with two items preloads indexes 2 and 1, and index 0 is allowed in this
            // direction.
            if ("backward" == directon) {
                nextBean = null
                if (list != null) {
                    val authPos = position - i
                    if (authPos >= 0 && authPos < list.size) {
                        nextBean = list[authPos]
                    }
                }
            }

            // Only beans that pass isFeedCell are queued. Each is keyed by video_id, with a signed
            // offset of i forward or -i backward.
            if (StreamUtils.isFeedCell(nextBean)) {
                val videoId = nextBean!!.video_id
                PreloadManager.getInstance().addPreloadItem(videoId, PreloadUtils.buildPreloadInfo(nextBean,
                        if ("forward" == directon) i else -i))
            }
        }
    }
}
