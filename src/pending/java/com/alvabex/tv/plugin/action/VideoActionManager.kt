package com.alvabex.tv.plugin.action

import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.bytedance.sdk.account.induce.InduceResult
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.lightrx.Subscriber
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.action.repository.ActionRepository
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.login.data.LoginSwitch
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.block.StreamDataCache
import com.alvabex.tv.plugin.library.common.model.FollowBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils
import com.alvabex.tv.plugin.library.common.widget.ActionButton
import com.alvabex.tv.plugin.service.action.ActionListener
import com.alvabex.tv.plugin.service.action.ActionStatusEvent
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.utility.GlobalHandler
import com.alvabex.vmmapping.ModelMappingCenter
import com.ss.android.messagebus.MessageBus
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import org.json.JSONObject

object VideoActionManager : IActionMsgListener {

    fun getActionCount(): Int {
        return 0
    }

    fun applyDiggState(streamBean: StreamBean, success: Boolean, isLike: Boolean) {
    }

    fun bindStreamCallback(streamBean: StreamBean, button: ActionButton) {
    }

    fun bindUserCallback(userInfo: UserInfoBean, button: ActionButton) {
    }

    private fun clearDiggInProgressOf(streamBean: StreamBean, type: Int) {
    }

    fun getInduceResult(): InduceResult? {
        return null
    }

    fun getLoginIntensity(result: InduceResult): String {
        return ""
    }

    fun getTimeoutMillis(): Long {
        return 0
    }

    private fun markDiggInProgress(streamBean: StreamBean, type: Int): Boolean {
        return false
    }

    fun notifyDataChanged(streamBean: StreamBean) {
    }

    fun resolveActionType(streamBean: StreamBean, defaultValue: Int): Int {
        return 0
    }

    fun sendJsonStreamEvent(extra: JSONObject, streamBean: StreamBean) {
    }

    fun setInduceResult(result: InduceResult?) {
    }

    fun setStreamFlag(streamBean: StreamBean, flag: Boolean) {
    }

    fun updateDiggStatus(streamBean: StreamBean, isDigg: Boolean) {
    }

    fun showLoginSuccessToast(type: String, message: String) {
    }

    private fun getLoginService(): LoginService? {
        return null
    }

