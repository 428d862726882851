/*
 * Implements the stream action service as one shared object that handles likes, favorites,
 * follows, dislikes and history or collection list changes for stream items, and keeps bean state,
 * buttons and logged events in step. Like and favorite entry points query a login induce result
 * into the shared induceResult field and build a Runnable task. The task is submitted to
 * ThreadPlus, or handed to the login service to run after login when the intensity is
 * "force_login" and the teenager dialog is not showing. Tasks call ActionRepository, and on a
 * "success" reply they update the bean through the selection, count and state setters, refresh the
 * button, and then either notify model-mapping bindings or post an ActionStatusEvent and update
 * StreamDataCache, depending on the mSyncDataWithVmmapping setting. The remaining methods report
 * events, bind observers and launch long-video or partner activities.
 */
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
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.bytedance.common.utility.collection.CollectionUtils
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.tv.plugin.action.broadcast.BroadcastSenderHolder
import com.alvabex.tv.plugin.application.core.service.manager.ServiceManager
import com.alvabex.tv.plugin.common.business.login.data.LoginOptions
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.library.common.model.Episode
import com.alvabex.tv.plugin.library.common.model.HomoLvideoInfoBean
import com.alvabex.tv.plugin.library.common.model.LogPbBean
import com.alvabex.tv.plugin.library.common.model.SliceInfoBean
import com.alvabex.tv.plugin.library.common.model.StreamActionBean
import com.alvabex.tv.plugin.library.common.ui.digg.InteractExpUtil
import com.alvabex.tv.plugin.library.common.utility.MathUtils
import com.alvabex.tv.plugin.library.common.utility.WatchLimitChecker
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.FamiliarCommonButton
import com.alvabex.tv.plugin.library.common.widget.SquareLayout
import com.alvabex.tv.plugin.service.action.StreamActionHandler
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.service.action.constants.ActionConstants
import com.alvabex.tv.plugin.service.author.AuthorService
import com.alvabex.tv.plugin.service.longvideo.LongVideoService
import com.alvabex.tv.plugin.service.playercomponent.PlayerComponentFactory
import com.alvabex.tv.plugin.service.voice.VoiceCommandService
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.alvabex.utility.JsonUtil
import com.alvabex.vmmapping.ChangeObserver
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import kotlin.jvm.internal.Ref

/**
 * All state lives in this singleton, so induceResult, dislikeState and actionEnabled are shared by
 * every caller and by every task built here.
 */
object VideoActionManager : StreamActionService {

      /**
       * Returns the dislike guide state last set by sendStreamJson: 0 for none, 1 for a forced
       * login and 2 for a guided login. LoginSuccessToast reads it to pick its text.
       */
      override final fun getActionCount(): Int {
         return this.dislikeState
      }

      /**
       * Changes the bean only when isDigg is true, meaning the request succeeded. Selection and
       * count then move the same way: with isActivated true a count of 10 becomes 11 and the bean
       * is marked digged, and with false 11 becomes 10 and the mark is cleared.
       */
      public fun applyDiggState(streamBean: StreamBean, isDigg: Boolean, isActivated: Boolean) {
         if (isDigg) {
            this.setStreamSelected(streamBean, isActivated);
            this.setStreamFlag(streamBean, isActivated);
         }
      }

      /**
       * Activation comes from isStreamCollected, so it follows the bean rather than the button's
       * previous state. Items with banDigg 1 show no description at all.
       */
      override fun bindStreamCallback(streamBean: StreamBean, diggBtn: ActionButton?) {
         if (diggBtn != null) {
            diggBtn.setActivated(this.isStreamCollected(streamBean));
            if (streamBean.banDigg == 1) {
               diggBtn.setDescString("");
            } else if (diggBtn is CommonButton) {
               // A nonzero count is shown formatted unless watch counts are hidden. For example, a
               // count of 0 falls through to the like or unlike state text instead of showing "0".
               if (this.getDiggCount(streamBean) != 0L && !WatchLimitChecker.shouldHideWatchCount()) {
                  diggBtn.setDescString(MathUtils.getCountString(this.getDiggCount(streamBean)));
               } else {
                  diggBtn.setDescString(InteractExpUtil.getDiggStateText(this.isStreamCollected(streamBean)));
               }
            } else if (diggBtn is SquareLayout) {
               if (this.getDiggCount(streamBean) != 0L && !WatchLimitChecker.shouldHideWatchCount()) {
                  diggBtn.setDescString(MathUtils.getCountString(this.getDiggCount(streamBean)));
               } else {
                  diggBtn.setDescString(InteractExpUtil.getDiggStateText(this.isStreamCollected(streamBean)));
               }
            } else {
               // Any other button kind always shows state text, based on the activation set a few
               // lines above, and never shows the count.
               diggBtn.setDescString(InteractExpUtil.getDiggStateText(diggBtn.isActivated()));
            }
         }
      }

      /**
       * Does nothing unless both the user and the button are present. Every button kind gets its
       * activation set and plays its animation.
       */
      override fun bindUserCallback(userInfo: UserInfoBean?, followBtn: ActionButton?) {
         if (followBtn != null && userInfo != null) {
            val isFollowAction: Boolean = userInfo.isFollow();
            followBtn.setActivated(isFollowAction);

            // Only a FamiliarCommonButton gets its label and icon changed; the label reads "added"
            // or "add" depending on the follow state.
            val targetBtn: FamiliarCommonButton? =
               if (followBtn is FamiliarCommonButton) followBtn else null;
            if (targetBtn != null) {
               targetBtn.setString(
                  if (isFollowAction)
                     AbsPluginApplication.getInst().getResources().getString(R.string.has_added_familiar)
                  else
                        AbsPluginApplication.getInst().getResources().getString(R.string.add_familiar)
               );
            }

            val iconBtn: FamiliarCommonButton? =
               if (followBtn is FamiliarCommonButton) followBtn else null;
            if (iconBtn != null) {
               iconBtn.setIcon(if (isFollowAction) R.drawable.icon_check else R.drawable.icon_add);
            }

            followBtn.playAnimation();
         }
      }

    /**
     * Used by ToggleLikeTask on both completion and error, so the in-progress flag for the same
     * direction is always released.
     */
    private fun clearDiggInProgressOf(streamBean: StreamBean, type: Int) {
        clearDiggInProgress(streamBean, type)
    }

      /**
       * A null extraInfo gives "", and an extraInfo without an "intensity" key gives
       * "guide_login". Because "" is neither "force_login" nor "guide_login", such a result skips
       * the forced-login path and, in the like tasks, goes straight to the login-success branch.
       */
      fun getLoginIntensity(induceResult: InduceResult?): String {
         val extraInfo: JSONObject? = induceResult?.extraInfo
         val intensity: String;
         if (extraInfo != null) {
            intensity = extraInfo.optString("intensity", "guide_login")
         } else {
            intensity = "";
         }

         return intensity;
      }

