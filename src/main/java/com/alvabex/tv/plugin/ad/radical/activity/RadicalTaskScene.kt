/*
 * Shows a TV screen with a VIP card that opens a member-center URL and an incentive card that
 * opens an ad dialog, plus either a countdown or buy and exit buttons below them. The scene reads
 * a source tag from the hosting activity's intent in onCreate and builds its root view in
 * onCreateView. In onViewCreated it looks up the child views, paints them from
 * RadicalIncentiveManager's paused, stopped, live and buffering flags, and wires click and focus
 * listeners. Clicks, key presses and resumes read those flags again each time, so the screen
 * follows the manager's current state. refreshView and checkVipStatus let callers repaint or close
 * the screen, and each click reports an event tagged with the source.
 */
package com.alvabex.tv.plugin.ad.radical.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.scene.b.x30_f
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.hostcommon.proxy.utils.XGBoeProxyHelper
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.radical.IncentiveAdReporter
import com.alvabex.tv.plugin.ad.radical.RadicalIncentiveManager
import com.alvabex.tv.plugin.application.core.service.manager.ServiceManager
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.log.FontCache
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.ShadowConstrainLayout
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost
import com.alvabex.tv.plugin.ui.makeCommonButtonGoldenSelector
import com.alvabex.tv.plugin.utils.KillProcessEnum
import com.alvabex.tv.plugin.utils.ProcessUtils
import com.alvabex.tv.plugin.widget.TvKeyEventConstraintLayout

class RadicalTaskScene : TvBaseScene() {

    /**
     * Set only in createTaskRoot. Reading it before onCreateView has run throws, and both
     * bindViews and onStop use it.
     */
    lateinit var taskRoot: TvKeyEventConstraintLayout
    private var vipCard: ShadowConstrainLayout? = null
    private var incentiveCard: ShadowConstrainLayout? = null
    private var title: TextView? = null
    private var subTitle: TextView? = null
    /**
     * Read once from the intent in onCreate and passed unchanged to every report and to
     * buildIncentiveUrl. It stays null when there is no activity or no extras.
     */
    private var parentSource: String? = null

    private var countdownContainer: LinearLayout? = null
    private var countdownFrontTime: TextView? = null
    private var countdownFrontUnit: TextView? = null
    private var countdownSecondTime: TextView? = null
    private var countdownSecondUnit: TextView? = null

    private var btnContainer: LinearLayout? = null
    private var buyButton: CommonButton? = null
    private var exitButton: CommonButton? = null

    private var vipIncentiveTitle: TextView? = null
    private var incentiveCardSubtitle: TextView? = null
    private var incentiveCardDesc: TextView? = null
    private var incentiveDescIcon: ImageView? = null

    private var illustrateText: TextView? = null

