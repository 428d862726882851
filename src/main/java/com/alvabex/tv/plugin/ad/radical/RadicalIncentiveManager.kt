/*
 * Keeps process-wide state for an ad-incentive trial and implements PlaybackController over it, in
 * a singleton that registers a process-kill callback, an activity start counter and a cast
 * broadcast receiver the first time it is accessed. Two IO coroutines carry the timing: the
 * heartbeat loop started by pausePlayback reports on a configured interval until stopPlayback, and
 * the check loop started by scheduleCheck adds one to playStartTime each second until
 * cancelCheckJob. Casting, teen mode, background and VIP changes set their flags first and then
 * start or stop those loops, so the loop guards read current values. The dialog flows pick an
 * AbsRadicalDialog type from the new-user award, VIP status, settings and SharedPrefHelper records
 * under radical_incentive_config, and persist a record only once a dialog is really showing. Query
 * methods such as isPaused, isStopped and isLive read adInfo and the counters, and both the flows
 * and getCountdownText depend on them.
 */
package com.alvabex.tv.plugin.ad.radical

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.radical.activity.RadicalTaskActivity
import com.alvabex.tv.plugin.ad.radical.dialog.AbsRadicalDialog
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.incentive.model.AdInfo
import com.alvabex.tv.plugin.common.business.ad.incentive.model.AdQuotaRecord
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.DateUtils
import com.alvabex.tv.plugin.library.common.utility.spannable.PlainSpan
import com.alvabex.tv.plugin.library.common.widget.GradientSpan
import com.alvabex.tv.plugin.library.player.log.VideoLoggerAdapter
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.ad.playback.PlaybackController
import com.alvabex.tv.plugin.service.auth.AuthService
import com.alvabex.tv.plugin.service.playback.FeedView
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.utils.KillProcessEnum
import com.alvabex.tv.plugin.utils.ProcessUtils
import com.alvabex.tv.plugin.utils.SharedPrefHelper
import com.ss.android.videoshop.api.IVideoPlayListener
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity
import com.alvabex.tv.plugin.service.ad.playback.AdDialogCallback
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Being a Kotlin object, every field below is a single copy shared by all callers in the process,
 * and the IO coroutines read and write some of the same fields as the callers.
 */