      /**
       * Likes (type 0) and unlikes use separate flags, isDoingDigg and isCancelingDigg. A second
       * request in the same direction is refused with false while its flag is still set; the first
       * request's subscriber clears the flag through clearDiggInProgress.
       */
      private fun markDiggInProgress(streamBean: StreamBean, diggType: Int): Boolean {
         if (diggType == 0) {
            if (streamBean.businessModel.isDoingDigg) {
               return false;
            }

            streamBean.businessModel.isDoingDigg = true;
         } else {
            if (streamBean.businessModel.isCancelingDigg) {
               return false;
            }

            streamBean.businessModel.isCancelingDigg = true;
         }

         return true;
      }

      /**
       * For a small video that has an action bean, observers are bound to the action bean (see
       * requestStreamActions), so that is the object notified. Any other bean notifies itself.
       */
      fun notifyDataChanged(streamBean: StreamBean?) {
         if (streamBean == null) {
            return;
         }

         val actionBean: StreamActionBean? = streamBean.getAction();
         if (!StreamTypeUtils.isSmallVideo(streamBean) || actionBean == null) {
            ModelMappingCenter.notifyBindings(streamBean);
            return;
         }

         ModelMappingCenter.notifyBindings(actionBean);
      }

      // Sync types 13 and 2 are kept as given; otherwise the type follows the kind of video.
      fun resolveActionType(streamBean: StreamBean?, actionType: Int): Int {
         // Worked cases: a null bean returns actionType unchanged, a small video asked with 1
         // gives 16, a regular video gives 1, and any other kind gives 2. A non-null bean asked
         // with 13 stays 13 whatever its kind.
         return if ((actionType == 13 || actionType == 2) && streamBean != null)
            actionType
         else
               (if (streamBean != null) if (StreamTypeUtils.isSmallVideo(streamBean)) 16 else (if (StreamTypeUtils.isVideo(streamBean)) 1 else 2) else actionType);
      }

      /**
       * Mutates params in place, so the caller's JSON object gains these fields. The tasks call
       * this both before the request and on success; the second call puts the same keys again and
       * overwrites them.
       */
      override fun sendJsonStreamEvent(params: JSONObject, streamBean: StreamBean) {
         // Control-panel events are forwarded to the stats provider before any of the long-video,
         // search or author fields below are put.
         if (params.has("button_type") && params.getString("button_type") == "control_panel") {
            val layerService: PlayerComponentFactory = ServiceManager.getService(PlayerComponentFactory::class.java);
            layerService.getStatsProvider().sendJsonEvent(params);
         }

         if (StreamTypeUtils.isLongVideo(streamBean)) {
            params.put("category_name", streamBean.businessModel.category_name);
            params.put("group_source", streamBean.getGroup_source());
            // For group source 24 the album id is logged as group_id; for example, album 500 with
            // episode 7 logs group_id 500, while any other source would log 7.
            if (streamBean.getGroup_source() == 24) {
               params.put("group_id", streamBean.businessModel.album_id);
            } else {
               params.put("group_id", streamBean.businessModel.episode_id);
            }

            params.put("album_id", streamBean.businessModel.album_id);
            params.put("episode_id", streamBean.businessModel.episode_id);
            params.put("highlight_id", streamBean.businessModel.episode_id);
            // is_highlight is the string "1" for a series episode and "2" for every other long
            // video.
            val isHighlight: String = if (StreamTypeUtils.isSeriesEpisode(streamBean)) "1" else "2";
            params.put("is_highlight", isHighlight);
            params.put("episode_type", streamBean.businessModel.episodeType);
         }

         // A non-empty search id overrides enter_from with "click_search", including any value the
         // caller had put.
         if (!TextUtils.isEmpty(streamBean.businessModel.searchId)) {
            params.put("search_id", streamBean.businessModel.searchId);
            params.put("enter_from", "click_search");
         }

         if (!TextUtils.isEmpty(streamBean.businessModel.requestId)) {
            params.put("request_id", streamBean.businessModel.requestId);
         }

         if (!TextUtils.isEmpty(streamBean.businessModel.searchResultId)) {
            params.put("search_result_id", streamBean.businessModel.searchResultId);
         }

         // This runs last, so for author-page items its category_name and enter_from replace the
         // values put above.
         this.attachAuthorPageParams(params, streamBean);
      }

      /**
       * For small videos both the action bean's count and the bean's own count change; the bean's
       * count always changes. getDiggCount reads the action bean's count for small videos, so both
       * copies are kept equal in steps of one.
       */
      override fun setStreamFlag(streamBean: StreamBean?, type: Boolean) {
         if (streamBean != null) {
            val actionBean: StreamActionBean? = streamBean.getAction();
            if (type) {
               if (StreamTypeUtils.isSmallVideo(streamBean) && actionBean != null) {
                  ++actionBean.digg_count;
               }

               ++streamBean.digg_count;
            } else {
               if (StreamTypeUtils.isSmallVideo(streamBean) && actionBean != null) {
                  --actionBean.digg_count;
               }

               --streamBean.digg_count;
            }
         }
      }

    /**
     * Sets only the selection mark. LikeTask pairs it with setStreamFlag so that the count moves
     * too.
     */
    fun updateDiggStatus(streamBean: StreamBean, isDigg: Boolean) {
        setStreamSelected(streamBean, isDigg)
    }

      /**
       * Reads the shared induceResult at call time, which a later click may already have replaced.
       * The tasks instead call showLoginSuccessToastFor with the result captured when they were
       * built.
       */
      fun showLoginSuccessToast(type: String, extra: String) {
         this.showLoginSuccessToastFor(this.induceResult, type, extra);
      }

