/*
 * Helpers for the immersive stream list, driven by StreamBean.cell_type and the StreamBean extras.
 * findFirstPlayable picks the start index, and checkLiveRoom uses it to compare the open-API
 * content id with that bean's live room. It then clears the stored open-API request.
 * linkStreamBeans chains feed cells through preStreamBean and nextStreamBean, joining the top-view
 * list before or after the immersive list depending on the refresh type. Further checks read the
 * top activity's VideoContext, the VIP service and bean ids.
 */
package com.alvabex.tv.plugin.feed.category.stream.utils

import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.app.framework.openapi.OpenApiManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.StreamExtraUtils
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.ss.android.videoshop.context.VideoContext

object StreamUtils {

    @JvmStatic
    fun findFirstPlayable(streamList: List<StreamBean>?): Int {
        // An empty list gives 0.
        if(streamList != null && streamList.isEmpty()){
            return 0
        }
        for(i in streamList!!.indices){
            val streamBean = streamList[i]
            // A bean counts as playable when it has no TV extra or its isNotPlay is anything but
            // 1. If every bean is marked not playable, the result falls back to 0.
            if(StreamExtraUtils.extractTvExtra(streamBean) == null
                || StreamExtraUtils.extractTvExtra(streamBean)!!.isNotPlay != 1 ){
                return i
            }
        }
        return 0
    }

    /** 当以openapi唤起插件且进入直播间时，应检查直播间是否与open传入的live_id一致
     */
    @JvmStatic
    fun checkLiveRoom(streamList: List<StreamBean>?){
        if(streamList.isNullOrEmpty()){
            return
        }
        val playIndex = findFirstPlayable(streamList)
        // The mismatch toast shows when the first playable bean has no liveBean, or its id as text
        // differs from the request's contentId.
        if(isFromOpenApi()){
            if(streamList!![playIndex].liveBean ==null ||
                streamList[playIndex].liveBean?.id.toString() !=
                OpenApiManager.getInstance().previousRequest.contentId){
                ToastUtils.showCenterToast(ActivityStack.getTopActivity(),
                    AbsPluginApplication.getInst().resources.getString(R.string.live_missing))
            }
        }
        // The stored request is cleared after one check, so later list loads no longer treat the
        // entry as open API.
        if(isFromOpenApi()) OpenApiManager.getInstance().previousRequest = null
    }

    private fun isFromOpenApi() : Boolean{
        // Open API counts only when a previous request exists and its contentType is 5.
        if(OpenApiManager.getInstance().previousRequest != null &&
            OpenApiManager.getInstance().previousRequest.contentType == 5){
            return true
        }
        return false
    }