    /**
     * The view that had focus when the scene stopped. onResume gives focus back to it, so
     * returning to the scene keeps the user's place.
     */
    private var lastFocusedView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View? {
        return createTaskRoot(inflater, container, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both early returns leave parentSource null instead of failing.
        val intent = activity?.intent ?: return
        val bundle = intent.extras ?: return
        parentSource = bundle.getString("radical_parent_source")
    }

    fun createTaskRoot(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): ViewGroup {
        val content: View = inflater.inflate(R.layout.radical_task_scene_layout, container, false)
        // The cast throws if the layout root is not a TvKeyEventConstraintLayout. The key hook set
        // in bindViews needs that type.
        taskRoot = (content as TvKeyEventConstraintLayout)
        return taskRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews must run first. refreshState and bindClickListeners write to views only
        // through the fields it fills, and any field still null makes those writes skip silently.
        bindViews()
        refreshState()
        bindClickListeners()
        IncentiveAdReporter.instance.reportPageShow(this.parentSource)
    }

    private fun bindViews() {
        taskRoot.setOnDispatchKeyEvent(object : TvKeyEventConstraintLayout.OnDispatchKeyEvent {
            override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
                // Only the release of the right key is handled, so one press gives one toast. The
                // two messages match the incentive card's click handler, so they explain why focus
                // cannot move right onto that card while it is not focusable.
                if (event != null && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.action == KeyEvent.ACTION_UP) {
                    if (RadicalIncentiveManager.isPaused()) {
                        ToastUtils.showCenterToast(activity, getString(R.string.radical_task_7_day_no_award_task).format(RadicalIncentiveManager.getAdDurationDays()))
                    } else if (!RadicalIncentiveManager.isBuffering()) {
                        ToastUtils.showCenterToast(activity, R.string.radical_task_no_award_today)
                    }
                }
                // Returning false leaves the event to normal dispatch, so focus movement still
                // happens after the toast.
                return false
            }
        })
        vipCard = findViewById(R.id.radical_task_vip_card)
        incentiveCard = findViewById(R.id.radical_task_incentive_card)

        title = findViewById(R.id.radical_task_title)
        title?.typeface = FontCache.loadTypeface(activity, "incentive_ad.ttf")
        subTitle = findViewById(R.id.radical_task_sub_title)

        countdownContainer = findViewById(R.id.radical_task_countdown_container)
        countdownFrontTime = findViewById(R.id.radical_task_countdown_front_time)
        countdownFrontTime?.typeface = FontCache.loadTypeface(sceneContext, "byte_number_bold.ttf")
        countdownFrontUnit = findViewById(R.id.radical_task_countdown_front_unit)
        countdownSecondTime = findViewById(R.id.radical_task_countdown_second_time)
        countdownSecondTime?.typeface = FontCache.loadTypeface(sceneContext, "byte_number_bold.ttf")
        countdownSecondUnit = findViewById(R.id.radical_task_countdown_second_unit)

        btnContainer = findViewById(R.id.radical_btn_container)
        buyButton = findViewById(R.id.radical_task_buy_btn)
        exitButton = findViewById(R.id.radical_task_exit_app)

        vipIncentiveTitle = findViewById(R.id.radical_task_vip_incentive_title)
        incentiveCardSubtitle = findViewById(R.id.radical_task_incentive_card_subtitle)
        incentiveCardDesc = findViewById(R.id.radical_task_incentive_card_desc)
        incentiveDescIcon = findViewById(R.id.radical_task_incentive_desc_icon)

        // The lookup is typed as TvAutoScaleTextView to call setFocusBold, then stored as a plain
        // TextView.
        illustrateText = findViewById<TvAutoScaleTextView>(R.id.radical_task_illustrate)?.apply {
            setFocusBold(true)
        }
    }

    private fun refreshState() {
        // Title choice: paused gives the experience title; stopped and live gives the unlock
        // title; stopped and not live gives the end title while buffering and the no-award end
        // title otherwise. In any other state the title keeps its previous text.
        if (RadicalIncentiveManager.isPaused()) {
            title?.text = activity?.getText(R.string.radical_task_scene_experience_tv)
        } else if (RadicalIncentiveManager.isStopped()) {
            if (RadicalIncentiveManager.isLive()) {
                title?.text = activity?.getText(R.string.radical_task_scene_unlock_title)
            } else {
                if (RadicalIncentiveManager.isBuffering()) {
                    title?.text = activity?.getText(R.string.radical_task_scene_experience_tv_end)
                } else {
                    title?.text = activity?.getText(R.string.radical_task_scene_experience_tv_end_no_award)
                }
            }
        }
        // The countdown and the button row are never both visible. The countdown shows while
        // paused or while stopped and live, and the buttons show while stopped and not live.
        if (RadicalIncentiveManager.isPaused()) {
            UIUtils.setViewVisibility(countdownContainer, View.VISIBLE)
            UIUtils.setViewVisibility(btnContainer, View.GONE)
        } else if (RadicalIncentiveManager.isStopped()) {
            if (RadicalIncentiveManager.isLive()) {
                UIUtils.setViewVisibility(countdownContainer, View.VISIBLE)
                UIUtils.setViewVisibility(btnContainer, View.GONE)
                // Difference of two manager timestamps. A zero or negative result skips
                // showCountdown, so the labels keep whatever text they had before.
                val time = RadicalIncentiveManager.countdownEnd - RadicalIncentiveManager.playStartTime
                if (time > 0) {
                    showCountdown(time)
                }
            } else {
                UIUtils.setViewVisibility(countdownContainer, View.GONE)
                UIUtils.setViewVisibility(btnContainer, View.VISIBLE)
                buyButton?.background = makeCommonButtonGoldenSelector()
                exitButton?.background = makeCommonButtonGoldenSelector()
            }
        }
        // Runs in every state, including those where the title and visibility were left unchanged.
        updateIncentiveCard()
    }

