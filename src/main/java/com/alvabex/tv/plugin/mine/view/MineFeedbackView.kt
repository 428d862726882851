/*
 * Builds a TV feedback screen inside a ScrollView: a four-column grid of fixed problem labels, up
 * to three help buttons below it, and a block of device and user ids. The init block inflates the
 * layout, picks labels and tip text by channel and server settings, sets button visibility and
 * D-pad focus paths between the grid and the buttons, and ties the dialogs to the host activity
 * lifecycle. A click on a grid label either opens a payment help page or calls
 * MineFeedbackPresenter.submitFeedback. When that call returns true, the view logs an event and
 * uploads recent local logs. The view hands itself to the presenter as its
 * PurchaseContract.PurchaseListener, and FeedbackRecord stores per-message submit times in shared
 * preferences for a three-day resubmit window.
 */
package com.alvabex.tv.plugin.mine.view

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.bytedance.apm.ApmAgent
import com.bytedance.apm.alog.IALogActiveUploadObserver
import com.bytedance.apm.alog.net.AlogUploadService
import com.bytedance.apm.report.FileUploadServiceImpl
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ALog
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.app.framework.serversetting.ServerSettingManager
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.common.widget.TvBorderTextView
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvRecyclerView
import com.alvabex.tv.plugin.library.player.playback.PlayerUrlParams
import com.alvabex.tv.plugin.mine.adapter.FeedbackAdapter
import com.alvabex.tv.plugin.mine.contract.PurchaseContract
import com.alvabex.tv.plugin.mine.presenter.MineFeedbackPresenter
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.service.web.WebService
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.utility.ContextUtils
import com.pluto.Pluto
import com.ss.android.common.applog.TeaAgent

class MineFeedbackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    source: String? = null
) : ScrollView(context, attrs, defStyleAttr), PurchaseContract.PurchaseListener {
    private val source: String = source ?: "mine_feedback"
    /**
     * One observer instance is reused for every upload started by uploadLogs.
     */
    private val alogObserver = AlogUploadObserver()
    /**
     * Nothing in this class assigns it after initialization, so in practice uploadLogs is gated by
     * ALog init and the time window.
     */
    private var logUploadEnabled = true
    private val recyclerView: TvRecyclerView
    private val otherTitleView: TextView
    private val titleView: TextView
    private val otherFeedbackContentView: TextView
    private val showMoreTitleView: TextView
    private val customServiceView: TvBorderTextView
    private val feedbackAdapter: FeedbackAdapter
    private val presenter: MineFeedbackPresenter
    private val qrCodeDialog: PopQRCodeDialog
    /**
     * Stays null when no activity can be resolved from the context; every use goes through a null
     * check.
     */
    private var customerServiceDialog: CustomerServiceDialog? = null
    private val moreQuestionTitleView: TvBorderTextView
    private val commonProblemView: TvBorderTextView
    /**
     * Declared before the init block, so it is already computed when updateButtonVisibility and
     * the key listeners read it. It is true only when the IM-dialog setting is on, login is
     * enabled and QR codes are not hidden.
     */
    private val imDialogEnabled =
        PluginSettings.inst().mEnableUseImDialog.enable() && HostBuildUtils.isEnableLogin() && !ChannelUtils.isQrCodeHidden()


    init {
        LayoutInflater.from(context).inflate(R.layout.mine_view_feedback, this)
        recyclerView = findViewById(R.id.rv_feedback)
        recyclerView.setBorderFocusable(false, false, false, true)
        otherTitleView = findViewById(R.id.tv_other_title)
        titleView = findViewById(R.id.tv_title)
        otherFeedbackContentView = findViewById(R.id.tv_other_feed_back_content)
        showMoreTitleView = findViewById(R.id.tv_show_more_title)
        customServiceView = findViewById(R.id.tv_custom_service)
        moreQuestionTitleView = findViewById(R.id.tv_more_question_title)
        commonProblemView = findViewById(R.id.tv_common_problem)
        val deviceInfoVersionView = findViewById<TextView>(R.id.device_info_version)
        val deviceIdView = findViewById<TextView>(R.id.device_info_id)
        val deviceModelView = findViewById<TextView>(R.id.device_info_model)
        val userInfoIdView = findViewById<TextView>(R.id.user_info_id)
        titleView.paint.isFakeBoldText = true
        customServiceView.setFocusBold(true)
        moreQuestionTitleView.setFocusBold(true)
        commonProblemView.setFocusBold(true)
        // All three buttons get the same rounded selector, built from the normal corner radius
        // with white_6 and transparent colors.
        ViewBackgrounds.setTvBackground(
            customServiceView,
            makeCustomButtonSelector(
                VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal).toFloat(),
                CornerStyle.ALL,
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent)
            )
        )
        ViewBackgrounds.setTvBackground(
            moreQuestionTitleView,
            makeCustomButtonSelector(
                VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal).toFloat(),
                CornerStyle.ALL,
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent)
            )
        )
        ViewBackgrounds.setTvBackground(
            commonProblemView,
            makeCustomButtonSelector(
                VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal).toFloat(),
                CornerStyle.ALL,
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent)
            )
        )
        clipToPadding = false
        // The item listener maps labels to eventNames by position, so reordering them changes the
        // reported event names. With login enabled and mSupportLvideoPay set, a sixth label is
        // appended; onItemClicked compares against that same string and routes it to a help page
        // instead of the presenter.
        val clickKeys = mutableListOf<String>("播放卡顿", "闪退崩溃", "无法播放", "页面切换卡顿", "音画不同步")
        if (HostBuildUtils.isEnableLogin()) {
            ServerSettingManager.getInstance().serverSetting?.commonSettings?.let {
                if (it.mSupportLvideoPay) {
                    clickKeys.add("付费问题")
                }
            }
        }
        feedbackAdapter = FeedbackAdapter(context, clickKeys)
        // Tip text is joined from string resources per channel. wasu_dvbwasu gets tips 1 and 3,
        // IPTV or QR-hidden channels get the no-menu tip plus tip 3, and all other channels get
        // tips 1, 2 and 3.
        if (ChannelUtils.isCurrentChannel("wasu_dvbwasu")) {
            otherFeedbackContentView.text =
                resources.getText(R.string.other_feedback_tip_1).toString() + resources.getText(R.string.other_feedback_tip_3)
        } else if (ChannelUtils.isIptv() || ChannelUtils.isQrCodeHidden()) {
            otherFeedbackContentView.text =
                resources.getText(R.string.other_feedback_no_menu_tip).toString() + resources.getText(
                    R.string.other_feedback_tip_3
                )
        } else {
            otherFeedbackContentView.text =
                resources.getText(R.string.other_feedback_tip_1).toString() + resources.getText(R.string.other_feedback_tip_2) + resources.getText(
                    R.string.other_feedback_tip_3
                )
        }
        // Runs before the grid, presenter and dialogs are set up, and touches only the button
        // views found above.
        updateButtonVisibility()
        // With four columns, five labels fill one row plus one cell of the next, and six labels
        // fill one row plus two cells.
        recyclerView.layoutManager = TvGridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = feedbackAdapter
        // The presenter receives this view, which implements PurchaseContract.PurchaseListener and
        // so provides onFeedbackSubmitted.
        presenter = MineFeedbackPresenter(this)
        recyclerView.setOnItemListener(object : TvRecyclerView.OnItemListener.OnItemListenerAdapter() {
            // Event names reported for the fixed feedback items, in list order
            private val eventNames =
                listOf("page_frozen", "crash", "can_not_play", "page_switch_frozen", "picture_sound_uncoordination")

            // The payment label never reaches the presenter. When Lynx is supported it opens a
            // Lynx page through UrlOpener; otherwise it opens the H5 pay-question page through
            // WebService. Both URLs get channel params appended, and the method then returns.
            override fun onItemClicked(recycler: TvRecyclerView?, child: View?, position: Int) {
                val currentItem = feedbackAdapter.getItem(position)
                if ("付费问题" == currentItem) {
                    if (AppStateUtils.isLynxSupported()) {
                        val url =
                            "sslocal://lynx_page?url=https%3A%2F%2Fpages.example%2Fmagic%2Feco%2Fprocode%2F646addff1117be03758b6660%2Findex.js%3Fbd_hybrid_monitor_bid%3Dtv_lynx%26enter_from%3Dvip&hide_status_bar=1&show_loading=1&show_error=1&check_plugin_in_page=1&container_bgcolor=000000&min_lynx_plugin_version=990000&max_lynx_plugin_version=3460000&category_name=normal_question&send_show_event=1&show_event_name=enter_category&show_event_params=%7B%22category_name%22%3A%22normal_question%22%7D"
                        PluginServiceLocator.obtainService(UrlOpener::class.java)
                            .tryOpenUrlWithExtras(this@MineFeedbackView.context, PlayerUrlParams.appendChannelParams(url), null)
                    } else {
                        PluginServiceLocator.obtainService(WebService::class.java)
                            .openUrl(context, PlayerUrlParams.appendChannelParams(TvConstants.TV_OTT_H5_PAY_QUESTION))
                    }
                    return
                }
                // Only a true result from submitFeedback logs click_feedback and starts a log
                // upload. The button value is taken by position, and any position outside the five
                // event names reports an empty string.
                if (presenter.submitFeedback(currentItem)) {
                    AppLogCompat.onEventV3(
                        "click_feedback", "button", if (position in eventNames.indices) eventNames[position] else ""
                    )
                    uploadLogs()
                }
            }
        })
        // Handles border keys at the grid edge. Down scrolls to the bottom and focuses the first
        // visible button, in the order custom service, more questions, common problems. Up, left
        // and right shake the focused item and keep focus on it. Only ACTION_DOWN events whose
        // keyCode equals one of the View.FOCUS_* constants are consumed; anything else returns
        // false.
        recyclerView.setOnBorderListener(object : TvRecyclerView.BorderKeyListener {
            override fun onBorderKey(event: KeyEvent?, keyCode: Int, view: View?, recycler: TvRecyclerView?): Boolean {
                if (keyCode == View.FOCUS_DOWN && event?.action == KeyEvent.ACTION_DOWN) {
                    fullScroll(View.FOCUS_DOWN)
                    if (customServiceView.visibility == View.VISIBLE) {
                        customServiceView.requestFocus()
                    } else if (moreQuestionTitleView.visibility == View.VISIBLE) {
                        moreQuestionTitleView.requestFocus()
                    } else {
                        commonProblemView.requestFocus()
                    }
                    return true
                }
                if (keyCode == View.FOCUS_UP && event?.action == KeyEvent.ACTION_DOWN) {
                    ViewShakeHelper.shakeVertical(view)
                    view?.requestFocus()
                    return true
                }
                if (keyCode == View.FOCUS_LEFT && event?.action == KeyEvent.ACTION_DOWN) {
                    ViewShakeHelper.shakeHorizontal(view)
                    view?.requestFocus()
                    return true
                }
                if (keyCode == View.FOCUS_RIGHT && event?.action == KeyEvent.ACTION_DOWN) {
                    ViewShakeHelper.shakeHorizontal(view)
                    view?.requestFocus()
                    return true
                }
                return false
            }
        })
        // From any of the three buttons, up scrolls back to the top and restores the grid's last
        // focused item, and down shakes in place. commonProblemView also blocks right with a
        // shake.
        commonProblemView.setOnKeyListener { view, i, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                fullScroll(View.FOCUS_UP)
                recyclerView.restoreRecentFocus()
                return@setOnKeyListener true
            }
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                ViewShakeHelper.shakeVertical(view)
                return@setOnKeyListener true
            }
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                ViewShakeHelper.shakeHorizontal(view)
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        // customServiceView blocks left with a shake. When this button is visible, it is the one
        // the grid's down key focuses first.
        customServiceView.setOnKeyListener { view, i, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                fullScroll(View.FOCUS_UP)
                recyclerView.restoreRecentFocus()
                return@setOnKeyListener true
            }
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                ViewShakeHelper.shakeVertical(view)
                return@setOnKeyListener true
            }
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                ViewShakeHelper.shakeHorizontal(view)
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        // Left is blocked only when the IM dialog is off, and then nextFocusLeftId points at this
        // view itself. When the button is visible and the IM dialog is on, the custom service
        // button is visible too, so left moves to it.
        moreQuestionTitleView.setOnKeyListener { view, i, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                fullScroll(View.FOCUS_UP)
                recyclerView.restoreRecentFocus()
                return@setOnKeyListener true
            }
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                ViewShakeHelper.shakeVertical(view)
                return@setOnKeyListener true
            }
            if (
                !imDialogEnabled && keyEvent.action == KeyEvent.ACTION_DOWN && keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                ViewShakeHelper.shakeHorizontal(view)
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        // The QR dialog is built even when the activity is null, but the customer-service dialog
        // only when it is not. Both are added as lifecycle observers only if the activity is a
        // LifecycleOwner.
        val activity = ContextUtils.getActivity(this.context)
        qrCodeDialog = PopQRCodeDialog(activity)
        val isLifecycleOwner = activity is LifecycleOwner
        if (isLifecycleOwner) {
            (activity as LifecycleOwner).lifecycle.addObserver(qrCodeDialog)
        }
        if (activity != null) {
            customerServiceDialog = CustomerServiceDialog(activity, this.source)
            if (isLifecycleOwner) {
                (activity as LifecycleOwner).lifecycle.addObserver(customerServiceDialog!!)
            }
        }
        // Logs IM_button_click with the source and the login state as "1" or "0" before showing
        // the dialog. If no dialog was created, only the event is sent.
        customServiceView.setOnClickListener {
            AppLogCompat.onEventV3(
                "IM_button_click",
                "source",
                this.source,
                "login_status",
                if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).isLogin()) "1" else "0"
            )
            customerServiceDialog?.show()
        }
        moreQuestionTitleView.setOnClickListener {
            AppLogCompat.onEventV3("click_feedback_other")
            qrCodeDialog.show()
        }
        commonProblemView.setOnClickListener {
            AppLogCompat.onEventV3("click_feedback_more_communication")
            PluginServiceLocator.obtainService(WebService::class.java)
                .openUrl(context, PlayerUrlParams.appendChannelParams(TvConstants.TV_H5_COMMON_QUESTION))
        }
        deviceInfoVersionView.text = resources.getString(
            R.string.mine_feedback_device_info_version, Build.VERSION.SDK_INT,
            HostApplicationUtils.getManifestVersion()
        )
        // Device and user ids are shown in base 9 with an "N" prefix
        deviceIdView.text = resources.getString(
            R.string.mine_feedback_device_info_device_id, "N" + try {
                // Example: a server device id of "100" becomes "121" in base 9 (81 + 18 + 1) and
                // is shown as "N121". An id that fails to parse lands in the catch and leaves just
                // "N".
                java.lang.Long.toString(java.lang.Long.parseLong(TeaAgent.getServerDeviceId()), 9)
            } catch (exception: Exception) {
                ""
            }
        )
        deviceModelView.text = resources.getString(
            R.string.mine_feedback_device_info_device_model, Build.MODEL
        )
        // A user id of 0 is treated as no signed-in user and leaves the field blank.
        if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).getUserId() != 0L) {
            userInfoIdView.text = resources.getString(
                R.string.mine_feedback_device_info_user_id, "N" + try {
                    java.lang.Long.toString(BDAccountDelegate.instance(AbsPluginApplication.getInst()).getUserId(), 9)
                } catch (exception: Exception) {
                    ""
                }
            )
        } else {
            userInfoIdView.text = ""
        }
        // Posted, so the grid asks for focus after construction finishes and the view is in the
        // message queue's next pass rather than mid-constructor.
        post { recyclerView.requestFocus() }
    }

    private fun uploadLogs() {
        val endTime = System.currentTimeMillis()
        // The window is the last three days when the network is available, otherwise the last day.
        // That is 3*24*60*60*1000 = 259,200,000 ms or 86,400,000 ms; both fit in Int before
        // toLong.
        val startTime = endTime - (if (NetworkStateChecker.isNetworkAvailable()) {
            3 * 24 * 60 * 60 * 1000
        } else {
            24 * 60 * 60 * 1000
        }).toLong()
        // Both static upload URLs are pointed at the current host right before each upload, and
        // stay set after this call. Times are passed to activeUploadAlog in seconds.
        if (logUploadEnabled && ALog.isInitSuccess() && endTime - startTime > 2000) {
            FileUploadServiceImpl.sUploadUrl = "https://${NetHostProxyUtils.getHost()}/monitor/collect/c/logcollect"
            AlogUploadService.UPLOAD_URL = "https://${NetHostProxyUtils.getHost()}/monitor/collect/c/logcollect"
            ApmAgent.activeUploadAlog(ALog.getLogDirPath(), startTime / 1000, endTime / 1000, "用户主动反馈", alogObserver)
        }
    }

    /**
     * Sends IM_button_show each time this view becomes visible while the custom service button is
     * visible. The null-safe let guards against the field not being assigned yet.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            customServiceView?.let {
                if (it.visibility == View.VISIBLE) {
                    AppLogCompat.onEventV3(
                        "IM_button_show",
                        "source",
                        source,
                        "login_status",
                        if (BDAccountDelegate.instance(AbsPluginApplication.getInst())
                                .isLogin()
                        ) "1" else "0"
                    )
                }
            }
        }
    }

    /**
     * Redraws every grid item, then shows a centered success toast.
     */
    override fun onFeedbackSubmitted() {
        feedbackAdapter.notifyDataSetChanged()
        ToastUtils.showCenterToast(context, "提交反馈成功")
    }

    override fun onFeedbackFailed() {

    }

    /**
     * Example: on a non-wasu channel with QR codes hidden, custom service and more questions are
     * GONE, and common problems is shown with a 45dp left margin. On wasu_dvbwasu all three
     * buttons are GONE, so showMoreTitleView is hidden as well.
     */
    private fun updateButtonVisibility() {
        val leftMargin = VUIUtils.dp2px(45.0f)
        if (!ChannelUtils.isQrCodeHidden() && !ChannelUtils.isCurrentChannel("wasu_dvbwasu") && imDialogEnabled) {
            UIUtils.setViewVisibility(customServiceView, View.VISIBLE)
            // Builds the left-to-right focus chain custom service, more questions, common
            // problems.
            moreQuestionTitleView.nextFocusLeftId = R.id.tv_custom_service
            moreQuestionTitleView.nextFocusRightId = R.id.tv_common_problem
        } else {
            UIUtils.setViewVisibility(customServiceView, View.GONE)
            (moreQuestionTitleView.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                // Without the custom service button, more questions gets a 45dp left margin.
                this.leftMargin = leftMargin
            }
            // Left from more questions points at itself, so focus stays put when nothing is to its
            // left.
            moreQuestionTitleView.nextFocusLeftId = R.id.tv_more_question_title
        }
        UIUtils.setViewVisibility(
            moreQuestionTitleView,
            if (!ChannelUtils.isQrCodeHidden() && !ChannelUtils.isCurrentChannel("wasu_dvbwasu")) View.VISIBLE else View.GONE
        )
        UIUtils.setViewVisibility(
            commonProblemView,
            if (ChannelUtils.isCurrentChannel("wasu_dvbwasu")) View.GONE else View.VISIBLE
        )
        if (!UIUtils.isViewVisible(customServiceView) && !UIUtils.isViewVisible(moreQuestionTitleView)) {
            if (UIUtils.isViewVisible(commonProblemView)) {
                (commonProblemView.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    this.leftMargin = leftMargin
                }
            }
        }
        // True when at least one of the three buttons is visible; the title above them is hidden
        // otherwise.
        val anyButtonVisible = !(!UIUtils.isViewVisible(customServiceView) && !UIUtils.isViewVisible(moreQuestionTitleView)
                && !UIUtils.isViewVisible(commonProblemView))
        UIUtils.setViewVisibility(showMoreTitleView, if (anyButtonVisible) View.VISIBLE else View.GONE)

    }

    /**
     * Dismisses any dialog still showing, so neither stays on screen after the view leaves its
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (qrCodeDialog.isShowing) {
            qrCodeDialog.dismiss()
        }
        if (customerServiceDialog != null && customerServiceDialog!!.isShowing) {
            customerServiceDialog!!.dismiss()
        }
    }

    /**
     * Passed to activeUploadAlog as its observer. flushAlogDataToFile writes buffered log entries
     * with ALog.flush before forcing log sharding.
     */
    class AlogUploadObserver : IALogActiveUploadObserver {
        override fun flushAlogDataToFile() {
            ALog.flush()
            ALog.forceLogSharding()
        }
    }

    /**
     * Per-message submit timestamps are kept in a private preferences file. The message text
     * itself is the key, so identical texts share one record.
     */
    object FeedbackRecord {
        private const val PREFS_NAME = "feedback_record_pref"
        private val prefs: SharedPreferences =
            Pluto.getSharedPreferences(AbsPluginApplication.getInst(), PREFS_NAME, Context.MODE_PRIVATE)

        /**
         * Example: a message recorded one day ago gives a gap of 86,400,000 ms, which is below
         * 259,200,000, so the result is false. A message never recorded reads 0 and returns true.
         */
        fun canSubmitAgain(message: String): Boolean {
            val now = System.currentTimeMillis()
            val lastSubmitTime = getTimestamp(message)
            return (now - lastSubmitTime) >= 3 * 24 * 60 * 60 * 1000
        }

        /**
         * Overwrites any earlier time for the same content with the current time.
         */
        fun recordSubmit(content: String) {
            saveTimestamp(content, System.currentTimeMillis())
        }

        /**
         * Removing the key makes the next canSubmitAgain read 0 and return true.
         */
        fun clearRecord(key: String) {
            val editor = prefs.edit()
            editor.remove(key)
            editor.apply()
        }

        /**
         * apply() writes asynchronously, but a read right after it in the same process already
         * sees the new value.
         */
        private fun saveTimestamp(key: String, timestamp: Long) {
            val editor = prefs.edit()
            editor.putLong(key, timestamp)
            editor.apply()
        }

        private fun getTimestamp(key: String): Long {
            return prefs.getLong(key, 0L)
        }
    }
}