    /**
     * config relationship between immersive videos, topview may be the first/last one when exists
     */
    @JvmStatic
    fun linkStreamBeans(topView:List<StreamBean>?,
                        immersiveVideos:List<StreamBean>,
                        refreshType:Int){
        // loadMoreFront places the immersive batch before topView: its last feed cell is linked to
        // topView's first feed cell. Only isImmersivePagePlay is set in this branch.
        if(refreshType == RefreshType.loadMoreFrontOrdinal){
            for(i in 0 until immersiveVideos.size){
                immersiveVideos[i].isImmersivePagePlay = true
                if(isFeedCell(immersiveVideos[i])){
                    // Each feed cell links to the next feed cell, skipping other cells. For [A
                    // feed, B other, C feed], A.next is C and C.pre is A, and B gets no link.
                    for(j in i+1 until immersiveVideos.size){
                        if(isFeedCell(immersiveVideos[j])){
                            immersiveVideos[i].nextStreamBean = immersiveVideos[j]
                            immersiveVideos[j].preStreamBean = immersiveVideos[i]
                            break
                        }
                    }
                }
            }
            // An empty or null topView ends here.
            if (topView.isNullOrEmpty()) {
                return
            }

            var lastVideo: StreamBean? = null
            // Both ends are searched for feed cells; if either side has none, no link is made
            // across the two lists.
            for (i in immersiveVideos.size-1 downTo 0) {
                if (isFeedCell(immersiveVideos[i])) {
                    lastVideo = immersiveVideos[i]
                    break
                }
            }

            var firstTop: StreamBean? = null
            for (i in topView!!.indices) {
                if (isFeedCell(topView[i])) {
                    firstTop = topView[i]
                    break
                }
            }
            if (lastVideo != null && firstTop != null) {
                firstTop.preStreamBean = lastVideo
                lastVideo.nextStreamBean = firstTop
            }
            return
        }
        // In every other refresh type the batch follows topView, and each bean is also marked
        // isShortVideoPagePlay.
        for(i in 0 until  immersiveVideos.size){
            immersiveVideos[i].isImmersivePagePlay = true
            immersiveVideos[i].isShortVideoPagePlay = true
            if(isFeedCell(immersiveVideos[i])){
                for(j in i+1 until immersiveVideos.size){
                    if(isFeedCell(immersiveVideos[j])){
                        immersiveVideos[i].nextStreamBean = immersiveVideos[j]
                        immersiveVideos[j].preStreamBean = immersiveVideos[i]
                        break
                    }
                }
            }
        }
        if (topView.isNullOrEmpty()) {
            return
        }

        var firstVideo: StreamBean? = null
        for (i in immersiveVideos.indices) {
            if (isFeedCell(immersiveVideos[i])) {
                firstVideo = immersiveVideos[i]
                break
            }
        }

        var lastTop: StreamBean? = null
        for (i in topView!!.size-1 downTo 0) {
            if (isFeedCell(topView[i])) {
                lastTop = topView[i]
                break
            }
        }
        // topView's last feed cell and the batch's first feed cell are linked both ways, which
        // joins the two chains.
        if (firstVideo != null && lastTop != null) {
            firstVideo.preStreamBean = lastTop
            lastTop.nextStreamBean = firstVideo
        }
    }


    @JvmStatic
    fun isFeedCell(streamBean: StreamBean?) = streamBean != null
            && (streamBean.cell_type == 0
            || streamBean.cell_type == 321
            || streamBean.cell_type == 49 || streamBean.cell_type == 309)

    @JvmStatic
    fun isHotTopic(hotTopic: HotTopic?) =
        hotTopic != null && hotTopic.hot_type > 1

    @JvmStatic
    fun isTopViewOrFeedAd(): Boolean{
        // No VideoContext, no play entity or no bundle all give false.
        val videoContext =
            VideoContext.getVideoContext(ActivityStack.getTopActivity())?: return false
        val playEntity = videoContext.playEntity
        playEntity?.let {
            val bundle = it.bundle
            bundle ?:return false
            if(bundle.getBoolean("is_topview") || bundle.getBoolean(
                    "is_feed_ad")){
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun indexOfBean(findIt: StreamBean?, streamBeanList: List<StreamBean>?): Int {
        if (streamBeanList.isNullOrEmpty() || findIt == null) {
            return -1
        }

        for (i in streamBeanList.indices) {
            // Matching uses StreamTypeUtils.isSameStream rather than equals, and the first match
            // wins; a null bean or an empty list gives -1.
            if(StreamTypeUtils.isSameStream(streamBeanList[i], findIt)){
                return i
            }
        }

        return -1
    }

    @JvmStatic
    fun isLoginEnabled(): Boolean{
        return !ChannelUtils.isIptv() && HostBuildUtils.isEnableLogin()
    }

    @JvmStatic
    fun isVip(): Boolean{
        // If the overlay service or its VIP info is missing, the user is treated as not VIP.
        val playerOverlayHost = PluginServiceLocator.obtainService(
            PlayerOverlayHost::class.java
        )

        playerOverlayHost?.let {
            val vipInfo = it.getVipInfo()
            if(vipInfo != null && vipInfo.getUserVipInfo() != null &&
                vipInfo.getUserVipInfo()!!.isVip){
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun getGroupOrLiveId(bean: StreamBean?): Long {
        // -1 is returned for null, for any other cell type, and for cell type 354 without a
        // liveBean. Feed cells give group_id, and type 354 gives the live room id.
        var mGroupId = -1L
        if(bean == null) return mGroupId
        if (isFeedCell(bean)){
            mGroupId = bean.group_id
        }else if(bean.cell_type == 354){
            if(bean.liveBean !=null ) mGroupId = bean.liveBean!!.id
        }
        return mGroupId
    }
}