    private fun updateIncentiveCard() {
        // Active case, not paused and buffering: the card gets the normal texts, its icon, and
        // brighter 90% and 50% white text.
        if (!RadicalIncentiveManager.isPaused() && RadicalIncentiveManager.isBuffering()) {
            vipIncentiveTitle?.text = getText(R.string.radical_task_incentive_title)
            incentiveCardSubtitle?.text = getIncentiveSubtitle()
            incentiveCardDesc?.text = getText(R.string.radical_task_incentive_sub_desc)
            UIUtils.setViewVisibility(incentiveDescIcon, View.VISIBLE)
            vipIncentiveTitle?.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90))
            incentiveCardSubtitle?.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50))
            incentiveCardDesc?.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50))
        } else {
            // The paused and not-buffering checks are not exclusive. When both hold, the no-award
            // texts below overwrite the paused texts set here.
            if (RadicalIncentiveManager.isPaused()) {
                vipIncentiveTitle?.text = getText(R.string.radical_task_incentive_title)
                incentiveCardSubtitle?.text = getIncentiveSubtitle()
                incentiveCardDesc?.text = getString(R.string.radical_task_7_day_no_award).format(RadicalIncentiveManager.getAdDurationDays())
                UIUtils.setViewVisibility(incentiveDescIcon, View.GONE)
            }
            if (!RadicalIncentiveManager.isBuffering()) {
                vipIncentiveTitle?.text = getText(R.string.radical_task_no_award_times_title)
                incentiveCardSubtitle?.text = getText(R.string.radical_task_no_award_times_subtitle)
                incentiveCardDesc?.text = getText(R.string.radical_task_no_award_times_desc)
                UIUtils.setViewVisibility(incentiveDescIcon, View.GONE)
            }
            // Any inactive state dims all three texts to 30% white, whatever texts were chosen
            // above.
            vipIncentiveTitle?.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_30))
            incentiveCardSubtitle?.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_30))
            incentiveCardDesc?.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_30))
        }

        // Same condition as the active case above. Only then can the card take focus and receive
        // focus moving right from the VIP card.
        if (RadicalIncentiveManager.isBuffering() && !RadicalIncentiveManager.isPaused()) {
            incentiveCard?.isFocusable = true
            incentiveCard?.let { card ->
                vipCard?.setNextFocusRightId(card.id)
            }
        } else {
            incentiveCard?.isFocusable = false
            // Pointing the VIP card's right neighbour at itself keeps focus from moving right. The
            // root key listener then explains the reason with a toast.
            vipCard?.let { card ->
                card.setNextFocusRightId(card.id)
            }
        }
    }

    private fun bindClickListeners() {
        // The cast throws if the service lookup returns null. The lookup is done once, and every
        // click reuses the result.
        val urlOpener = ServiceManager.getService(UrlOpener::class.java) as UrlOpener
        vipCard?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The only difference between the two branches is which schema setting supplies
                // the base URL.
                if (XGBoeProxyHelper.isEnabled()) {
                    val url: String = PluginSettings.inst().mLynxSchemaBoeVipCenter.get() as String
                    val result = RadicalIncentiveManager.buildIncentiveUrl(url, parentSource, true)
                    // A null result from buildIncentiveUrl opens nothing, but the click is still
                    // reported below.
                    if (result != null) {
                        val data = Bundle()
                        val value = true
                        data.putBoolean("is_radical_incentive_task_page", value)
                        urlOpener.tryOpenUrlWithExtras(sceneContext, result, data)
                    }
                } else {
                    val url: String = PluginSettings.inst().mLynxSchemaPpeVipCenter.get() as String
                    val result = RadicalIncentiveManager.buildIncentiveUrl(url, parentSource, true)
                    if (result != null) {
                        val data = Bundle()
                        val value = true
                        data.putBoolean("is_radical_incentive_task_page", value)
                        urlOpener.tryOpenUrlWithExtras(sceneContext, result, data)
                    }
                }
                IncentiveAdReporter.instance.reportPageClick(parentSource, "vip_set")
            }
        })
        // Whichever card last gained focus becomes the down target of both buttons and the up
        // target of the rule text, so vertical moves return to that card.
        vipCard?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    buyButton?.nextFocusDownId = v.getId()
                    exitButton?.nextFocusDownId = v.getId()
                    illustrateText?.nextFocusUpId = v.getId()
                }
            }
        })
        buyButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // animations is null when there is no activity, and it is passed to push as is.
                val animations = activity?.let { x30_f.x30_a().a(it, R.anim.scene_in, R.anim.scene_out).a() }
                // The !! throws if the service is not registered. If navigationScene is null
                // nothing is pushed, but the click is still reported.
                val longVideoPurchaseScene = ServiceManager.getService(IMineService::class.java)!!.getLongVideoPurchaseScene("purchase", true)
                navigationScene?.push(longVideoPurchaseScene, animations)
                IncentiveAdReporter.instance.reportPageClick(parentSource, "buy")
            }
        })
        exitButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Reported before the kill call, so the event is issued while the process is still
                // running.
                IncentiveAdReporter.instance.reportPageClick(parentSource, "quit")
                ProcessUtils.killProcessSafely(KillProcessEnum.RadicalTaskActivityKill)
            }
        })
        incentiveCard?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Same branching as the right-key toast in bindViews. Only the active state opens
                // the ad dialog.
                if (RadicalIncentiveManager.isPaused()) {
                    ToastUtils.showCenterToast(activity, getString(R.string.radical_task_7_day_no_award_task).format(RadicalIncentiveManager.getAdDurationDays()))
                } else if (!RadicalIncentiveManager.isBuffering()) {
                    ToastUtils.showCenterToast(activity, R.string.radical_task_no_award_today)
                } else {
                    // A missing adInfo, strategy or duration all fall back to 0. For example, a
                    // strategy duration of 30 seconds becomes 30L here and is passed as 30.
                    var duration: Long? = null
                    val adInfo = RadicalIncentiveManager.adInfo
                    if (adInfo != null) {
                        duration = adInfo.getStrategy()?.getDurationSeconds()?.toLong()
                    }
                    if (duration == null) {
                        duration = 0L
                    }
                    val adDuration = duration as Long
                    ServiceManager.getService(AdService::class.java)
                            .showAdDialog(activity, adDuration.toInt(), parentSource)
                }
                IncentiveAdReporter.instance.reportPageClick(parentSource, "task_event")
            }
        })
        incentiveCard?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    buyButton?.nextFocusDownId = v.getId()
                    exitButton?.nextFocusDownId = v.getId()
                    illustrateText?.nextFocusUpId = v.getId()
                }
            }
        })
        illustrateText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Besides reporting, this only calls setAdPaused(true) on the ad service.
                ServiceManager.getService(AdService::class.java).setAdPaused(true)
                IncentiveAdReporter.instance.reportPageClick(parentSource, "more_rule")
            }
        })
    }

    fun refreshView(refreshIncentiveCard: Boolean) {
        // Stays 0 when there is no personal award. Then value is 0, never exceeds the current
        // time, and no countdown is drawn.
        var newUserBenefitTime = 0L
        // Unlike refreshState, this never changes the title. The paused countdown comes from the
        // personal award date, and the live branch does not check isStopped.
        if (RadicalIncentiveManager.isPaused()) {
            UIUtils.setViewVisibility(countdownContainer, View.VISIBLE)
            UIUtils.setViewVisibility(btnContainer, View.GONE)

            val adInfoModel = RadicalIncentiveManager.adInfo
            if (adInfoModel != null) {
                val newUserBenefit = adInfoModel!!.getPersonalAward()
                if (newUserBenefit != null) {
                    newUserBenefitTime = newUserBenefit!!.getBenefitDate()
                }
                // benefit date is in seconds; compare in millis, count down in seconds
                val value = newUserBenefitTime * 1000
                val currentTime = System.currentTimeMillis()
                // Example: if value is 90,000 ms ahead of now, showCountdown receives 90. A date
                // already passed leaves the labels unchanged.
                if (value > currentTime) {
                    showCountdown((value - currentTime) / 1000)
                }

            }
        } else if (RadicalIncentiveManager.isLive()) {
            UIUtils.setViewVisibility(countdownContainer, View.VISIBLE)
            UIUtils.setViewVisibility(btnContainer, View.GONE)
            val time = RadicalIncentiveManager.countdownEnd - RadicalIncentiveManager.playStartTime
            if (time > 0) {
                showCountdown(time)
            }
        } else {
            UIUtils.setViewVisibility(countdownContainer, View.GONE)
            UIUtils.setViewVisibility(btnContainer, View.VISIBLE)
            buyButton?.background = makeCommonButtonGoldenSelector()
            exitButton?.background = makeCommonButtonGoldenSelector()
        }
        // When false, the card keeps its texts, colours and focus links from the last update.
        if (refreshIncentiveCard) {
            updateIncentiveCard()
        }
    }

    fun checkVipStatus() {
        // the VIP service answers "is VIP" through isFullScreen (VipServiceImpl -> VipStatusManager.isVip4)
        val isVip = ServiceManager.getService(PlayerOverlayHost::class.java).isFullScreen()

        // isVip comes from isFullScreen. Either condition closes the hosting activity; otherwise
        // the screen is repainted in place.
        if (RadicalIncentiveManager.isCompleted() || isVip) {
            activity?.finish()
        } else {
            refreshState()
        }
    }

    override fun onResume() {
        super.onResume()
        refreshState()
        // The VIP card is focused first as the default. When a view was saved in onStop, the
        // second request moves focus to it.
        vipCard?.requestFocus()
        lastFocusedView?.requestFocus()
    }

    override fun onStop() {
        // Must run before super.onStop, while the view tree still holds focus. findFocus returns
        // null if nothing inside taskRoot is focused.
        lastFocusedView = taskRoot.findFocus()
        super.onStop()
    }

    private fun showCountdown(countdownTime: Long) {
        val days = RadicalIncentiveManager.toDays(countdownTime)
        val hours = RadicalIncentiveManager.toHoursPart(countdownTime)
        val minutes = RadicalIncentiveManager.toMinutesPart(countdownTime)
        val seconds = RadicalIncentiveManager.toSecondsPart(countdownTime)
        // Shows the two largest units starting at the first non-zero one, with values under 10
        // padded to two digits. For example, days 1 and hours 5 show "01" and "05" with the day
        // and hour labels. Days 0, hours 0, minutes 7 and seconds 42 show "07" and "42".
        if (days > 0) {
            countdownFrontTime?.text = if (days >= 10) days.toString() else "0$days"
            countdownSecondTime?.text = if (hours >= 10) hours.toString() else "0$hours"
            countdownFrontUnit?.text = "天"
            countdownSecondUnit?.text = "小时"
        } else {
            if (hours > 0) {
                countdownFrontTime?.text = if (hours >= 10) hours.toString() else "0$hours"
                countdownSecondTime?.text = if (minutes >= 10) minutes.toString() else "0$minutes"
                countdownFrontUnit?.text = "时"
                countdownSecondUnit?.text = "分钟"
            } else {
                countdownFrontTime?.text = if (minutes >= 10) minutes.toString() else "0$minutes"
                countdownSecondTime?.text = if (seconds >= 10) seconds.toString() else "0$seconds"
                countdownFrontUnit?.text = "分"
                countdownSecondUnit?.text = "秒"
            }
        }
    }

    private fun getIncentiveSubtitle(): String {
        // The ad duration in seconds divided by 60 is formatted into the subtitle, for example 300
        // seconds gives 5.
        val minutes = RadicalIncentiveManager.getAdDurationSeconds() / 60
        return getString(R.string.radical_task_incentive_sub_title).format(minutes)
    }

}