    object LoginSuccessToast : Runnable {
        override fun run() {
            val account =
                BDAccountDelegate.instance(AbsPluginApplication.getInst())
            // The current login state is posted before the toast check, so listeners hear it even
            // when the user is not logged in and no toast is shown.
            MessageBus.post(LoginSwitch(account.isLogin))
            if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin) {
                // An action count of exactly 1 selects the longer message; any other count,
                // including 0, shows the plain one.
                if (getActionCount() == 1) {
                    ToastUtils.showCenterToast(
                        AbsPluginApplication.getInst(),
                        "登录成功,将减少类似推荐"
                    )
                } else {
                    ToastUtils.showCenterToast(
                        AbsPluginApplication.getInst(),
                        "登录成功"
                    )
                }
            }
        }
    }

    /**
     * Follows or unfollows a user on the background request, then updates the bean, button, logs
     * and caches only when the server reports success.
     */
    class FollowTask(
        private val userInfo: UserInfoBean,
        private val type: Int,
        private val extra: JSONObject,
        private val listener: ActionListener?,
        private val button: ActionButton,
        private val postStatusEvent: Boolean,
        private val updateCache: Boolean,
        private val loginService: LoginService?
    ) : Runnable {

        override fun run() {
            val followBeanObservable =
                ActionRepository.getInstance().followUser(userInfo.userId, type)

            followBeanObservable.subscribe(object : Consumer<FollowBean> {
                override fun accept(followBean: FollowBean) {
                    handleFollowResult(followBean)
                }

                private fun handleFollowResult(followBean: FollowBean) {
                    // Only the third component of the FollowBean is used; any status other than
                    // "success" leaves the user, button and caches unchanged.
                    val (_, _, status) = followBean
                    if (status == "success") {
                        // Type 0 means follow; any other value is treated as unfollow.
                        val isFollow = type == 0
                        if (isFollow) {
                            AppLogCompat.onEventV3("add_to_familiar_button_success", extra)
                            // A follow reports onActionStart and an unfollow onActionEnd to the
                            // optional listener.
                            listener?.onActionStart()
                        } else {
                            AppLogCompat.onEventV3("remove_familiar_success", extra)
                            listener?.onActionEnd()
                        }
                        // The bean is updated before rebinding so the button reflects the new
                        // follow state.
                        userInfo.setFollow(isFollow)
                        bindUserCallback(userInfo, button)
                        // With view-model mapping sync on, bindings are notified directly and the
                        // MessageBus event and stream cache update are both skipped, whatever
                        // postStatusEvent and updateCache say.
                        if (PluginSettings.inst().mSyncDataWithVmmapping.enable()) {
                            ModelMappingCenter.notifyBindings(userInfo)
                        } else {
                            if (postStatusEvent) {
                                MessageBus.post(
                                    ActionStatusEvent(
                                        0,
                                        userInfo.userId,
                                        isFollow
                                    )
                                )
                            }
                            if (updateCache) {
                                StreamDataCache.updateFollowByUserId(
                                    userInfo.userId,
                                    isFollow
                                )
                            }
                        }
                        // The toast and login success callback fire only for a follow, never for
                        // an unfollow.
                        if (type == 0) {
                            ToastUtils.showCenterToast(
                                AbsPluginApplication.getInst(),
                                AbsPluginApplication.getInst().resources.getString(R.string.has_added_familiar_toast)
                            )
                            loginService?.onLoginSuccess()
                        }
                    }
                }
            })
        }
    }

    /**
     * Likes a stream item once; unlike ToggleLikeTask it has no in-progress guard and always
     * requests type 0.
     */
    class LikeTask(
        private val streamBean: StreamBean,
        private val extra: JSONObject,
        private val postStatusEvent: Boolean,
        private val updateCache: Boolean
    ) : Runnable {

        /**
         * Kept as a single object so the same Runnable instance is posted each time.
         */
        object LikeLoginRefresh : Runnable {
            override fun run() {
                getLoginService()?.startLoginFlow()
            }
        }

        override fun run() {
            // Set before the request and cleared in both onCompleted and onError, so the flag is
            // reset whether the request finishes normally or fails; onNext does not touch it.
            streamBean.businessModel.isDoingDigg = true
            sendJsonStreamEvent(extra, streamBean)
            AppLogCompat.onEventV3("rt_like_click", extra)
            // 1 is the default action type when the bean gives no other.
            val actionType = resolveActionType(streamBean, 1)
            val seriesId = StreamTypeUtils.getSeriesId(streamBean)
            ActionRepository.getInstance().requestCollectionList(
                seriesId,
                streamBean.item_id,
                0,
                actionType
            )
                .subscribe(object : Subscriber<String>() {
                    override fun onCompleted() {
                        streamBean.businessModel.isDoingDigg = false
                    }

                    override fun onError(e: Throwable) {
                        streamBean.businessModel.isDoingDigg = false
                    }

                    override fun onNext(s: String) {
                        if (s == "success") {
                            sendJsonStreamEvent(extra, streamBean)
                            AppLogCompat.onEventV3("rt_like", extra)
                            updateDiggStatus(streamBean, true)
                            setStreamFlag(streamBean, true)
                            // The player notice goes only to the video context of the top
                            // activity; if none is found, no player event is sent.
                            val videoContext = VideoContext.findVideoContext(
                                ActivityStack.getTopActivity()
                            )
                            if (videoContext != null) {
                                val streamEvent = CommonLayerEvent(
                                    10060,
                                    streamBean.video_id
                                )
                                videoContext.notifyEvent(streamEvent)
                            }
                            // With mapping sync on, the event and cache flags are ignored;
                            // actionType is set to 1 before notifying so observers read the
                            // updated value.
                            if (PluginSettings.inst().mSyncDataWithVmmapping.enable()) {
                                streamBean.actionType = 1
                                notifyDataChanged(streamBean)
                            } else {
                                if (postStatusEvent) {
                                    MessageBus.post(
                                        ActionStatusEvent(
                                            1,
                                            streamBean.video_id,
                                            true
                                        )
                                    )
                                }
                                if (updateCache) {
                                    StreamDataCache.updateDiggByVideoId(streamBean.video_id, true)
                                }
                            }
                            showLoginSuccessToast("like", "")
                            val result = getInduceResult()
                            // When the login intensity is "guide_login", the login flow starts
                            // after getTimeoutMillis() on the main handler and the stored induce
                            // result is kept; otherwise login success is reported at once and the
                            // induce result is cleared. A null result always takes the second
                            // branch.
                            if ("guide_login" == result?.let { getLoginIntensity(it) }) {
                                GlobalHandler.getMainHandler()
                                    .postDelayed(LikeLoginRefresh, getTimeoutMillis())
                            } else {
                                getLoginService()?.onLoginSuccess()
                                setInduceResult(null)
                            }
                        }
                    }
                })
        }
    }

    /**
     * Likes or unlikes depending on type, guarded so that a second request for the same bean is
     * not sent while one is pending.
     */
    class ToggleLikeTask(
        private val streamBean: StreamBean,
        private val type: Int,
        private val extra: JSONObject,
        private val button: ActionButton,
        private val postStatusEvent: Boolean,
        private val updateCache: Boolean
    ) : Runnable {

        /**
         * Kept as a single object so the same Runnable instance is posted each time.
         */
        object ToggleLoginRefresh : Runnable {
            override fun run() {
                getLoginService()?.startLoginFlow()
            }
        }

        override fun run() {
            // A false return means a digg request for this bean is already pending or refused, so
            // the click is dropped before any logging or network call; clearing happens only in
            // onCompleted or onError.
            if (!markDiggInProgress(streamBean, type)) {
                return
            }
            sendJsonStreamEvent(extra, streamBean)
            // Type 0 logs a like click, any other type an unlike click.
            AppLogCompat.onEventV3(
                if (type == 0) "rt_like_click" else "rt_unlike_click",
                extra
            )
            val actionType = resolveActionType(streamBean, 1)
            val seriesId = StreamTypeUtils.getSeriesId(streamBean)
            ActionRepository.getInstance().requestCollectionList(seriesId, streamBean.item_id, type, actionType)
                .subscribe(object : Subscriber<String>() {
                    override fun onCompleted() {
                        // Both terminal callbacks clear the flag set by markDiggInProgress, so a
                        // failed request does not leave the bean locked against further toggles.
                        clearDiggInProgressOf(streamBean, type)
                    }

                    override fun onError(e: Throwable) {
                        clearDiggInProgressOf(streamBean, type)
                    }

                    override fun onNext(s: String) {
                        val isLike = type == 0
                        // Runs before the success check so the bean's digg state is updated on
                        // failure too; the success flag and direction are passed so it can handle
                        // either outcome.
                        applyDiggState(streamBean, s == "success", isLike)
                        if (s == "success") {
                            bindStreamCallback(streamBean, button)
                            sendJsonStreamEvent(extra, streamBean)
                            AppLogCompat.onEventV3(
                                if (isLike) "rt_like" else "rt_unlike",
                                extra
                            )
                            if (isLike) {
                                // The player event is sent only for a like, not for an unlike.
                                val videoContext = VideoContext.findVideoContext(
                                    ActivityStack.getTopActivity()
                                )
                                if (videoContext != null) {
                                    val streamEvent = CommonLayerEvent(
                                        10060,
                                        streamBean.video_id
                                    )
                                    videoContext.notifyEvent(streamEvent)
                                }
                            }
                            // actionType is set to 1 for both like and unlike here; only the
                            // MessageBus event and cache update carry the isLike direction.
                            if (PluginSettings.inst().mSyncDataWithVmmapping.enable()) {
                                streamBean.actionType = 1
                                notifyDataChanged(streamBean)
                            } else {
                                if (postStatusEvent) {
                                    MessageBus.post(
                                        ActionStatusEvent(
                                            1,
                                            streamBean.video_id,
                                            isLike
                                        )
                                    )
                                }
                                if (updateCache) {
                                    StreamDataCache.updateDiggByVideoId(
                                        streamBean.video_id,
                                        isLike
                                    )
                                }
                            }
                            if (type == 0) {
                                showLoginSuccessToast("like", "")
                                val result = getInduceResult()
                                // Same login-guide rule as LikeTask, but applied only after a
                                // like; an unlike never shows the toast or touches the induce
                                // result.
                                if ("guide_login" == result?.let { getLoginIntensity(it) }) {
                                    GlobalHandler.getMainHandler()
                                        .postDelayed(ToggleLoginRefresh, getTimeoutMillis())
                                } else {
                                    getLoginService()?.onLoginSuccess()
                                    setInduceResult(null)
                                }
                            }
                        }
                    }
                })
        }
    }
}