      fun showLoginSuccessToastFor(result: InduceResult?, type: String, extra: String) {
         val intensity: String? = if (result != null) this.getLoginIntensity(result) else null;
         // The success toast shows only when the given induce result forced this run to log in.
         if ("force_login".equals(intensity) && !this.teenagerService.getDialogController().isShowing()) {
            // "follow" appends extra, which is expected to be the followed user's name. "favorite"
            // has a fixed text, and every other type, including "like", uses the like text.
            val promptText: String = when (type) {
               "follow" -> "登录成功，你已关注" + extra
               "favorite" -> "登录成功，已添加至我的收藏"
               else -> "登录成功，已为视频点赞"
            }

            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), promptText);
         }
      }

    fun getLoginService(): LoginService? {
        return loginService
    }

    /**
     * Run through runWithLoginAction by sendStreamJson. It always posts a LoginSwitch carrying the
     * current login state, and shows a toast only when the account is logged in. A dislike state
     * of 1 selects the reduced-recommendation text.
     */
    object LoginSuccessToast : Runnable {
        override fun run() {
            val account =
                BDAccountDelegate.instance(AbsPluginApplication.getInst())
            MessageBus.post(LoginSwitch(account.isLogin))
            if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin) {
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
     * Type 0 follows and any other value unfollows. postStatusEvent and updateCache are used only
     * when model-mapping sync is off. doFollowAction builds this task and runs it either directly
     * or after login.
     */
    class FollowTask(
        private val userInfo: UserInfoBean,
        private val type: Int,
        private val extra: JSONObject?,
        private val listener: ActionListener?,
        private val button: ActionButton?,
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
                    // The third component of FollowBean is the status. Only "success" changes the
                    // user, the button or the caches; any other status leaves everything as it
                    // was.
                    val (_, _, status) = followBean
                    if (status == "success") {
                        val isFollow = type == 0
                        if (isFollow) {
                            AppLogCompat.onEventV3("add_to_familiar_button_success", extra)
                            // The listener gets onActionStart for a follow and onActionEnd for an
                            // unfollow, and only after the server reports success.
                            listener?.onActionStart()
                        } else {
                            AppLogCompat.onEventV3("remove_familiar_success", extra)
                            listener?.onActionEnd()
                        }
                        // The user is updated before rebinding, because bindUserCallback reads
                        // isFollow to pick the activation, label and icon.
                        userInfo.setFollow(isFollow)
                        bindUserCallback(userInfo, button)
                        if (PluginSettings.inst().mSyncDataWithVmmapping.enable()) {
                            ModelMappingCenter.notifyBindings(userInfo)
                        } else {
                            if (postStatusEvent) {
                                MessageBus.post(
                                    ActionStatusEvent(
                                        ActionStatusEvent.TYPE_ACTION_FOLLOW,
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
                        // The toast and the login-success report happen only for follows.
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
     * One-way like started by sendStreamJsonFlags. It does not use markDiggInProgress; it sets
     * isDoingDigg directly, and the caller checks that flag before building the task. The flag is
     * cleared on completion or error.
     */
    class LikeTask(
        private val streamBean: StreamBean,
        private val extra: JSONObject,
        private val postStatusEvent: Boolean,
        private val updateCache: Boolean
    ) : Runnable {

        /**
         * Posted to the main handler with a delay by the "guide_login" branch below; it starts the
         * login flow if a login service exists.
         */
        object LikeLoginRefresh : Runnable {
            override fun run() {
                getLoginService()?.startLoginFlow()
            }
        }

        /**
         * Captured when the task is built, because the shared induceResult is overwritten by every
         * later click. This keeps the login follow-up tied to the click that created the task.
         */
        private val taskInduceResult: InduceResult? = induceResult

        override fun run() {
            streamBean.businessModel.isDoingDigg = true
            // Adds the stream fields to extra before the click is logged, so the click event
            // carries them.
            sendJsonStreamEvent(extra, streamBean)
            AppLogCompat.onEventV3("rt_like_click", extra)
            // Passing 1 gives 16 for small videos, 1 for regular videos and 2 for other kinds.
            val actionType = resolveActionType(streamBean, 1)
            val seriesId = StreamTypeUtils.getSeriesId(streamBean)
            // The third argument, 0, is the like direction; ToggleLikeTask passes its own type in
            // the same position.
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
                            // Selection first and then a count increase of one, so the bean ends
                            // up in the same state that applyDiggState gives a successful like.
                            updateDiggStatus(streamBean, true)
                            setStreamFlag(streamBean, true)
                            // The layer event is sent only when the top activity has a video
                            // context; otherwise it is skipped.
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
                            if (PluginSettings.inst().mSyncDataWithVmmapping.enable()) {
                                // actionType is set to 1 before the bindings are notified, so
                                // observers see it together with the new digg state.
                                streamBean.actionType = 1
                                notifyDataChanged(streamBean)
                            } else {
                                if (postStatusEvent) {
                                    MessageBus.post(
                                        ActionStatusEvent(
                                            ActionStatusEvent.TYPE_ACTION_LIKE,
                                            streamBean.video_id,
                                            true
                                        )
                                    )
                                }
                                if (updateCache) {
                                    StreamDataCache.updateDiggByVideoId(streamBean.video_id, true)
                                }
                            }
                            // Shows a toast only when the captured result forced a login.
                            showLoginSuccessToastFor(taskInduceResult, "like", "")
                            val result = taskInduceResult
                            // When the login intensity is "guide_login", the login flow starts
                            // after timeoutMillis on the main handler and the stored induce
                            // result is kept; otherwise login success is reported at once and the
                            // induce result is cleared. A null result always takes the second
                            // branch.
                            if ("guide_login" == result?.let { getLoginIntensity(it) }) {
                                GlobalHandler.getMainHandler()
                                    .postDelayed(LikeLoginRefresh, timeoutMillis)
                            } else {
                                getLoginService()?.onLoginSuccess()
                                // The shared field is cleared only if it still holds this task's
                                // result, so a newer click's induce result is not lost.
                                if (induceResult === result) induceResult = null
                            }
                        }
                    }
                })
        }
    }

    /**
     * Like or unlike chosen by type: 0 likes and anything else unlikes. doStreamAction passes the
     * current digg state, so an undigged item is liked and a digged one is unliked.
     */
    class ToggleLikeTask(
        private val streamBean: StreamBean,
        private val type: Int,
        private val extra: JSONObject,
        private val button: ActionButton?,
        private val postStatusEvent: Boolean,
        private val updateCache: Boolean
    ) : Runnable {

        object ToggleLoginRefresh : Runnable {
            override fun run() {
                getLoginService()?.startLoginFlow()
            }
        }

        private val taskInduceResult: InduceResult? = induceResult

        override fun run() {
            // A request already in flight in the same direction makes this run a no-op, with no
            // event logged.
            if (!markDiggInProgress(streamBean, type)) {
                return
            }
            sendJsonStreamEvent(extra, streamBean)
            AppLogCompat.onEventV3(
                if (type == 0) "rt_like_click" else "rt_unlike_click",
                extra
            )
            val actionType = resolveActionType(streamBean, 1)
            val seriesId = StreamTypeUtils.getSeriesId(streamBean)
            ActionRepository.getInstance().requestCollectionList(seriesId, streamBean.item_id, type, actionType)
                .subscribe(object : Subscriber<String>() {
                    override fun onCompleted() {
                        clearDiggInProgressOf(streamBean, type)
                    }

                    override fun onError(e: Throwable) {
                        clearDiggInProgressOf(streamBean, type)
                    }

                    override fun onNext(s: String) {
                        val isLike = type == 0
                        // Passing the success check as isDigg means a non-"success" reply changes
                        // neither the selection nor the count.
                        applyDiggState(streamBean, s == "success", isLike)
                        if (s == "success") {
                            // The button is rebound from the updated bean, so its activation and
                            // count follow the server-confirmed state.
                            bindStreamCallback(streamBean, button)
                            sendJsonStreamEvent(extra, streamBean)
                            AppLogCompat.onEventV3(
                                if (isLike) "rt_like" else "rt_unlike",
                                extra
                            )
                            // Only likes notify the video layer; unlikes do not.
                            if (isLike) {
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
                            if (PluginSettings.inst().mSyncDataWithVmmapping.enable()) {
                                streamBean.actionType = 1
                                notifyDataChanged(streamBean)
                            } else {
                                if (postStatusEvent) {
                                    MessageBus.post(
                                        ActionStatusEvent(
                                            ActionStatusEvent.TYPE_ACTION_LIKE,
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
                            // Only likes show the login toast or touch induceResult. For an
                            // unlike, doStreamAction has already set induceResult to null.
                            if (type == 0) {
                                showLoginSuccessToastFor(taskInduceResult, "like", "")
                                val result = taskInduceResult
                                if ("guide_login" == result?.let { getLoginIntensity(it) }) {
                                    GlobalHandler.getMainHandler()
                                        .postDelayed(ToggleLoginRefresh, timeoutMillis)
                                } else {
                                    getLoginService()?.onLoginSuccess()
                                    if (induceResult === result) induceResult = null
                                }
                            }
                        }
                    }
                })
        }
    }
      /**
       * Written only through setActionEnabled; doFollowAction sets it to false on every call.
       */
      private var actionEnabled: Boolean = false
      /**
       * Set by each like, favorite and dislike entry point: null when the item is already in the
       * target state, otherwise the login service's answer. The tasks capture it when they are
       * built.
       */
      var induceResult: InduceResult? = null
      /**
       * 0, 1 or 2 as set by sendStreamJson, and returned by getActionCount.
       */
      private var dislikeState: Int = 0
      /**
       * Delay before the guided login flow starts after a like, here 1000 ms.
       */
      val timeoutMillis: Long = 1000L
      /**
       * These services are looked up once, when the object is first used. loginService may be
       * null, and every use of it is guarded.
       */
      private val loginService: LoginService? =
          ServiceManager.getService(LoginService::class.java)
      private val authorService: AuthorService =
          ServiceManager.getService(AuthorService::class.java)
      private val longVideoService: LongVideoService =
          ServiceManager.getService(LongVideoService::class.java)
      private val teenagerService: TeenagerService =
          ServiceManager.getService(TeenagerService::class.java)
      private val videoLayerService: PlayerComponentFactory =
          ServiceManager.getService(PlayerComponentFactory::class.java)
      private var lastText: String = ""

      fun getVoiceCommandHelper(): VoiceCommandService = ServiceManager.getService(VoiceCommandService::class.java)

      /**
       * Returns null when the top activity has no video context. The layer is looked up by the
       * ordinal of LAYER_TYPE_EVENT.
       */
      fun getVideoLayer(): BaseVideoLayer? {
         return VideoContext.getVideoContext(ActivityStack.getTopActivity())?.getLayer(IVideoLayerType.LAYER_TYPE_EVENT.ordinal)
      }

      override final fun setActionEnabled(enable: Boolean) {
         this.actionEnabled = enable
      }

      /**
       * groupId stays 0 when the bean is null. The broadcast goes out before the delete request,
       * and the request result is passed to NoOpConsumer.
       */
      override final fun updateStreamList(
          actionType: Int,
          optype: Int,
          streamBean: StreamBean?,
          beans: ArrayList<StreamBean>
      ) {
         var groupId: Long = 0L;
         if (streamBean != null) {
            groupId = streamBean.group_id;
         }

         // flags is 30 when actionType equals the first holder type, and 39 for any other type.
         var flags: Int = 39;
         if (actionType == ActionConstants.ActionTypeHolder.getTypeFirst()) {
            flags = 30;
         }

         val actionSyncType: Int = this.resolveActionType(streamBean, optype);
         // With no sender registered the broadcast is skipped, but the history delete is still
         // requested.
         val holder: StreamActionHandler? = BroadcastSenderHolder.sender;
         if (holder != null) {
            holder.sendStreamEvent(flags, streamBean, actionSyncType, beans);
         }

         ActionRepository.getInstance().deleteHistory(actionType, actionSyncType, groupId).subscribe(NoOpConsumer);
      }

      /**
       * Posts a collection-removed event right away, then asks the repository to remove the item
       * and hands the outcome to ActionSyncConsumer.
       */
      override final fun removeStreamFromList(
          actionType: Int,
          optype: Int,
          streamBean: StreamBean?,
          beans: ArrayList<StreamBean>
      ) {
         val albumIdRef: Ref.LongRef = Ref.LongRef();
         var pageId: Long = 0L;
         albumIdRef.element = 0L;
         // Snapshot of the list taken before the asynchronous request, so the consumer gets both
         // the live list and its state at call time.
         val beansCopy: ArrayList<StreamBean> = ArrayList(beans);
         val episodeId: Long;
         if (streamBean != null) {
            // Ids by video type. Type 2 uses album and episode ids, type 4 uses only the page id,
            // and every other type uses group_id as the album and item_id as the episode. A null
            // bean leaves all three at 0.
            if (streamBean.businessModel.videoType == 2) {
               albumIdRef.element = streamBean.businessModel.album_id;
               episodeId = streamBean.businessModel.episode_id;
            } else if (streamBean.businessModel.videoType == 4) {
               pageId = streamBean.page_id;
               episodeId = 0L;
            } else {
               albumIdRef.element = streamBean.group_id;
               episodeId = streamBean.item_id;
            }
         } else {
            episodeId = 0L;
            pageId = 0L;
         }

         // When actionType is the first holder type, removal uses the second holder type and
         // typeRef becomes 21. Otherwise removal uses 1 and typeRef stays 2.
         val typeRef: Ref.IntRef = Ref.IntRef();
         typeRef.element = 2;
         val collectType: Int = ActionConstants.ActionTypeHolder.getTypeFirst();
         val removeType: Int;
         if (actionType == collectType) {
            removeType = ActionConstants.ActionTypeHolder.getTypeSecond();
            typeRef.element = 21;
         } else {
            removeType = 1;
         }

         // The id put in the event follows the same type split: album id for type 2, page id for
         // type 4, and video_id otherwise, or "" when there is no bean.
         val videoId: String = if (streamBean?.businessModel?.videoType == 2) {
            albumIdRef.element.toString()
         } else if (streamBean?.businessModel?.videoType == 4) {
            pageId.toString()
         } else {
            streamBean?.video_id ?: ""
         }

         // The event reports false (no longer collected), and its last flag is true only for the
         // first holder type.
         com.ss.android.messagebus.MessageBus.post(ActionStatusEvent(ActionStatusEvent.TYPE_ACTION_COLLECTION, videoId, false,
                 actionType == ActionConstants.ActionTypeHolder.getTypeFirst()));
         val actionSyncType: Int = this.resolveActionType(streamBean, optype);
         // The Ref holders are passed as objects, so the consumer reads and can change the same
         // albumId and type cells.
         ActionRepository.getInstance().requestStreamPage(albumIdRef.element, episodeId, pageId, removeType, actionSyncType)
            .subscribe(ActionSyncConsumer<String>(actionType, streamBean, beans, videoId, albumIdRef, typeRef, actionSyncType, beansCopy));
      }

      /**
       * The series id and item id identify the item; groupId is 0 for a null bean. The result goes
       * to ActionCommitConsumer.
       */
      override final fun insertStreamToList(
          actionType: Int,
          optype: Int,
          streamBean: StreamBean?,
          beans: ArrayList<StreamBean>
      ) {
         val seriType: Long = StreamTypeUtils.getSeriesId(streamBean);
         val groupId: Long = if (streamBean != null) streamBean.item_id else 0L;
         // Either holder type sends the idle state; every other action type sends 1.
         val actionState: Int = if (actionType == ActionConstants.ActionTypeHolder.getTypeSecond())
            ActionConstants.ActionStateHolder.ActionState.getStateIdle()
         else (if (actionType == ActionConstants.ActionTypeHolder.getTypeFirst()) ActionConstants.ActionStateHolder.ActionState.getStateIdle() else 1);
         val actionSyncType: Int = this.resolveActionType(streamBean, optype);
         ActionRepository.getInstance().requestCollectionList(seriType, groupId, actionState, actionSyncType)
            .subscribe(ActionCommitConsumer(actionType, streamBean, beans));
      }

      /**
       * Same as doCollectionAction with an empty button_type and a fresh, empty extra object.
       */
      override final fun doCollectionActionSimple(
          streamBean: StreamBean?,
          diggBtn: ActionButton?,
          follow: Boolean,
          tabTame: String
      ) {
         this.doCollectionAction(streamBean, diggBtn, follow, tabTame, "", JSONObject());
      }

      /**
       * Toggles the favorite on a stream item. The current state comes from isStreamFollowed,
       * which reads user_repin for small videos and video_user_like for other videos.
       */
      override final fun doCollectionAction(
          streamBean: StreamBean?,
          diggBtn: ActionButton?,
          follow: Boolean,
          tabTame: String,
          button_type: String,
          extraData: JSONObject?
      ) {
         if (streamBean == null) {
            return;
         }

         val collectState: Int = ActionUtils.toInt(this.isStreamFollowed(streamBean));

         // An induce result is queried only when adding a favorite; removing one clears it, so
         // removals never wait for login.
         if (collectState == 0) {
            this.induceResult = this.loginService?.queryInduce("qr_code_login", "favorite");
         } else {
            this.induceResult = null;
         }

         // The animation plays only when the button is not yet activated, which is the adding
         // case.
         if (diggBtn != null && !diggBtn.isActivated()) {
            diggBtn.playAnimation();
         }

         val task: Runnable =
                 FavoriteClickRunnable(extraData, follow, tabTame, button_type, streamBean, diggBtn);
         val intensity: String? = if (this.induceResult != null) this.getLoginIntensity(this.induceResult) else null;
         // The task runs at once unless the intensity is "force_login" and the teenager dialog is
         // not showing. A null induceResult gives a null intensity and so always runs at once.
         if (!"force_login".equals(intensity) || this.teenagerService.getDialogController().isShowing()) {
            ThreadPlus.submitRunnable(task);
            return;
         }

         // On the forced-login path the task is handed to runAfterLogin; with no login service it
         // is not run.
         val service: LoginService? = this.loginService;
         if (service != null) {
            service.runAfterLogin(task);
         }
      }

      /**
       * Favorites a long-video episode, with the same dispatch rule as doCollectionAction.
       */
      override fun sendEpisodeAction(
          episode: Episode?,
          episodeBtn: ActionButton?,
          sourceType: Int,
          tabTame: String,
          extra: JSONObject?,
          context: Context?
      ) {
         if (episode == null) {
            return;
         }

         // Bit 0 of interaction_status marks a collected episode. For example, status 3 gives 3
         // and 1 = 1, so the state is collected, while status 2 gives 0.
         val collectState: Int = ActionUtils.toInt((episode.interaction_status.toInt() and 1) == 1);

         if (collectState == 0) {
            this.induceResult = this.loginService?.queryInduce("qr_code_login", "favorite");
            // Here the animation is tied to adding a favorite, not to the button's activation.
            if (episodeBtn != null) {
               episodeBtn.playAnimation();
            }
         } else {
            this.induceResult = null;
         }

         val task: Runnable =
                 EpisodeFavoriteRunnable(episode, sourceType, tabTame, extra, collectState, episodeBtn, context);
         val intensity: String? = if (this.induceResult != null) this.getLoginIntensity(this.induceResult) else null;
         if (!"force_login".equals(intensity) || this.teenagerService.getDialogController().isShowing()) {
            ThreadPlus.submitRunnable(task);
            return;
         }

         val service: LoginService? = this.loginService;
         if (service != null) {
            service.runAfterLogin(task);
         }
      }

      /**
       * Favorites a page. The current state is read from the button's activation rather than from
       * a model, and dispatch follows the same rule as doCollectionAction.
       */
      override fun bindLongCallback(pageId: Long?, collectBtn: ActionButton?) {
         if (pageId != null && collectBtn != null) {
            val collectState: Int = ActionUtils.toInt(collectBtn.isActivated());

            if (collectState == 0) {
               this.induceResult = this.loginService?.queryInduce("qr_code_login", "favorite");
            } else {
               this.induceResult = null;
            }

            if (!collectBtn.isActivated()) {
               collectBtn.playAnimation();
            }

            val task: Runnable = CollectionFavoriteRunnable(pageId, collectBtn);
            val intensity: String? = if (this.induceResult != null) this.getLoginIntensity(this.induceResult) else null;
            if (!"force_login".equals(intensity) || this.teenagerService.getDialogController().isShowing()) {
               ThreadPlus.submitRunnable(task);
               return;
            }

            val service: LoginService? = this.loginService;
            if (service != null) {
               service.runAfterLogin(task);
            }
         }
      }

      /**
       * Changes extras only for author-page items when the author service is enabled; otherwise it
       * returns without changes.
       */
      fun attachAuthorPageParams(extras: JSONObject?, streamBean: StreamBean?) {
         if (extras == null || !ServiceManager.getService(AuthorService::class.java).isEnabled() || streamBean == null) {
            return;
         }

         var isAuthorPage: Boolean = false;
         if (streamBean.businessModel != null) {
            isAuthorPage = streamBean.businessModel.is_author_page;
         }

         var logPb: LogPbBean? = null;
         if (isAuthorPage) {
            // JSONObject.put returns the same object, so putResult is extras and enter_from lands
            // in extras too.
            val putResult: JSONObject =
                    extras.put("category_name", streamBean.businessModel?.author_page_category_name) as JSONObject;
            putResult.put("enter_from", "click_pgc_profile");
            val selection: String? = streamBean.businessModel?.authorPageSelection;
            // selection_entrance is added only for a non-blank selection, so null, "" and
            // whitespace are all left out.
            if (selection != null && !selection.isBlank()) {
               extras.put("selection_entrance", streamBean.businessModel?.authorPageSelection);
            }

            // The bean's log_pb object is changed in place, so later reads of it also see the
            // author-page enter_from.
            logPb = streamBean.getLog_pb();
            if (logPb != null) {
               logPb.setEnter_from("click_pgc_profile");
            }
         }
      }

      /**
       * Like-only entry point: nothing happens if the item is already digged or a like is in
       * flight. isVertical and isActivated become LikeTask's postStatusEvent and updateCache.
       */
      override fun sendStreamJsonFlags(
          streamBean: StreamBean?,
          extras: JSONObject?,
          isVertical: Boolean,
          isActivated: Boolean
      ) {
         if (streamBean != null && extras != null && !this.isStreamCollected(streamBean)) {
            if (streamBean.businessModel.isDoingDigg) {
               return;
            }

            this.induceResult = this.loginService?.queryInduce("qr_code_login", "like");

            val task: Runnable = VideoActionManager.LikeTask(streamBean, extras, isVertical, isActivated);
            val intensity: String? = if (this.induceResult != null) this.getLoginIntensity(this.induceResult) else null;
            if (!"force_login".equals(intensity) || this.teenagerService.getDialogController().isShowing()) {
               ThreadPlus.submitRunnable(task);
               return;
            }

            val service: LoginService? = this.loginService;
            if (service != null) {
               service.runAfterLogin(task);
            }
         }
      }

      /**
       * Toggle entry point. The digg state is taken before dispatch, and it decides both the
       * direction of ToggleLikeTask and whether a login induce is queried.
       */
      override fun doStreamAction(
          streamBean: StreamBean?,
          diggBtn: ActionButton?,
          extras: JSONObject?,
          isVertical: Boolean,
          isActivated: Boolean
      ) {
         if (streamBean != null && extras != null) {
            val diggState: Int = ActionUtils.toInt(this.isStreamCollected(streamBean));

            if (diggState == 0) {
               this.induceResult = this.loginService?.queryInduce("qr_code_login", "like");
            } else {
               this.induceResult = null;
            }

            if (diggBtn != null && !diggBtn.isActivated()) {
               diggBtn.playAnimation();
            }

            // diggState becomes the task's type, and isVertical and isActivated become its
            // postStatusEvent and updateCache.
            val task: Runnable = VideoActionManager.ToggleLikeTask(streamBean, diggState, extras, diggBtn, isVertical, isActivated);
            val intensity: String? = if (this.induceResult != null) this.getLoginIntensity(this.induceResult) else null;
            if (!"force_login".equals(intensity) || this.teenagerService.getDialogController().isShowing()) {
               ThreadPlus.submitRunnable(task);
               return;
            }

            val service: LoginService? = this.loginService;
            if (service != null) {
               service.runAfterLogin(task);
            }
         }
      }

      /**
       * Returns 0 for a null bean. For a small video with an action bean the count comes from the
       * action bean; otherwise it comes from the bean's own count.
       */
      override fun getDiggCount(streamBean: StreamBean?): Long {
         var diggCount: Long = 0L;
         if (streamBean != null) {
            val actionBean: StreamActionBean? = streamBean.getAction();
            diggCount = if (StreamTypeUtils.isSmallVideo(streamBean) && actionBean != null) actionBean.digg_count else streamBean.digg_count;
         }

         return diggCount;
      }

      /**
       * Small videos read user_digg == 1 from the action bean, and return false when there is
       * none. Regular and long videos read the bean's own flag. Every other kind is false.
       */
      override fun isStreamCollected(streamBean: StreamBean?): Boolean {
         if (StreamTypeUtils.isSmallVideo(streamBean)) {
            if (streamBean != null) {
               val actionBean: StreamActionBean? = streamBean.getAction();
               if (actionBean != null && actionBean.user_digg == 1) {
                  return true;
               }
            }

            return false;
         } else if (!StreamTypeUtils.isVideo(streamBean) && !StreamTypeUtils.isLongVideo(streamBean)) {
            return false;
         } else {
            return if (streamBean != null) streamBean.isUser_digg() else false;
         }
      }

      /**
       * For a small video without an action bean nothing is written, so isStreamCollected keeps
       * returning false for it.
       */
      override fun setStreamSelected(streamBean: StreamBean?, isActivated: Boolean) {
         if (streamBean != null) {
            if (StreamTypeUtils.isSmallVideo(streamBean)) {
               val actionBean: StreamActionBean? = streamBean.getAction();
               if (actionBean != null) {
                  actionBean.user_digg = if (isActivated) 1 else 0;
               }
            } else {
               streamBean.setUser_digg(isActivated);
            }
         }
      }

      /**
       * Small videos read user_repin == 1 from the action bean; regular and long videos read
       * video_user_like == 1; every other kind is false.
       */
      override fun isStreamFollowed(streamBean: StreamBean?): Boolean {
         if (StreamTypeUtils.isSmallVideo(streamBean)) {
            if (streamBean == null) {
               return false;
            } else {
               val actionBean: StreamActionBean? = streamBean.getAction();
               if (actionBean != null && actionBean.user_repin == 1) {
                  return true;
               } else {
                  return false;
               }
            }
         } else if (!StreamTypeUtils.isVideo(streamBean) && !StreamTypeUtils.isLongVideo(streamBean)) {
            return false;
         } else {
            return streamBean != null && streamBean.video_user_like == 1;
         }
      }

      /**
       * Writes type as given, so only the value 1 reads back as true through isStreamFollowed.
       */
      override fun setStreamState(streamBean: StreamBean?, type: Int) {
         if (streamBean != null) {
            if (StreamTypeUtils.isSmallVideo(streamBean)) {
               val actionBean: StreamActionBean? = streamBean.getAction();
               if (actionBean != null) {
                  actionBean.user_repin = type;
               }
            } else {
               streamBean.video_user_like = type;
            }
         }
      }

      /**
       * The result is the bean's vertical-video flag, and false for a null bean.
       */
      override fun isStreamLiked(streamBean: StreamBean?): Boolean {
         return streamBean != null && streamBean.isVerticalVideo();
      }

      private fun clearDiggInProgress(streamBean: StreamBean, diggType: Int) {
         if (diggType == 0) {
            streamBean.businessModel.isDoingDigg = false;
         } else {
            streamBean.businessModel.isCancelingDigg = false;
         }
      }

      /**
       * extra is filled with stream info first, and the item's author is then followed or
       * unfollowed. A missing user_info ends in doFollowAction's null check.
       */
      override fun doStreamActionWithListener(
          streamBean: StreamBean?,
          followBtn: ActionButton?,
          extra: JSONObject?,
          isVertical: Boolean,
          isActivated: Boolean,
          actionListener: ActionListener?
      ) {
         VideoActionReporter.appendStreamInfo(streamBean, extra);
         this.doFollowAction(streamBean?.user_info, followBtn, extra, isVertical, isActivated, actionListener);
      }

      /**
       * Follows or unfollows the user. Only follows can be routed through login first; unfollows
       * are always submitted at once.
       */
      override fun doFollowAction(
          userInfo: UserInfoBean?,
          followBtn: ActionButton?,
          extra: JSONObject?,
          isVertical: Boolean,
          isActivated: Boolean,
          actionListener: ActionListener?
      ) {
         if (userInfo == null) {
            return;
         }

         // This local lookup shadows the field of the same name, and it is what FollowTask
         // receives.
         val loginService: LoginService? = ServiceManager.getService(LoginService::class.java);
         val followState: Int = ActionUtils.toInt(userInfo.isFollow());

         this.setActionEnabled(false);
         if (followState == 0) {
            AppLogCompat.onEventV3("add_to_familiar_button_click", extra);
         } else {
            AppLogCompat.onEventV3("remove_familiar_click", extra);
         }

         val task: Runnable =
                 VideoActionManager.FollowTask(userInfo, followState, extra, actionListener, followBtn, isVertical, isActivated, loginService);
         // When a follow takes the login route, the method returns, so without a login service the
         // task does not run.
         if (followState == 0) {
            val accountDelegate = BDAccountDelegate.instance(AbsPluginApplication.getInst());
            if (!accountDelegate.a()) {
               if (loginService != null) {
                  val loginExtras: JSONObject = JSONObject();
                  loginExtras.put("from", "add_to_familiar");
                  loginExtras.put("enter_method", "add_to_familiar");
                  loginExtras.put("login_guid_title", "登录后记住你的常看");
                  loginService.runWithLoginAction(task, "follow", loginExtras);
               }
               return;
            }
         }

         ThreadPlus.submitRunnable(task);
      }

      /**
       * A null isCollected leaves the button untouched. Otherwise activation and the collected or
       * uncollected label follow the value.
       */
      override fun bindBooleanCallback(isCollected: Boolean?, collectBtn: ActionButton?) {
         if (isCollected != null) {
            if (collectBtn != null) {
               collectBtn.setActivated(isCollected);
               collectBtn.setDescString(if (isCollected) "已收藏" else "收藏");
            }
         }
      }

      /**
       * Opens the long-video version of a stream item. A non-empty partner action takes priority
       * and goes to launchHomoPartnerAction; otherwise a full-screen intent is built from the
       * long-video info.
       */
      override fun reportStreamAction(
          context: Context?,
          streamBean: StreamBean?,
          extraData: String?,
          startTime: Long,
          sourceType: Int,
          pageType: String,
          fullscreenFromButton: String
      ) {
         if (context != null && streamBean != null) {
            val lvideoInfo: HomoLvideoInfoBean? = streamBean.getHomo_lvideo_info();
            if (lvideoInfo != null) {
               val action: String? = lvideoInfo.getTv_homo_partner_action();
               if (action != null) {
                  if (!action.isEmpty()) {
                     this.launchHomoPartnerAction(context, lvideoInfo, pageType);
                     return;
                  }
               }

               AppLogCompat.onEventV3("click_full_version", "is_external_video", "0", "page_type", pageType);

               var logPb: String? = "";
               // log_pb is taken from the action URL's query, and is null when that parameter is
               // absent.
               val uri: Uri? = Uri.parse(lvideoInfo.getAction_url());
               if (uri != null) {
                  logPb = uri.getQueryParameter("log_pb");
               }

               val albumId: String = java.lang.String.valueOf(lvideoInfo.getAlbum_id());
               val episodeId: String = java.lang.String.valueOf(lvideoInfo.getEpisode_id());
               val groupId: String = java.lang.String.valueOf(streamBean.group_id);
               val type: String = "lv_homo_detail";
               val isVertical: String = "0";
               var watchTime: Long = 0L;
               // The start time is moved by the first slice's start value times 1000; for example,
               // startTime 0 and slice start 12 give 12000.
               if (!CollectionUtils.isEmpty(lvideoInfo.getSlice_info_list())) {
                  val firstSlice: SliceInfoBean? = lvideoInfo.getSlice_info_list().get(0);
                  if (firstSlice != null) {
                     watchTime = startTime + firstSlice.getLong_matchedslice_starttime() * 1000L;
                  }
               }

               val intent: Intent =
                  this.longVideoService.buildFullIntent(
                     context,
                     extraData,
                     logPb,
                     "",
                     albumId,
                     episodeId,
                     groupId,
                     type,
                     isVertical,
                     watchTime,
                     sourceType,
                     "",
                     fullscreenFromButton
                  );
               context.startActivity(intent);
               // The click is logged only after the activity has been started.
               this.sendStreamText(streamBean, "homo_lvideo_button_click", "button_type", pageType);
            }
         }
      }

      /**
       * Returns null unless both package and class are non-empty; optString gives "" for missing
       * keys. An empty action is not set.
       */
      fun buildLaunchIntent(
          json: JSONObject,
          slice_info_list: List<SliceInfoBean>
      ): Intent? {
         val pkgName: String = json.optString("package");
         val action: String? = json.optString("action");
         val clsName: String = json.optString("class");
         val extras: JSONObject? = json.optJSONObject("extras");
         val intent: Intent = Intent();
         intent.putExtra("start_only_for_android", true);
         if (pkgName.length != 0 && clsName.length != 0) {
            intent.setClassName(pkgName, clsName);
            if (action != null) {
               if (action.length != 0) {
                  intent.setAction(action);
               }
            }

            if (extras != null) {
               // Every extra is copied as a string through optString, whatever its JSON type.
               val keys: Iterator<String> = extras.keys();

               while (keys.hasNext()) {
                  val key: String = keys.next();
                  intent.putExtra(key, extras.optString(key));
               }
            }

            // Only the first slice's start and end are passed, as int extras.
            if (!CollectionUtils.isEmpty(slice_info_list)) {
               val firstSlice: SliceInfoBean = slice_info_list.get(0);
               val startTime: Int = firstSlice.getLong_matchedslice_starttime();
               val endTime: Int = firstSlice.getLong_matchedslice_endtime();
               intent.putExtra("long_matchedslice_starttime", startTime)
               intent.putExtra("long_matchedslice_endtime", endTime)
            }

            return intent
         }

         return null
      }

      /**
       * Parses the partner action as JSON, logs its log_pb with the page type, and starts the
       * described activity, falling back to the backup description if starting fails.
       */
      fun launchHomoPartnerAction(
          context: Context?,
          homoLvideoInfoBean: HomoLvideoInfoBean,
          pageType: String
      ) {
         try {
            // A malformed action string throws here, and the outer catch ends the method without
            // launching anything.
            val actionJson: JSONObject = JSONObject(homoLvideoInfoBean.getTv_homo_partner_action());
            val backupUrl: String = actionJson.optString("backup_url");
            val logPbJson: JSONObject? = actionJson.optJSONObject("log_pb");
            if (logPbJson != null) {
               JsonUtil.put(logPbJson, "page_type", pageType);
               AppLogCompat.onEventV3("click_full_version", logPbJson);
            }

            val destIntent: Intent? =
                    buildLaunchIntent(actionJson, homoLvideoInfoBean.getSlice_info_list());
            // The backup is tried only when a primary intent was built and starting it threw; a
            // null primary intent means nothing is launched.
            if (destIntent != null && context != null) {
               try {
                  context.startActivity(destIntent);
               } catch (startError: Exception) {
                  // The primary target could not be started; try the backup description instead.
                  val backupJson: JSONObject = JSONObject(backupUrl);
                  val backupIntent: Intent? =
                          buildLaunchIntent(backupJson, homoLvideoInfoBean.getSlice_info_list());
                  if (backupIntent != null && context != null) {
                     context.startActivity(backupIntent);
                  }
               }
            }
         } catch (error: Exception) {
            // Launch failures are ignored.
         }
      }

      /**
       * The dislike is sent and logged for every non-null bean. The login guide follows only when
       * login is enabled, the account check fails, the item is not an author page and the teenager
       * dialog is not showing.
       */
      override fun sendStreamJson(streamBean: StreamBean?, extra: JSONObject?) {
         if (streamBean == null) {
            return;
         }

         val isEnableAuthorPage: Boolean = ServiceManager.getService(AuthorService::class.java).isEnabled();

         var isAuthorPage: Boolean = false;
         if (isEnableAuthorPage && streamBean.businessModel.is_author_page) {
            isAuthorPage = true;
         }

         ActionRepository.getInstance().sendDislike(streamBean).subscribe(JsonSubscriber());
         AppLogCompat.onEventV3("rt_dislike", extra);
         if (HostBuildUtils.isEnableLogin()) {
            val accountDelegate = BDAccountDelegate.instance(AbsPluginApplication.getInst());
            if (!accountDelegate.a() && !isAuthorPage && !this.teenagerService.getDialogController().isShowing()) {
               this.induceResult = this.loginService?.queryInduce("qr_code_login", "dislike");

               // guideSource is 0 for a null induce result, 1 when it forces login and 2 for any
               // other intensity, including "" and "guide_login".
               var guideSource: Int = 0;
               if (this.induceResult != null) {
                  guideSource =
                          if ("force_login".equals(if (this.induceResult != null) this.getLoginIntensity(this.induceResult) else null))
                     1
                  else
                        2;
               }

               this.dislikeState = guideSource;
               // State 0 ends here, so no preference is stored, no login action starts and no
               // LoginOptions is posted.
               if (this.dislikeState <= 0) {
                  return;
               }

               // The guided case shows a feedback toast now; the forced case shows its own toast
               // from LoginSuccessToast after login.
               if (this.dislikeState == 2) {
                  ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "收到反馈，将减少类似推荐");
               }

               // The disliked item's group id is stored before the login action starts.
               SharedPrefHelper.getInstance().putLong("default_settings", "dislike_gid", streamBean.group_id);
               val successToast: Runnable = LoginSuccessToast;
               val service: LoginService? = this.loginService;
               if (service != null) {
                  val loginExtras: JSONObject = JSONObject();
                  // The login title depends on the state, 1 for forced and 2 for guided.
                  if (this.dislikeState == 1) {
                     loginExtras.put("login_guid_title", "登录后减少类似推荐");
                  } else {
                     loginExtras.put("login_guid_title", "登录后推荐更懂你");
                  }

                  service.runWithLoginAction(successToast, "dislike", loginExtras);
               }

               // Posted for both states 1 and 2, and also when there is no login service.
               com.ss.android.messagebus.MessageBus.post(LoginOptions(true, streamBean.group_id));
            }
         }
      }

      /**
       * Opens the author page only when context, a non-empty author id and extra are all present,
       * then logs enter_pgc with the same extra.
       */
      override fun sendTextAction(context: Context?, authorId: String?, extra: JSONObject?) {
         if (context != null && !TextUtils.isEmpty(authorId) && extra != null) {
            // Intent.putExtra returns the same intent, so the cast leaves one intent carrying all
            // the extras below.
            val intent: Intent =
                    (authorService.buildIntent(context)).putExtra(
                        "author_id", authorId
                    ) as Intent;
            // Missing keys become "" through optString, so every extra is put even when extra
            // lacks it.
            intent.putExtra("from_position", extra.optString("position"));
            intent.putExtra("search_id", extra.optString("search_id"));
            intent.putExtra("request_id", extra.optString("request_id"));
            intent.putExtra("impr_type", extra.optString("impr_type"));
            intent.putExtra("search_result_id", extra.optString("search_result_id"));
            intent.putExtra("enter_from", extra.optString("enter_from", ""));
            intent.putExtra("tab_name", extra.optString("tab_name", ""));
            intent.putExtra("source", extra.optString("category_name"));
            context.startActivity(intent);
            AppLogCompat.onEventV3("enter_pgc", extra);
         }
      }

      /**
       * A null user passes a null author id, which sendTextAction's empty check then rejects.
       */
      override fun sendUserAction(context: Context?, userInfo: UserInfoBean?, extra: JSONObject?) {
         this.sendTextAction(context, if (userInfo != null) userInfo.userId else null, extra);
      }

      override fun sendStreamText(
          bean: StreamBean,
          eventKey: String,
          typeKey: String,
          typeValue: String
      ) {
         // is_following is "1" only when user_info exists and follow is true; a missing user gives
         // "0".
         val extra: JSONObject = JsonUtil.buildJsonObject("group_id", bean.group_id.toString(),
                 "author_id", bean.user_info?.userId?.toString(),
                 "is_following", if (bean.user_info?.follow == true) "1" else "0",
                 "category_name", bean.log_pb?.category_name,
                 typeKey, typeValue)
         // Only the long-video button show and click events get the author-page fields.
         if (eventKey == "homo_lvideo_button_show" || eventKey == "homo_lvideo_button_click") {
            this.attachAuthorPageParams(extra, bean)
         }

         AppLogCompat.onEventV3(eventKey, extra)
      }

      /**
       * Observers are registered only when model-mapping sync is on and the model is non-null;
       * otherwise the call does nothing.
       */
      override fun <T> bindValueCallback(model: T?, onDataChangeListener: ChangeObserver<T>) {
         if (PluginSettings.inst().mSyncDataWithVmmapping.enable() && model != null) {
            ModelMappingCenter.observe(model, onDataChangeListener);
         }
      }

      /**
       * Removes the observer under the same conditions used for registration, so an observer added
       * while sync was on stays registered if sync is later turned off.
       */
      override fun <T> bindCallbackValue(model: T?, onDataChangeListener: ChangeObserver<T>) {
         if (PluginSettings.inst().mSyncDataWithVmmapping.enable() && model != null) {
            ModelMappingCenter.removeObserver(model, onDataChangeListener);
         }
      }

      /**
       * Small videos bind the action bean when an action callback is given. Otherwise, including a
       * small video with no action callback, the stream bean is bound with the default callback.
       * bind selects observe or remove.
       */
      override fun requestStreamActions(
          bind: Boolean,
          streamBean: StreamBean?,
          actionCallback: ChangeObserver<StreamActionBean>?,
          defaultCallback: ChangeObserver<StreamBean>?
      ) {
         if (StreamTypeUtils.isSmallVideo(streamBean) && actionCallback != null) {
            if (bind) {
               val actionBean: StreamActionBean? = if (streamBean != null) streamBean.getAction() else null;
               this.bindValueCallback(actionBean, actionCallback);
            } else {
               val actionBean: StreamActionBean? = if (streamBean != null) streamBean.getAction() else null;
               this.bindCallbackValue(actionBean, actionCallback);
            }
         } else if (defaultCallback != null) {
            if (bind) {
               this.bindValueCallback(streamBean, defaultCallback);
            } else {
               this.bindCallbackValue(streamBean, defaultCallback);
            }
         }
      }

      /**
       * Clears one bit; for example, clearFlag(7, 1) gives 5. The shift uses only the low five
       * bits of bit, so bit 32 acts on bit 0.
       */
      fun clearFlag(value: Int, bit: Int): Int {
         return value and (1 shl bit).inv();
      }

      /**
       * Sets one bit; for example, setFlag(4, 0) gives 5, and setting a bit that is already set
       * changes nothing.
       */
      fun setFlag(value: Int, bit: Int): Int {
         return value or (1 shl bit);
      }
}