object RadicalIncentiveManager :
    PlaybackController {

    var incentiveInfo: AdQuotaRecord? = null

    var adInfo: AdInfo? = null
    var pendingAdInfo: AdInfo? = null

    var streamBean: StreamBean? = null
    var cachedStreamBean: StreamBean? = null
    /**
     * showOldUserDialog compares this with currentTime() through DateUtils.isSameDay; a match
     * shows the card dialog, anything else shows the toast instead.
     */
    var pendingStreamTime: Long = 0

    private var pendingDuration: Long = -1L

    /**
     * Only the type-5 dialog from onVipStatusChanged is kept here, so dismissVipExpiredDialog can
     * close it later; the other dialogs are locals. VipExpiredCallback sets it back to null on
     * dismiss.
     */
    private var radicalDialog: AbsRadicalDialog? = null

    private var heartBeatJob: Job? = null
    private var checkJob: Job? = null

    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null
    private var castReceiver: BroadcastReceiver? = null
    private var playListener: IVideoPlayListener? = null

    /**
     * Serves both as the heartbeat loop condition and as the guard that keeps pausePlayback from
     * launching a second loop; only stopPlayback clears it.
     */
    private var isHeartBeatRunning = false
    /**
     * The check loop keeps running while this is true, and scheduleCheck reads it so that only one
     * loop runs at a time.
     */
    private var isCheckPending = false
    /**
     * Read and then cleared by resumeVideoIfNeeded, which resumes the video only while this is
     * true.
     */
    private var isPendingResume = false
    private var muted = false

    /**
     * These per-process flags are set only after the matching dialog is actually showing. If any
     * of them is true, isReady returns true and scheduleCheck starts no clock. The
     * SharedPrefHelper records are separate from these flags and outlive the process.
     */
    private var isInformationShown = false
    private var isNewUserTipShown = false
    private var isNewToOldShown = false
    private var isOldUserShown = false
    private var isOldUserCardShown = false
    private var isVipExpiredShown = false

    private var isPlaybackStarted = false
    /**
     * Decides what each heartbeat tick reports: reportHeartBeat when true, reportGarbageVv when
     * false.
     */
    var isAdPlayingFlag = false

    /**
     * The check loop adds one to this counter each second, and isLive and getCountdownText
     * subtract it from countdownEnd. Example: countdownEnd 600 and 540 ticks give 60 seconds left.
     */
    var playStartTime: Long = 0L
    var savedTime: Long = 0L
    private val scope by lazy { CoroutineScope(Dispatchers.IO) }
    var isCastEnabled = true
    /**
     * pausePlayback starts no heartbeat while casting, teen mode or background is true; the three
     * setters update these flags before they call it.
     */
    private val isCasting = AtomicBoolean(false)
    private val isTeenMode = AtomicBoolean(false)
    private val isBackground = AtomicBoolean(false)
    private val isVipActive = AtomicBoolean(false)
    /**
     * -1 means no end has been set. With the default playStartTime of 0, isLive gets -1 and
     * returns false, and getCountdownText treats the remaining time as 0.
     */
    var countdownEnd: Long = -1L
    /**
     * Both services are looked up once, when the object is first initialised, and reused from then
     * on.
     */
    private val adService = PluginServiceLocator.obtainService(
        AdService::class.java
    )
    private val feedView = PluginServiceLocator.obtainService(
        FeedView::class.java
    )

    /**
     * Runs on first access to the object, so the lifecycle counter starts at zero even if some
     * activities are already started.
     */
    init {
        ProcessUtils.addProcessKilledCallback(ProcessKilledListener())
        registerLifecycle()
        registerCastReceiver()
    }

    /**
     * A true value stops the heartbeat and may cancel the check loop through setLandscape(true). A
     * false value tries to restart the heartbeat, which still stays off while teen mode or
     * background is set. Nothing changes until the ad service reports it is ready.
     */
    fun setCasting(isCasting: Boolean) {
        if (!adService.isAdReady()) {
            return
        }
        // The flag has to be stored before pausePlayback runs, because pausePlayback reads it:
        // after setCasting(false) the cleared flag lets the heartbeat start.
        this.isCasting.set(isCasting)
        if (isCasting) {
            // 投屏中
            setLandscape(true)
        } else {
            // 退出投屏
            pausePlayback()
        }
    }

    /**
     * Same pattern as setCasting, but with no isAdReady check, so the flag is stored and the loops
     * react even before the ad service is ready.
     */
    override fun setTeenMode(isTeenMode: Boolean) {
        this.isTeenMode.set(isTeenMode)
        if (isTeenMode) {
            // 青少年模式
            setLandscape(true)
        } else {
            // 退出青少年模式
            pausePlayback()
        }
    }

    /**
     * Called by ActivityLifecycleListener when the count of started activities changes between
     * zero and non-zero. Going to the background stops the loops; coming back tries to restart the
     * heartbeat.
     */
    fun setBackground(isBackground: Boolean) {
        if (!adService.isAdReady()) {
            return
        }
        this.isBackground.set(isBackground)
        if (isBackground) {
            // 进后台
            setLandscape(true)
        } else {
            // 从后台进前台
            pausePlayback()
        }
    }

    /**
     * Status 1 is the only value that counts as VIP, so isVipActive, and through it isSeeking, is
     * true only for 1. Status 2 may show the expired dialog, and every other value, null included,
     * only updates the reporter and the flag.
     */
    fun onVipStatusChanged(vipStatus: Int?) {
        // A null status is reported as 0.
        IncentiveAdReporter.updateVipStatus(vipStatus ?: 0)
        // 是否是vip
        isVipActive.set(vipStatus == 1)

        when (vipStatus) {
            2 -> {
                val vipShown = SharedPrefHelper.getInstance().getBoolean(
                    "radical_incentive_config",
                    "radical_vip_expired_show",
                    false
                )
                val forceShown = PluginSettings.inst().mRadicalIncentiveVipForceShow.enable()
                // The expired dialog can appear again after it was once recorded only when the
                // force-show setting is on. It also needs isCastEnabled, which openUrl clears, and
                // must not already have been shown in this process.
                if (!vipShown || forceShown) {
                    if (isCastEnabled && !isVipExpiredShown) {
                        radicalDialog = AbsRadicalDialog.Builder()
                            .setActivity(getValidActivity())
                            .setAdModel(adInfo)
                            .setType(5)
                            .setListener(VipExpiredCallback())
                            .build()
                        radicalDialog?.showIfAvailable()
                        // showIfAvailable may not show the dialog, so the flag, the play listener
                        // and the persisted record are set only when isShowing is true.
                        if (radicalDialog?.isShowing == true) {
                            isVipExpiredShown = true
                            registerPlayListener()
                            SharedPrefHelper.getInstance().putBoolean(
                                "radical_incentive_config",
                                "radical_vip_expired_show",
                                true
                            )
                        }
                    }
                }
            }

            // Writing false to the persisted record lets a later status 2 show the expired dialog
            // again.
            1 -> {
                // 如果是会员，关闭弹窗，停止所有任务
                dismissVipExpiredDialog()
                cancelCheckJob()
                feedView.setAvailable(false)
                SharedPrefHelper.getInstance().putBoolean(
                    "radical_incentive_config",
                    "radical_vip_expired_show",
                    false
                )
            }

            else -> {}
        }
    }

    /**
     * Starts the per-second trial clock only if it is not already pending, the trial is live or
     * the new-user benefit is still running, and the user is not VIP. It starts nothing once any
     * incentive dialog has been shown in this process.
     */
    fun scheduleCheck() {
        if (!isCheckPending && (isLive() || isPaused()) && !isSeeking()) {
            if (isReady()) {
                return
            }
            // The flag is set before the launch, so repeated calls, for example from onVideoPlay,
            // do not start a second loop.
            isCheckPending = true
            checkJob = scope.launch {
                // advance the trial clock every second while the check is pending
                while (isCheckPending) {
                    delay(1000L)
                    playStartTime++
                }
            }
        }
    }


    /**
     * Covers the whole text with a gradient span using the two VIP colour resources and a
     * PlainSpan over the same range. Both spans are exclusive at the ends, so text later added at
     * either edge gets neither span.
     */
    private fun buildGradientText(text: String): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(text)
        spannable.setSpan(
            GradientSpan(
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.vip_tv_gradient_start_color
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.vip_tv_gradient_end_color
                ),
                true,
                true
            ),
            0,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(PlainSpan(), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    private fun buildGradientTextRes(resId: Int): SpannableStringBuilder {
        return buildGradientText(AbsPluginApplication.getInst().resources.getString(resId))
    }

    /**
     * Clearing the flag ends the loop at its next check, and cancel also interrupts the pending
     * delay, so playStartTime stops growing right away.
     */
    fun cancelCheckJob() {
        isCheckPending = false
        checkJob?.cancel()
        checkJob = null
    }

    /**
     * Always stops the heartbeat. The check loop is cancelled unless landscape is false while the
     * new-user benefit is running (isPaused); in that case it keeps counting.
     */
    override fun setLandscape(landscape: Boolean) {
        stopPlayback()
        if (!isPaused() || landscape) {
            cancelCheckJob()
        }
    }

    /**
     * Starts the heartbeat loop, even though the method is named for pausing. It does nothing
     * before the ad is ready, while a loop is already running, or while casting, teen mode or
     * background is set.
     */
    override fun pausePlayback() {
        if (!adService.isAdReady()) {
            return
        }
        if (isHeartBeatRunning || isCasting.get() || isTeenMode.get() || isBackground.get()) {
            return
        }
        isHeartBeatRunning = true
        heartBeatJob = scope.launch {
            while (isHeartBeatRunning) {
                try {
                    if (isAdPlayingFlag) {
                        IncentiveTimeReporter.getInstance().reportHeartBeat()
                    } else {
                        IncentiveAdReporter.reportGarbageVv()
                    }
                    // The interval setting is in seconds; for example, a setting of 30 waits 30000
                    // ms between reports.
                    delay(PluginSettings.inst().mRadicalIncentiveDelayTime.get() * 1000L)
                } catch (e: Exception) {
                    break
                }
            }
        }
    }

    /**
     * Runs only when the incentive setting is on and ChannelUtils accepts the channel. The call
     * runs on GlobalScope, so it is not tied to this object's scope, and any Throwable it throws
     * is dropped.
     */
    fun loadIncentiveConfig() {
        if (!PluginSettings.inst().mRadicalIncentiveEnable.enable()) {
            return
        }
        if (!ChannelUtils.isSupportedChannel()) {
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // fetches the ad control config, which carries the radical incentive switch
                adService.addResultCallback(null)
            } catch (t: Throwable) {
            }
        }
    }

    /**
     * A null adInfo shows nothing. On a first-time no-access entry, or when
     * hasActiveNewUserBenefit is true, the new-user flow decides instead. Otherwise a type-2
     * dialog is shown, and its dismissal runs finishInformationFlow through RadicalFinishCallback.
     */
    private fun showInformationDialog(adInfo: AdInfo?, isFirstTimeNoAccess: Boolean) {
        adInfo?.let {
            if (isFirstTimeNoAccess || hasActiveNewUserBenefit()) {
                showNewUserFlow(adInfo, isFirstTimeNoAccess)
            } else {
                val dialog = AbsRadicalDialog.Builder()
                    .setActivity(getValidActivity())
                    .setType(2)
                    .setAdModel(adInfo)
                    .setListener(RadicalFinishCallback(adInfo))
                    .build()
                dialog?.showIfAvailable()
                if (dialog?.isShowing == true) {
                    isInformationShown = true
                    registerPlayListener()
                    SharedPrefHelper.getInstance().putBoolean(
                        "radical_incentive_config",
                        "radical_incentive_information_show",
                        true
                    )
                }
            }
        }
    }

    /**
     * Does nothing for a VIP user. Otherwise it chooses among the new-user tip (type 1), the
     * new-to-old notice (type 4), the trial clock and the old-user flow, using the award and the
     * persisted records.
     */
    private fun showNewUserFlow(adInfo: AdInfo?, isFirstTimeNoAccess: Boolean) {
        if (isSeeking()) {
            return
        }
        adInfo?.let {
            // The value is multiplied by 1000 and compared with System.currentTimeMillis, so it is
            // read as an epoch time in seconds; a missing value gives 0, which counts as already
            // expired.
            val newUserBenefitTime = (adInfo.personalAward?.newUserBenefitTime ?: 0L) * 1000
            val curTime = System.currentTimeMillis()
            val newUserShown = SharedPrefHelper.getInstance().getBoolean(
                "radical_incentive_config",
                "radical_new_user_tip_show",
                false
            )
            if (adInfo.personalAward?.isNewUser == true) {  // 新用户
                if (curTime < newUserBenefitTime) {  // 没过期
                    // The tip shows at most once across runs because its record persists; after
                    // that, each call just starts the clock.
                    if (newUserShown.not()) {
                        val dialog = AbsRadicalDialog.Builder()
                            .setActivity(getValidActivity())
                            .setType(1)
                            .setAdModel(adInfo)
                            .setListener(NewUserTipCallback(adInfo))
                            .build()
                        dialog?.showIfAvailable()
                        if (dialog?.isShowing == true) {
                            isNewUserTipShown = true
                            if (isFirstTimeNoAccess) {
                                registerPlayListener()
                            }
                            SharedPrefHelper.getInstance().putBoolean(
                                "radical_incentive_config",
                                "radical_new_user_tip_show",
                                true
                            )
                        }
                    } else {
                        scheduleCheck()
                    }
                } else {  // 过期
                    val newUserTimeChangeShown = SharedPrefHelper.getInstance().getBoolean(
                        "radical_incentive_config",
                        "radical_new_user_change_old_show",
                        false
                    )
                    val newUserTimeChangeOldShownTime = SharedPrefHelper.getInstance().getLong(
                        "radical_incentive_config",
                        "radical_new_user_change_old_show_time",
                        0
                    )
                    val newToOldForceShow =
                        PluginSettings.inst().mRadicalIncentiveNewToOldForceShow.enable()
                    // With the record already written and force-show off, the else branch below
                    // applies. With the record missing but the notice already shown in this
                    // process, nothing happens.
                    if (!newUserTimeChangeShown || newToOldForceShow) {
                        if (isNewToOldShown.not()) {
                            val dialog = AbsRadicalDialog.Builder()
                                .setActivity(getValidActivity())
                                .setType(4)
                                .setAdModel(adInfo)
                                .setListener(RadicalStopCallback())
                                .build()
                            dialog?.showIfAvailable()
                            if (dialog?.isShowing == true) {
                                isNewToOldShown = true
                                if (isFirstTimeNoAccess) {
                                    registerPlayListener()
                                }
                                // The notice ends the new-user period, so any clock that is
                                // running is stopped when it appears.
                                cancelCheckJob()
                                SharedPrefHelper.getInstance().putBoolean(
                                    "radical_incentive_config",
                                    "radical_new_user_change_old_show",
                                    true
                                )
                                SharedPrefHelper.getInstance().putLong(
                                    "radical_incentive_config",
                                    "radical_new_user_change_old_show_time",
                                    System.currentTimeMillis()
                                )
                            }
                        }
                    } else {
                        // On the day the notice was recorded the clock simply runs; on any later
                        // day the old-user flow takes over.
                        if (DateUtils.isSameDayAsNow(newUserTimeChangeOldShownTime)) {
                            scheduleCheck()
                        } else {
                            showOldUserFlow(adInfo, isFirstTimeNoAccess)
                        }
                    }
                }
            } else {
                showOldUserFlow(adInfo, isFirstTimeNoAccess)
            }
        }
    }

    /**
     * An old-type setting of 1 or 2 always goes straight to showOldUserDialog. For other values, a
     * last show on an earlier day shows it; a show today with the record set starts the clock; a
     * show today without the record shows it.
     */
    private fun showOldUserFlow(adInfo: AdInfo?, isFirstTimeNoAccess: Boolean) {
        adInfo?.let {
            val isAlwaysShowType = PluginSettings.inst().mRadicalIncentiveOldType.get() == 1
            val isAlwaysEligibleType = PluginSettings.inst().mRadicalIncentiveOldType.get() == 2
            val oldUserShownTimes = SharedPrefHelper.getInstance().getLong(
                "radical_incentive_config",
                "radical_old_user_show_times",
                0
            )
            val oldUserShowTime = SharedPrefHelper.getInstance().getLong(
                "radical_incentive_config",
                "radical_old_user_show_time",
                0
            )
            val oldUserShowFlag = SharedPrefHelper.getInstance().getBoolean(
                "radical_incentive_config",
                "radical_old_user_show",
                false
            )
            if (!DateUtils.isSameDayAsNow(oldUserShowTime) && !isAlwaysShowType && !isAlwaysEligibleType) {
                showOldUserDialog(adInfo, oldUserShownTimes, isFirstTimeNoAccess)
            } else if (oldUserShowFlag && !isAlwaysShowType && !isAlwaysEligibleType) {
                scheduleCheck()
            } else {
                showOldUserDialog(adInfo, oldUserShownTimes, isFirstTimeNoAccess)
            }
        }
    }

    /**
     * After mRadicalIncentiveOldTimes showings of the type-3 dialog, the card path applies
     * instead. Example: with a limit of 3, counts 0, 1 and 2 show type 3 and each adds one, and
     * count 3 moves to the card.
     */
    private fun showOldUserDialog(adInfo: AdInfo?, oldUserShownTimes: Long, isFirstTimeNoAccess: Boolean) {
        adInfo?.let {
            val needShowTimes = PluginSettings.inst().mRadicalIncentiveOldTimes.get()
            if (oldUserShownTimes >= needShowTimes) {
                val isAlwaysEligibleType = PluginSettings.inst().mRadicalIncentiveOldType.get() == 2
                val noticeShown = SharedPrefHelper.getInstance().getBoolean(
                    "radical_incentive_config",
                    "radical_old_user_card_show",
                    false
                )
                val curTime = currentTime()
                // The card or the toast is chosen only when no card was recorded today and the
                // old-type setting is not 2; otherwise the branch below applies.
                if (
                    DateUtils.isSameDayAsNow(
                        SharedPrefHelper.getInstance().getLong(
                            "radical_incentive_config",
                            "radical_old_user_card_show_time",
                            0
                        )
                    )
                    .not() && !isAlwaysEligibleType
                ) {
                    if (DateUtils.isSameDay(curTime, pendingStreamTime, 0)) {
                        showOldUserCardDialog(adInfo, isFirstTimeNoAccess)
                    } else {
                        // The award is in seconds and falls back to 1800 when missing or negative.
                        // Integer division makes 1800 into 30 minutes and 90 into 1 for the toast.
                        var freeAcquiredTimeSecond = adInfo.personalAward?.freeAcquiredTime ?: 1800L
                        if (freeAcquiredTimeSecond < 0) {
                            freeAcquiredTimeSecond = 1800L
                        }
                        val freeAcquiredTimeMinute = freeAcquiredTimeSecond / 60
                        val toast = String.format(
                            AbsPluginApplication.getInst().getString(R.string.radical_incentive_pass_day_toast),
                            freeAcquiredTimeMinute
                        )
                        ToastUtils.showCenterToast(
                            AbsPluginApplication.getInst(),
                            buildGradientText(toast)
                        )
                        // The toast writes the same card record as the dialog, so later calls
                        // today go to the noticeShown branch and only start the clock.
                        SharedPrefHelper.getInstance().putBoolean(
                            "radical_incentive_config",
                            "radical_old_user_card_show",
                            true
                        )
                        SharedPrefHelper.getInstance().putLong(
                            "radical_incentive_config",
                            "radical_old_user_card_show_time",
                            System.currentTimeMillis()
                        )
                        scheduleCheck()
                    }
                } else {
                    // With an old-type setting of 2, the card dialog is tried again even if its
                    // record is set; showOldUserCardDialog still shows it at most once per
                    // process.
                    if (noticeShown && isAlwaysEligibleType.not()) {
                        scheduleCheck()
                    } else {
                        showOldUserCardDialog(adInfo, isFirstTimeNoAccess)
                    }
                }
            } else {
                if (isOldUserShown.not()) {
                    val dialog = AbsRadicalDialog.Builder()
                        .setActivity(getValidActivity())
                        .setType(3)
                        .setAdModel(adInfo)
                        .setListener(OldUserCallback())
                        .build()
                    dialog?.showIfAvailable()
                    if (dialog?.isShowing == true) {
                        isOldUserShown = true
                        if (isFirstTimeNoAccess) {
                            registerPlayListener()
                        }
                        SharedPrefHelper.getInstance().putBoolean(
                            "radical_incentive_config",
                            "radical_old_user_show",
                            true
                        )
                        SharedPrefHelper.getInstance().putLong(
                            "radical_incentive_config",
                            "radical_old_user_show_time",
                            System.currentTimeMillis()
                        )
                        // Only a dialog that actually shows adds to the persisted count, which
                        // drives the limit check above.
                        SharedPrefHelper.getInstance().putLong(
                            "radical_incentive_config",
                            "radical_old_user_show_times",
                            oldUserShownTimes + 1
                        )
                    }
                }
            }
        }
    }

    /**
     * Shows the type-7 card at most once per process and records the show and its time. Unlike the
     * other flows, it registers no play listener.
     */
    private fun showOldUserCardDialog(adInfo: AdInfo?, isFirstTimeNoAccess: Boolean) {
        if (adInfo == null) {
            return
        }
        if (isOldUserCardShown) {
            return
        }
        val dialog = AbsRadicalDialog.Builder()
            .setActivity(getValidActivity())
            .setType(7)
            .setListener(OldUserCardCallback())
            .setAdModel(adInfo)
            .build()
        dialog?.showIfAvailable()
                if (dialog?.isShowing == true) {
                    isOldUserCardShown = true
                    SharedPrefHelper.getInstance().putBoolean(
                        "radical_incentive_config",
                        "radical_old_user_card_show",
                        true
                    )
                    SharedPrefHelper.getInstance().putLong(
                        "radical_incentive_config",
                        "radical_old_user_card_show_time",
                        System.currentTimeMillis()
                    )
                }
    }

    /**
     * Returns true only when a type-2 dialog was built and is now showing. That needs finishTime
     * before curTime, not a first-time no-access entry, and no new-user benefit; any other case
     * returns false.
     */
    private fun showAndCheckDialog(adInfo: AdInfo?, finishTime: Long, curTime: Long, isFirstTimeNoAccess: Boolean): Boolean {
        if (adInfo == null) {
            return false
        }
        var dialog: AbsRadicalDialog? = null
        if (finishTime < curTime) {
            if (isFirstTimeNoAccess.not()) {
                if (hasActiveNewUserBenefit().not()) {
                    dialog = AbsRadicalDialog.Builder()
                        .setActivity(getValidActivity())
                        .setType(2)
                        .setAdModel(adInfo)
                        .setListener(RadicalResetCallback())
                        .build()
                    dialog?.showIfAvailable()
                }
            }
        }
        return dialog?.isShowing == true
    }

    /**
     * Runs when the type-2 information dialog is dismissed.
     */
    private fun finishInformationFlow() {
        isInformationShown = true
        SharedPrefHelper.getInstance().putBoolean(
            "radical_incentive_config",
            "radical_incentive_information_show",
            true
        )

        // Stops the heartbeat, and cancels the clock unless the new-user benefit is running.
        setLandscape(false)
        // After these two calls, cast broadcasts and background changes no longer restart or stop
        // the heartbeat; only the play listener keeps driving the clock.
        unregisterCastReceiver()
        unregisterLifecycle()
        registerPlayListener()
    }

    /**
     * Any listener this object registered earlier is removed first, so video events are not
     * delivered twice. If no VideoContext is found for the activity, the listener is stored but
     * not registered.
     */
    private fun registerPlayListener() {
        if (playListener != null) unregisterPlayListener()
        val videoContext = VideoContext.getVideoContext(getValidActivity())
        playListener = PlayListener(videoContext)
        videoContext?.registerVideoPlayListener(playListener)
    }

    /**
     * Sends event 10153 and resumes playback only when a resume is pending and the video is
     * paused; the pending flag is cleared in every case.
     */
    private fun resumeVideoIfNeeded() {
        val videoContext = VideoContext.getVideoContext(getValidActivity())
        if (isPendingResume && videoContext?.isPaused == true) {
            videoContext.notifyEvent(CommonLayerEvent(10153))
            videoContext.play()
        }
        isPendingResume = false
    }

    /**
     * Both the flag and the cancel are needed: the flag lets pausePlayback start a new loop later,
     * and the cancel wakes the loop from its delay.
     */
    override fun stopPlayback() {
        isHeartBeatRunning = false
        heartBeatJob?.cancel()
    }

    /**
     * The listener instance is created once and reused, so unregisterLifecycle removes the same
     * object that was registered.
     */
    private fun registerLifecycle() {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = ActivityLifecycleListener()
        }
        HostApplicationUtils.getApplication()
            .registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    private fun unregisterLifecycle() {
        lifecycleCallbacks?.let {
            HostApplicationUtils.getApplication()
                .unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    /**
     * Listens for the cast lifecycle action and reuses a single receiver instance, so
     * unregisterCastReceiver can remove it.
     */
    private fun registerCastReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.cast.lifecycle")
        if (castReceiver == null) {
            castReceiver = CastReceiver()
        }
        HostApplicationUtils.getApplication().registerReceiver(castReceiver, intentFilter)
    }

    private fun unregisterCastReceiver() {
        castReceiver?.let {
            HostApplicationUtils.getApplication().unregisterReceiver(castReceiver)
        }
    }

    /**
     * Returns null when AuthService reports the top activity as authorised. When the top
     * activity's name is CastActivity or BusinessActivity, the activity under it is returned; any
     * other name, or a null name, returns the top activity.
     */
    private fun getValidActivity(): Activity? {
        if (PluginServiceLocator.obtainService(AuthService::class.java)
                .isAuthorized(ActivityStack.getValidTopActivity())
        ) {
            return null
        }

        val activityName =
            VideoLoggerAdapter.getTopActivityName(AbsPluginApplication.getInst()) ?: ""

        if (activityName == "CastActivity" || activityName == "BusinessActivity") {
            return ActivityStack.getPreviousActivity(ActivityStack.getValidTopActivity())
        } else {
            return ActivityStack.getValidTopActivity()
        }
    }

    /**
     * Does nothing when context is null. It clears isCastEnabled, which blocks the VIP-expired
     * dialog, and opens the task page with the report parameters as an extra.
     */
    override fun openUrl(context: Context?, reportParams: String?) {
        if (context == null) {
            return
        }
        isCastEnabled = false
        val intent = Intent(context, RadicalTaskActivity::class.java)
        intent.putExtra("radical_parent_source", reportParams)
        // Only a non-null stream is copied, so an earlier cached stream is kept when no stream is
        // set.
        if (streamBean != null) {
            cachedStreamBean = streamBean
        }
        context.startActivity(intent)
    }

    /**
     * True only while adInfo marks a new user whose benefit end time, in seconds, is still in the
     * future; without adInfo it is false.
     */
    override fun isPaused(): Boolean {
        return adInfo?.let {
            val newUserBenefitTime = (it.personalAward?.newUserBenefitTime ?: 0L) * 1000
            val curTime = System.currentTimeMillis()
            it.personalAward?.isNewUser == true && curTime < newUserBenefitTime
        } ?: false
    }

    /**
     * Unlike isPaused, this ignores expiry: a non-new user with any positive benefit time still
     * counts.
     */
    private fun hasActiveNewUserBenefit(): Boolean {
        return adInfo?.let {
            it.personalAward?.isNewUser == true || (it.personalAward?.newUserBenefitTime ?: 0L) > 0L
        } ?: false
    }

    /**
     * Without adInfo this is false. With no award it is true. For a new user it is true once the
     * benefit time has passed, and for any other user, including one whose isNewUser is null, it
     * is true.
     */
    override fun isStopped(): Boolean {
        return adInfo?.let {
            if (it.personalAward == null || it.personalAward?.isNewUser == true) {
                val curTime = System.currentTimeMillis()
                curTime > (it.personalAward?.newUserBenefitTime ?: 0L) * 1000
            } else {
                true
            }
        } ?: false
    }

    /**
     * True when the strategy's remaining value is above zero; a missing adInfo or strategy gives
     * false.
     */
    override fun isBuffering(): Boolean {
        return adInfo?.let {
            (it.strategy?.remaining ?: 0) > 0
        } ?: false
    }

    /**
     * During the new-user benefit it shows the time until the benefit ends. Once stopped, it shows
     * countdownEnd minus playStartTime. In any other case, or without adInfo, it returns an empty
     * string.
     */
    private fun getCountdownText(): String {
        adInfo?.let {
            var text: String? = null
            if (isPaused()) {
                val newUserBenefitTime = (adInfo?.personalAward?.newUserBenefitTime ?: 0L) * 1000
                val curTime = System.currentTimeMillis()
                val offset = newUserBenefitTime - curTime
                if (offset > 0) {
                    text = formatRemaining(offset / 1000)
                }
            } else if (isStopped()) {
                // Example: countdownEnd 600 and playStartTime 540 give 60, which formats as 1
                // minute 0 seconds; an unset countdownEnd gives an empty string.
                val remaining = if (countdownEnd != -1L) countdownEnd - playStartTime else 0L
                text = if (remaining > 0) {
                    formatRemaining(remaining)
                } else {
                    ""
                }
            } else {
                text = ""
            }
            return text ?: ""
        } ?: run {
            return ""
        }
    }

    /**
     * Shows only the two largest units. Example: 90061 gives 1 day 1 hour, 3725 gives 1 hour 2
     * minutes, and 125 gives 2 minutes 5 seconds.
     */
    private fun formatRemaining(seconds: Long): String {
        val days = seconds / 86400
        val remain = seconds - days * 86400
        val hours = remain / 3600
        val mins = (remain - hours * 3600) / 60
        val secs = seconds - days * 86400 - hours * 3600 - mins * 60
        if (days > 0) {
            return "体验剩余: $days" + "天" + hours + "小时"
        } else if (hours > 0) {
            return "体验剩余: $hours" + "小时" + mins + "分"
        }
        return "体验剩余: $mins" + "分钟" + secs + "秒"
    }

    /**
     * These helpers split seconds into parts the same way formatRemaining does. Example: 90061
     * gives 1 day, 1 hour, 1 minute and 1 second.
     */
    fun toDays(seconds: Long) = seconds / 86400

    fun toHoursPart(seconds: Long) = (seconds - toDays(seconds) * 86400) / 3600

    fun toMinutesPart(seconds: Long) = (seconds - toDays(seconds) * 86400 - toHoursPart(seconds) * 3600) / 60
    fun toSecondsPart(seconds: Long) = ((seconds - toDays(seconds) * 86400) - toHoursPart(seconds) * 3600 - toMinutesPart(seconds) * 60)

    /**
     * Returns the VIP flag from onVipStatusChanged; the dialog flows and scheduleCheck use it to
     * skip VIP users.
     */
    override fun isSeeking(): Boolean {
        return isVipActive.get()
    }

    /**
     * Needs both a positive remainTime on adInfo and clock time left before countdownEnd; when
     * playStartTime reaches countdownEnd it becomes false.
     */
    override fun isLive(): Boolean {
        return (adInfo?.remainTime ?: 0L) > 0L && countdownEnd - playStartTime > 0
    }

    /**
     * True once any incentive dialog has been shown in this process, which stops scheduleCheck
     * from starting the clock.
     */
    override fun isReady(): Boolean {
        return isInformationShown ||
                isNewUserTipShown ||
                isNewToOldShown ||
                isOldUserShown ||
                isOldUserCardShown ||
                isVipExpiredShown
    }

    /**
     * Returns null when wpUrl is null. Otherwise it appends the source, the parent source and the
     * reporter's event parameters with '&', so wpUrl is expected to carry a query already; a null
     * parentSource appears as the text null.
     */
    fun buildIncentiveUrl(wpUrl: String?, parentSource: String?, isNoAccess: Boolean): String? {
        val wpUrlStr =
            if (wpUrl != null)
                "$wpUrl&source=incentive_app_ad&parent_source=$parentSource&incentive_video_params=${IncentiveAdReporter.buildEventParams(isNoAccess)}"
            else
                null
        return wpUrlStr
    }

    /**
     * Looks up the VideoContext through getValidActivity again and always clears the stored
     * listener.
     */
    fun unregisterPlayListener() {
        val videoContext = VideoContext.getVideoContext(getValidActivity())
        videoContext?.unregisterVideoPlayListener(playListener)
        playListener = null
    }

    /**
     * expireTime is in seconds. Zero or negative values never count as completed, and a missing
     * adInfo gives false.
     */
    override fun isCompleted(): Boolean {
        return adInfo?.let {
            System.currentTimeMillis() > (it.expireTime * 1000) && it.expireTime > 0L
        } ?: false
    }

    /**
     * A missing or negative duration falls back to 900 seconds; zero is returned as is.
     */
    fun getAdDurationSeconds(): Int {
        val durationSeconds = adInfo?.strategy?.durationSeconds ?: -1
        return if (durationSeconds >= 0) durationSeconds else 900
    }

    private fun dismissVipExpiredDialog() {
        if (isVipExpiredShown) {
            radicalDialog?.dismissWithoutAnimation()
        }
    }

    /**
     * Looping is handled the same as becoming VIP: it dismisses the expired dialog and stops the
     * clock, but only once the ad is ready.
     */
    override fun setLooping(looping: Boolean) {
        if (!adService.isAdReady()) {
            return
        }
        if (looping) {
            onVipStatusChanged(1)
        }
    }

    /**
     * A positive benefit value is divided by 86400 with integer division, so 1209600 gives 14;
     * otherwise the 604800-second fallback gives 7, as does a missing adInfo.
     */
    fun getAdDurationDays(): Long {
        return adInfo?.let {
            val benefitDuration = it.personalAward?.newUserBenefitTime ?: 0L
            val duration = if (benefitDuration > 0L) benefitDuration else 7 * 24 * 60 * 60L
            duration / (60 * 60 * 24)
        } ?: 7L
    }

    /**
     * 获取自己校正的时间
     */
    private fun currentTime() = run {
        // Falls back to Date().time when currentTimeMillis returns zero or less.
        val curTime = System.currentTimeMillis()
        (if (curTime <= 0) Date().time else curTime)
    }

    /**
     * A fixed marker string, not a real address.
     */
    override fun getPlaybackUrl() = "is_radical_incentive_task_page"

    override fun isMuted(): Boolean {
        return muted
    }

    override fun setMuted(isMuted: Boolean) {
        muted = isMuted
    }

    /**
     * Only stores the stream; openUrl copies it into cachedStreamBean.
     */
    override fun playStream(streamBean: StreamBean) {
        this.streamBean = streamBean
    }

    // the app is in the background while none of its activities is started
    private class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
        /**
         * Counts started activities: the first start marks the app as in the foreground and the
         * last stop marks it as in the background. Example: A starts (1), B starts (2), A stops
         * (1), B stops (0, background).
         */
        private var startedCount = 0

        override fun onActivityStarted(activity: Activity) {
            if (startedCount++ == 0) setBackground(false)
        }

        override fun onActivityStopped(activity: Activity) {
            // The > 0 check ignores stops of activities whose start came before registration, so
            // the count never goes below zero.
            if (startedCount > 0 && --startedCount == 0) setBackground(true)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: android.os.Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: android.os.Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    // the host's cast lifecycle broadcast tells whether a cast session is running
    private class CastReceiver : BroadcastReceiver() {
        /**
         * A null intent or a missing extra counts as not casting, so it restarts the heartbeat
         * path through setCasting(false).
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            setCasting(intent?.getBooleanExtra("is_casting", false) == true)
        }
    }

    /**
     * When the process is being killed, both coroutine loops are stopped so neither keeps
     * reporting or counting.
     */
    private class ProcessKilledListener : ProcessUtils.ProcessKilledCallback {
        override fun onProcessKilled(killProcessEnum: KillProcessEnum?) {
            stopPlayback()
            cancelCheckJob()
        }
    }

    // the trial clock (checkJob) runs only while the video plays
    private class PlayListener(private val videoContext: VideoContext?) : IVideoPlayListener.Stub() {
        override fun onVideoPlay(inquirer: VideoStateInquirer?, playEntity: PlayEntity?) = scheduleCheck()

        override fun onVideoPause(inquirer: VideoStateInquirer?, playEntity: PlayEntity?) = cancelCheckJob()

        override fun onVideoCompleted(inquirer: VideoStateInquirer?, playEntity: PlayEntity?) = cancelCheckJob()
    }

    /**
     * Dismissing the information dialog ends the flow, as finishInformationFlow does; the adInfo
     * argument is not kept.
     */
    private class RadicalFinishCallback(adInfo: AdInfo?) : AdDialogCallback.Adapter() {
        override fun onDismissed() = finishInformationFlow()
    }

    private class VipExpiredCallback : AdDialogCallback.Adapter() {
        override fun onDismissed() {
            radicalDialog = null
        }
    }

    // the dialog itself tells RadicalAdManager on dismiss (scheduleCheck); these add nothing
    private class NewUserTipCallback(adInfo: AdInfo?) : AdDialogCallback.Adapter()
    private class RadicalStopCallback : AdDialogCallback.Adapter()
    private class OldUserCallback : AdDialogCallback.Adapter()
    private class OldUserCardCallback : AdDialogCallback.Adapter()
    private class RadicalResetCallback : AdDialogCallback.Adapter()
}
