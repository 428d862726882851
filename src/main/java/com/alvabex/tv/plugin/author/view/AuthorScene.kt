/*
 * Shows one author's profile page on a TV: a header with avatar, name, description and
 * follower/video counts, an optional follow button, and a ViewPager whose pages come from the
 * "video" and "hotsoon" tab types the server returns. onCreate creates AuthorInfoPresenter and
 * registers with MessageBus, then onViewCreated reads the launch extras and asks the presenter to
 * load the author. The presenter answers through showUserHome, or through showError and
 * hideLoading on failure. showUserHome picks the starting tab and lays out the header, tab row and
 * pager. D-pad focus among follow button, tabs and pager is routed by a root key listener together
 * with setButtonsFocusable, and the page sends the analytics events enter_pgc, pgc_tab_info,
 * pgc_switch_tab and stay_pgc.
 */
package com.alvabex.tv.plugin.author.view

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.AppStartReport
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.author.AuthorActionHandler
import com.alvabex.tv.plugin.author.adapter.AuthorPagerAdapter
import com.alvabex.tv.plugin.author.model.UserHomeResponse
import com.alvabex.tv.plugin.author.presenter.AuthorInfoPresenter
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.videolayer.util.AuthorImageBindUtils
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.ui.layout.ReducedLayoutScene
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.player.preloader.PreloadManager
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.ActionStatusEvent
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCommonButtonSelector
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.utility.JsonUtil
import com.alvabex.vmmapping.ChangeObserver
import com.ss.android.messagebus.MessageBus
import com.ss.android.messagebus.Subscribe

/**
 * Acts as the presenter's view (UserHomeView) and as the pager pages' callback
 * (AuthorActionHandler), so both the network results and the focus requests from the pages arrive
 * here.
 */
class AuthorScene : ReducedLayoutScene(), UserHomeView, AuthorActionHandler {

    /**
     * Copied from the launch extras and added to stay_pgc only when non-empty.
     */
    private var requestId: String? = null
    private var searchResultId: String? = null

    private var tabLayout: LinearLayout? = null
    private var videoTab: CommonButton? = null
    private var hotsoonTab: CommonButton? = null
    /**
     * followButton is looked up only when this is true at inflation time; otherwise it stays null
     * and every followButton call is skipped.
     */
    private var hasFollowButton = false
    /**
     * Tab types from the last showUserHome; they drive the pager pages, hasTwoTabs and the page
     * index of each tab.
     */
    private var tabs: Array<String>? = null
    /**
     * Set once a non-empty hint arrives; it then selects the hint top margin in bindAuthorInfo.
     */
    private var hasDyHint = false
    /**
     * Set by selectAuthor; while true, DOWN on the matching tab is swallowed in handleTabKey.
     */
    private var isVideoTab = false
    private var isHotsoonTab = false
    /**
     * Either "video" or "hotsoon" once a tab is chosen; it is empty until the first showUserHome
     * with a known tab.
     */
    private var currentTab: String = ""
    private var followButton: CommonButton? = null
    /**
     * True from the moment a load request is issued until showUserHome or showError answers;
     * onResume retries only while it is still set.
     */
    private var loadingAuthor = false
    private var userInfo: UserInfoBean? = null
    private var imprType: String? = null
    /**
     * Saved in onStop and focused again in onResume, so returning to the scene restores the D-pad
     * position.
     */
    private var focusedView: View? = null

    private lateinit var emptyView: EmptyView
    private var fromPosition = "list"
    private var fromMine: Boolean = false
    /**
     * Start of the stay_pgc interval; onNewIntent resets it for each new author.
     */
    private var startTime: Long = System.currentTimeMillis()
    /**
     * Time each tab was last selected; reportTabSwitch subtracts it to get how long the user
     * stayed on the tab being left.
     */
    private var hotsoonSwitchTime: Long? = null
    private var videoSwitchTime: Long? = null
    private var authorId: String? = null
    private var enterFrom: String? = null
    private var tabName: String = ""
    private var source: String? = null

    private var searchId: String? = null
    private val actionManager = PluginServiceLocator.obtainService(
        ActionComponents::class.java
    ).streamActionService

    private lateinit var rootView: TvKeyEventRelativeLayout
    private lateinit var dyAuthorDesc: TextView
    private lateinit var numsText: TextView
    private lateinit var authorImage: AsyncImageView
    private lateinit var authorName: TextView
    private lateinit var authorDesc: TextView
    private lateinit var topLayout: RelativeLayout
    private lateinit var viewPager: ViewPager

    private lateinit var viewPagerAdapter: AuthorPagerAdapter

    /**
     * Pager top margin with the tab row shown (183dp); the other two cases both use 158dp.
     */
    private val topMarginWithTabs = VUIUtils.dp2px(183f)
    private val topMarginDefault = VUIUtils.dp2px(158f)
    private val topMarginDyHint = VUIUtils.dp2px(158f)

    /**
     * Registered with actionManager in showUserHome so that later user-info changes reach the
     * follow button through bindUserCallback.
     */
    private val userInfoObserver = object : ChangeObserver<UserInfoBean> {
        override fun onChanged(value: UserInfoBean) {
            bindUserInfo(value)
        }

        fun bindUserInfo(model: UserInfoBean) {
            actionManager.bindUserCallback(model, followButton)
        }
    }

    private lateinit var mPresenter: AuthorInfoPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        return createContentView(inflater, container, savedInstanceState)
    }

    /**
     * The presenter must exist before onViewCreated calls loadUserInfo, and MessageBus
     * registration lets refreshActionStatus receive follow events until onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = AuthorInfoPresenter(this)
        lifecycle.addObserver(mPresenter)
        MessageBus.register(this)
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): ViewGroup {
        rootView = inflater.inflate(
            R.layout.scene_author,
            container,
            false
        ) as TvKeyEventRelativeLayout
        topLayout = rootView.findViewById(R.id.top_info_layout)
        authorImage = rootView.findViewById(R.id.aiv_author)
        authorName = rootView.findViewById(R.id.tv_author)
        authorName.paint.isFakeBoldText = true
        authorDesc = rootView.findViewById(R.id.tv_author_desc)
        viewPager = rootView.findViewById(R.id.vp_video_list)

        dyAuthorDesc = rootView.findViewById(R.id.tv_dy_hint)

        // The follow button gets its selector background and bold text only when the flag enables
        // it; otherwise it keeps the layout's default visibility.
        if (hasFollowButton) {
            followButton = rootView.findViewById(R.id.btn_follow)
            followButton?.visibility = View.VISIBLE
            followButton?.setIconVisibilityWithStateActive(true)
            followButton?.getTextView()?.paint?.isFakeBoldText = true
            followButton?.background = makeCommonButtonSelector()
        }

        numsText = rootView.findViewById(R.id.tv_nums)
        emptyView = rootView.findViewById(R.id.empty_view)

        // Header buttons start unfocusable so initial focus cannot land on them; hasMore,
        // onQueryChanged and focusFollowButton unlock them later.
        setButtonsFocusable(false)

        bindListeners()
        return rootView
    }

    /**
     * Reads the launch extras, starts the author load when an author_id is present and logs
     * enter_pgc for schema launches; everything runs only while an activity is attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.let {
            val intent = it.intent
            intent?.extras?.apply {
                fromPosition = getString("from_position", "list")
                imprType = getString("impr_type")
                fromMine = getBoolean("is_from_mine", false)
                authorId = getString("author_id")
                enterFrom = getString("enter_from")
                searchId = getString("search_id")
                requestId = getString("request_id")
                searchResultId = getString("search_result_id")
                tabName = getString("tab_name", "")
                source = getString("source", "")

                // With no author_id, no request is made and loadingAuthor stays false, so onResume
                // will not retry either.
                if (!TextUtils.isEmpty(authorId)) {
                    loadingAuthor = true
                    mPresenter.loadUserInfo(authorId)
                }
                AppStartReport.reportAppStart(intent, AppStartReport.AppStartSoucrce.AUTHOR)
            }

            intent?.extras?.apply {
                if (getBoolean("from_schema")) {
                    val jsonObject = JsonUtil.buildJsonObject(
                        "tab_name", tabName,
                        "enter_from", enterFrom,
                        "category_name", source,
                        "author_id", authorId
                    )
                    AppLogCompat.onEventV3("enter_pgc", jsonObject)
                }
            }

            // Action handling is enabled before the base class finishes creating the view.
            actionManager.setActionEnabled(true)
            super.onViewCreated(view, savedInstanceState)
        }
    }


    /**
     * Focus is restored before super.onResume. The reload passes force=false, so it repeats a
     * request only if the previous one never answered (loadingAuthor still true), and only while
     * the key handler service reports it is attached.
     */
    override fun onResume() {
        focusedView?.requestFocus()
        super.onResume()
        val keyHandler = PluginServiceLocator.obtainService(SceneKeyHandler::class.java)
        if (keyHandler != null && keyHandler.isAttached) {
            reloadAuthor(false)
        }
    }

    override fun onStop() {
        focusedView = rootView.findFocus()
        super.onStop()
    }

    /**
     * force=true always reissues the request; force=false repeats only a pending one. The
     * isInitialized check makes calls that come before onCreate do nothing.
     */
    fun reloadAuthor(force: Boolean) {
        if (this::mPresenter.isInitialized && !TextUtils.isEmpty(authorId) && (force || loadingAuthor)) {
            loadingAuthor = true
            mPresenter.loadUserInfo(authorId)
        }
    }

    /**
     * Fills the header from userInfo and then sizes the pager. With two tabs the tab row is built
     * and the pager starts 183dp down; otherwise the row is hidden and the pager starts 158dp
     * down. Finally it moves the pager to currentTab without reporting a switch.
     */
    private fun bindAuthorInfo() {
        userInfo?.apply {
            authorDesc.text = description
            if (TextUtils.isEmpty(description)) {
                authorDesc.visibility = View.GONE
            } else {
                authorDesc.visibility = View.VISIBLE
            }
            val isFollow = isFollow
            followButton?.setDescString(if (isFollow) "已关注" else "关注")
            followButton?.isActivated = isFollow
            authorName.text = name
            AuthorImageBindUtils.bindImage(this, authorImage, true)
            // Produces "<followers>粉丝 · <videos>视频"; on the Hebei channel only the follower part
            // is shown.
            val sb: StringBuilder = StringBuilder()
                .append(NumberFormatUtils.formatNumberString(followerCount))
                .append("粉丝")
            if (!ChannelUtils.isHebei()) {
                sb.append(" \u00b7 ")
                    .append(NumberFormatUtils.formatNumberString(videoTotalCount))
                    .append("视频")
            }
            numsText.text = sb.toString()
        }
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.vp_video_list)
        params.topMargin = VUIUtils.dp2px(-12f)

        val vpLayoutParams = viewPager.layoutParams as ViewGroup.MarginLayoutParams
        if (hasTwoTabs()) {
            initTabs()
            vpLayoutParams.topMargin = topMarginWithTabs
        } else if (!hasTwoTabs() && hasDyHint) {
            tabLayout?.visibility = View.GONE
            vpLayoutParams.topMargin = topMarginDyHint
        } else {
            tabLayout?.visibility = View.GONE
            vpLayoutParams.topMargin = topMarginDefault
        }
        viewPager.layoutParams = vpLayoutParams
        switchTab(currentTab, false)
    }

    /**
     * Tabs switch on focus rather than on click. The currentTab check stops a refocus of the tab
     * already shown from resetting state or logging another pgc_switch_tab.
     */
    private fun initTabs() {
        tabLayout = rootView.findViewById(R.id.ll_tab)
        videoTab = rootView.findViewById(R.id.cb_tab_video)
        hotsoonTab = rootView.findViewById(R.id.cb_tab_hotsoon)
        videoTab?.descBoldWithStateActive = true
        hotsoonTab?.descBoldWithStateActive = true
        videoTab?.background = makeCommonButtonSelector(
            ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.transparent
            )
        )
        hotsoonTab?.background = makeCommonButtonSelector(
            ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.transparent
            )
        )
        videoTab?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && currentTab != "video") {
                resetTabState()
                videoTab?.isActivated = true
                switchTab("video", true)
            }
        }

        hotsoonTab?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && currentTab != "hotsoon") {
                resetTabState()
                hotsoonTab?.isActivated = true
                switchTab("hotsoon", true)
            }
        }
        // Initial activation mirrors the tab chosen by resolveDefaultTab. The row is then made
        // unfocusable until something unlocks it.
        videoTab?.isActivated = currentTab == "video"
        hotsoonTab?.isActivated = currentTab == "hotsoon"

        tabLayout?.visibility = View.VISIBLE
        setButtonsFocusable(false)
    }

    /**
     * The presenter is unsubscribed first, so no late result reaches views being torn down; the
     * stay event is then logged with the current author's data.
     */
    override fun onDestroyView() {
        mPresenter.unSubscribe()
        reportStayTime()
        super.onDestroyView()
    }

    /**
     * The tab_name field prefers the launch tab_name, then "mine" for launches from the mine page,
     * then currentTab. For example, with fromMine true and an empty tabName it is "mine". from_tab
     * is "mid_video" only when currentTab is "video"; any other value, including empty, gives
     * "small_video".
     */
    private fun reportStayTime() {
        val tab = if (fromMine) "mine" else currentTab
        val tabKey = if (!TextUtils.isEmpty(tabName)) tabName else tab
        val jsonObject = JsonUtil.buildJsonObject(
            "position", fromPosition,
            "tab_name", tabKey,
            "author_id", authorId,
            "is_following", if (userInfo?.isFollow == true) "1" else "0",
            "is_fullscreen", if (fromPosition == "list") "0" else "1",
            "stay_time", "" + (System.currentTimeMillis() - startTime),
            "enter_from", enterFrom,
            "from_tab", if (currentTab == "video") "mid_video" else "small_video",
            "impr_type", imprType,
            "category_name", source
        )

        if (!TextUtils.isEmpty(searchId)) {
            jsonObject.put("search_id", searchId)
        }
        if (!TextUtils.isEmpty(requestId)) {
            jsonObject.put("request_id", requestId)
        }
        if (!TextUtils.isEmpty(searchResultId)) {
            jsonObject.put("search_result_id", searchResultId)
        }
        AppLogCompat.onEventV3("stay_pgc", jsonObject)
    }

    /**
     * Key routing depends on which header control has focus. The video tab swallows LEFT and the
     * hotsoon tab swallows RIGHT, so focus cannot move out sideways past the outer edge of the
     * two-tab row. With no header control focused, false returns the event to normal dispatch.
     */
    private fun bindListeners() {
        rootView.setOnDispatchKeyEvent(object : TvKeyEventRelativeLayout.KeyEventListener {
            override fun dispatch(event: KeyEvent): Boolean {
                if (followButton?.hasFocus() == true) {
                    return handleKeyEvent(event)
                } else if (videoTab?.hasFocus() == true) {
                    return handleTabKey(event, isVideoTab, KeyEvent.KEYCODE_DPAD_LEFT)
                } else if (hotsoonTab?.hasFocus() == true) {
                    return handleTabKey(event, isHotsoonTab, KeyEvent.KEYCODE_DPAD_RIGHT)
                }
                return false
            }
        })

        // Reloads the author, then runs the follow action; follow_type tells the pgc page apart
        // from its small-video variant by currentTab.
        followButton?.setOnClickListener {
            reloadAuthor(true)
            val json = JsonUtil.buildJsonObject(
                "follow_type",
                if (currentTab == "video") "from_pgc_page" else "from_pgc_page_small",
                "is_fullscreen", "0",
                "category_name", "pgc",
                "enter_from", "click_category",
                "author_id", userInfo?.userId.toString()
            )
            actionManager.doFollowAction(userInfo, followButton, json, true, true, null)

        }
        // Retry from the error view reissues the load and shows the content views before any
        // answer arrives.
        emptyView.getEmptyBtn().setOnClickListener { v: View? ->
            if (!TextUtils.isEmpty(authorId)) {
                loadingAuthor = true
                mPresenter.loadUserInfo(authorId)
                showContent()
            }
        }

        // Pager position 0 is paired with the video tab and position 1 with the hotsoon tab for
        // the activated state, whatever order tabs holds.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                videoTab?.isActivated = position == 0
                hotsoonTab?.isActivated = position == 1
            }
        })
    }

    /**
     * Handles only ACTION_DOWN for the focused follow button. Sideways and up moves shake the
     * button and are consumed. Down goes to the tab row when there are two tabs, else to the pager
     * when a tab is selected, else shakes. Back and escape return false so the default back
     * handling runs.
     */
    private fun handleKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    ViewShakeHelper.shakeHorizontal(followButton)
                    return true
                }

                KeyEvent.KEYCODE_DPAD_UP -> {
                    ViewShakeHelper.shakeVertical(followButton)
                    return true
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (hasTwoTabs()) {
                        focusCurrentTab()
                    } else {
                        if (currentTab == "video" ||
                            currentTab == "hotsoon"
                        ) {
                            viewPager.requestFocus()
                        } else {
                            ViewShakeHelper.shakeVertical(followButton)
                        }
                    }
                    return true
                }

                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                    return false
                }

                else -> return false
            }
        }
        return false
    }

    /**
     * isTab blocks DOWN for the tab that selectAuthor marked. UP is consumed even with no follow
     * button, so focus never leaves upward on its own. If tabs is empty, DOWN falls through and
     * returns false.
     */
    private fun handleTabKey(event: KeyEvent, isTab: Boolean, targetKeyCode: Int): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (hasFollowButton) followButton?.requestFocus()
                    return true
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (isTab) return true
                    if ((tabs?.size ?: 0) > 0) {
                        viewPager.requestFocus()
                        // Focus is moved before the row is locked, so the focused tab is not
                        // blocked while it still holds focus.
                        setButtonsFocusable(false)
                        return true
                    }
                }

                targetKeyCode -> return true
            }
        }
        return false
    }

    /**
     * With two tabs and focus outside the row, it unlocks the header and focuses the current tab,
     * reporting true. If the tab views were never looked up, the null-safe comparisons are false
     * and it reports false.
     */
    override fun hasMore(): Boolean {
        if (hasTwoTabs() && videoTab?.hasFocus() == false && hotsoonTab?.hasFocus() == false) {
            setButtonsFocusable(true)
            focusCurrentTab()
            return true
        }
        return false
    }

    @Subscribe
    fun refreshActionStatus(event: ActionStatusEvent?) {
        // Null events are ignored.
        event ?: return
        // Only TYPE_ACTION_FOLLOW events update the follow state; the cached userInfo is updated
        // too, so later reports see the new value.
        if (event.type == ActionStatusEvent.TYPE_ACTION_FOLLOW) {
            followButton?.isActivated = event.status
            followButton?.setDescString(if (event.status) "已关注" else "关注")
            userInfo?.isFollow = event.status
        }
    }

    /**
     * Clears loadingAuthor and records the new user. A new AuthorPagerAdapter is built for each
     * non-null tabs, then the tab types are scanned. If neither "video" nor "hotsoon" is present,
     * the empty view is shown with focus on the follow button and currentTab keeps its old value.
     * bindAuthorInfo runs afterwards because it depends on the chosen currentTab.
     */
    override fun showUserHome(
        userHome: UserHomeResponse?,
        id: Long,
        tabs: Array<String>?,
        tabType: String
    ) {
        loadingAuthor = false

        userInfo = userHome?.user_info
        // The hint view is shown only for a non-empty hint; the text is assigned even when null,
        // which clears the old text.
        userHome?.tv_dy_hint?.let {
            if (it.isNotEmpty()) {
                hasDyHint = true
                dyAuthorDesc.visibility = View.VISIBLE
            }
        }
        dyAuthorDesc.text = userHome?.tv_dy_hint
        var hasSmall = false
        var hasMid = false
        tabs?.let {
            this.tabs = tabs
            viewPagerAdapter = AuthorPagerAdapter(this, authorId, this)
            viewPager.adapter = viewPagerAdapter
            viewPagerAdapter.setTabTypes(tabs.toList())
            for (tab in tabs) {
                if (!hasMid && tab == "video") {
                    hasMid = true
                }
                if (!hasSmall && tab == "hotsoon") {
                    hasSmall = true
                }
            }
        }
        if (hasSmall || hasMid) {
            currentTab = resolveDefaultTab(hasSmall, hasMid, tabType)
        } else {
            focusFollowButton()
            showEmpty()
        }
        userInfo?.let { actionManager.bindValueCallback(it, userInfoObserver) }
        bindAuthorInfo()

        // Here currentTab is mapped to the logging names: "hotsoon" becomes small_video, "video"
        // becomes mid_video, and anything else becomes "empty".
        val landingTab = when (currentTab) {
            "hotsoon" -> "small_video"
            "video" -> "mid_video"
            else -> "empty"
        }
        val jsonObject = JsonUtil.buildJsonObject(
            "enter_from", enterFrom,
            "category_name", source,
            "impr_type", imprType,
            "landing_tab", landingTab,
            "author_id", userInfo?.userId,
            "is_following", if (userInfo?.isFollow == true) "1" else "0",
            "has_mid_video", if (hasMid) "1" else "0",
            "has_small_video", if (hasSmall) "1" else "0"
        )
        AppLogCompat.onEventV3("pgc_tab_info", jsonObject)
    }

    /**
     * With two tabs, the small-video category source forces "hotsoon", and the "xg_tv_feed" source
     * ignores tabType. Otherwise a non-empty tabType wins, and the fallback is "video". With a
     * single tab, only a lone "hotsoon" returns "hotsoon". For example, tabs ["video","hotsoon"],
     * source "xg_tv_feed" and tabType "hotsoon" give "video".
     */
    private fun resolveDefaultTab(
        hasSmall: Boolean,
        hasMid: Boolean,
        tabType: String
    ): String {
        if (hasTwoTabs()) {
            if (source == TvConstants.CATEGORY_SMALL_VIDEO) {
                return "hotsoon"
            }
            if (source != "xg_tv_feed" && !TextUtils.isEmpty(tabType)) {
                return tabType
            }
        } else if (hasSmall && !hasMid) {
            return "hotsoon"
        }
        return "video"
    }

    /**
     * Ends the pending load, lets focus enter the header again and shows the failure state.
     */
    override fun showError(msg: String) {
        loadingAuthor = false
        topLayout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        hideLoading()
    }

    override fun showError() {}

    /**
     * The empty view gets a top padding of the default pager margin so it sits below the header.
     */
    override fun showEmpty() {
        viewPager.visibility = View.GONE
        dyAuthorDesc.visibility = View.GONE
        emptyView.setPadding(0, topMarginDefault, 0, 0)
        emptyView.setContent(null, null)
        emptyView.setImageAndHint(
            R.drawable.author_no_more_video,
            "该作者暂无视频"
        )
        emptyView.visibility = View.VISIBLE
    }

    override fun showLoading() {}

    /**
     * Shows the failure state, not the content. The header becomes INVISIBLE, keeping its space,
     * and the pager and hint are hidden. The image and text depend on whether a network is
     * available, and the retry button bound in bindListeners is shown.
     */
    override fun hideLoading() {
        ProxyDetector.showProxyToastIfNeeded()
        topLayout.visibility = View.INVISIBLE
        dyAuthorDesc.visibility = View.GONE
        viewPager.visibility = View.GONE
        emptyView.setPadding(0, 0, 0, 0)
        if (!NetworkStateChecker.isNetworkAvailable()) {
            emptyView.setImageAndHintRes(
                R.drawable.net_error,
                R.string.err_network_disconnect
            )
        } else {
            emptyView.setImageAndHintRes(
                R.drawable.retry,
                R.string.err_network_load
            )
        }
        emptyView.showButton()
        emptyView.visibility = View.VISIBLE
    }

    /**
     * Stops receiving bus events, drops queued player preloads and passes the observer bound in
     * showUserHome to bindCallbackValue.
     */
    override fun onDestroy() {
        super.onDestroy()
        MessageBus.unregister(this)
        PreloadManager.getInstance().clearPreloadTasks();
        userInfo?.let { actionManager.bindCallbackValue(it, userInfoObserver) }
    }

    /**
     * An intent for the author already shown is ignored. Otherwise stay_pgc is logged before
     * authorId changes, so it still carries the old author, tab and start time. When the new id is
     * empty, only authorId changes.
     */
    fun onNewIntent(intent: Intent) {
        intent.extras?.apply {
            val newAuthorId: String? = getString("author_id")
            if (!TextUtils.isEmpty(authorId) && authorId == newAuthorId) {
                return
            }

            reportStayTime()
            authorId = newAuthorId
            if (!TextUtils.isEmpty(authorId)) {
                // The old author's header is cleared and the follow button hidden before the new
                // load, so stale data is not shown while the request is pending.
                isVideoTab = false
                isHotsoonTab = false
                authorDesc.text = ""
                authorName.text = ""
                numsText.text = ""
                dyAuthorDesc.text = null
                followButton?.visibility = View.GONE
                showContent()
                reloadAuthorData()
                fromPosition = getString("from_position", "list")
                imprType = getString("impr_type")
                fromMine = getBoolean("is_from_mine", false)
                enterFrom = getString("enter_from")
                searchId = getString("search_id")
                requestId = getString("request_id")
                searchResultId = getString("search_result_id")
                tabName = getString("tab_name", "")
                source = getString("source", "")
                if (getBoolean("from_schema")) {
                    val jsonObject = JsonUtil.buildJsonObject(
                        "tab_name", tabName,
                        "enter_from", enterFrom,
                        "category_name", source,
                        "author_id", authorId
                    )
                    AppLogCompat.onEventV3("enter_pgc", jsonObject)
                }
                // Resetting here makes the next stay_pgc measure only the time spent on this
                // author.
                startTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * The old pages are removed from the pager before the new author's data is requested.
     */
    private fun reloadAuthorData() {
        viewPager.removeAllViews()
        loadingAuthor = true
        mPresenter.loadUserInfo(authorId)
    }

    /**
     * report is true only for focus-driven switches from initTabs; bindAuthorInfo passes false.
     * Types other than "video" and "hotsoon" change nothing.
     */
    private fun switchTab(type: String, report: Boolean) {
        if (report) {
            reportTabSwitch(type)
        }
        when (type) {
            "hotsoon" -> selectHotsoonTab()
            "video" -> selectVideoTab()
        }
    }

    /**
     * This runs before the select method updates the timestamps, so it reads the selection time of
     * the tab being left. For example, hotsoon selected at 1000 ms and switching to video at 4500
     * ms gives stay_time "3500". A tab never selected gives 0.
     */
    private fun reportTabSwitch(type: String) {
        if (type != "video" && type != "hotsoon") return

        val duration = System.currentTimeMillis()
        val stayTime: Long
        val landingTab: String
        val fromTab: String

        if (type == "video") {
            stayTime = hotsoonSwitchTime?.let { duration - it } ?: 0L
            landingTab = "mid_video"
            fromTab = "small_video"
        } else {
            stayTime = videoSwitchTime?.let { duration - it } ?: 0L
            landingTab = "small_video"
            fromTab = "mid_video"
        }

        val jsonObject = JsonUtil.buildJsonObject(
            "position", fromPosition,
            "landing_tab", landingTab,
            "from_tab", fromTab,
            "is_fullscreen", if (fromPosition == "list") "0" else "1",
            "stay_time", stayTime.toString(),
            "enter_from",
            if (TextUtils.isEmpty(enterFrom)) "click_category" else enterFrom,
            "impr_type", imprType,
            "category_name", source
        )
        AppLogCompat.onEventV3("pgc_switch_tab", jsonObject)
    }

    private fun selectVideoTab() {
        currentTab = "video"
        // The page index is where "video" sits in tabs, or 0 when tabs is null.
        viewPager.setCurrentItem(tabs?.indexOf("video") ?: 0, false)

        videoSwitchTime = System.currentTimeMillis()
    }

    private fun selectHotsoonTab() {
        currentTab = "hotsoon"
        viewPager.setCurrentItem(tabs?.indexOf("hotsoon") ?: 0, false)
        hotsoonSwitchTime = System.currentTimeMillis()
    }

    private fun showContent() {
        topLayout.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        viewPager.visibility = View.VISIBLE
    }

    /**
     * Both tabs are deactivated before the newly focused one is activated, so only one shows as
     * active.
     */
    private fun resetTabState() {
        videoTab?.setSelected(false)
        videoTab?.isActivated = false
        hotsoonTab?.setSelected(false)
        hotsoonTab?.isActivated = false
    }

    /**
     * FOCUS_BLOCK_DESCENDANTS stops D-pad search from landing on the tabs; the follow button is
     * toggled directly.
     */
    private fun setButtonsFocusable(focusable: Boolean) {
        followButton?.isFocusable = focusable
        tabLayout?.descendantFocusability = if (focusable) {
            ViewGroup.FOCUS_AFTER_DESCENDANTS
        } else {
            ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
    }

    /**
     * When currentTab is neither tab type, nothing is focused.
     */
    private fun focusCurrentTab() {
        if (currentTab == "video") {
            videoTab?.requestFocus()
        } else if (currentTab == "hotsoon") {
            hotsoonTab?.requestFocus()
        }
    }

    /**
     * True only for exactly two entries; null tabs counts as false.
     */
    fun hasTwoTabs(): Boolean = tabs?.size == 2

    /**
     * Acts only for the page of the tab currently shown: it unlocks the header and focuses the tab
     * row, or the follow button when there are not two tabs.
     */
    override fun onQueryChanged(tabType: String) {
        if (TextUtils.equals(tabType, currentTab)) {
            setButtonsFocusable(true)
            if (hasTwoTabs()) {
                focusCurrentTab()
            } else {
                focusFollowButton()
            }
        }
    }

    private fun focusFollowButton() {
        setButtonsFocusable(true)
        if (hasFollowButton) followButton?.requestFocus()
    }

    override fun onLoadMore() {
        hideLoading()
    }

    /**
     * Without two tabs every page counts; with two, only the page for currentTab does.
     */
    override fun hasAuthor(tabName: String): Boolean {
        return !hasTwoTabs() || tabName == currentTab
    }

    /**
     * Lets focus enter the header and hides the tab row while the failure state is shown.
     */
    override fun onRefresh() {
        topLayout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        tabLayout?.visibility = View.GONE
        hideLoading()
    }

    /**
     * Marks which tab handleTabKey should hold focus on for DOWN.
     */
    override fun selectAuthor(tabName: String) {
        isVideoTab = tabName == "video"
        isHotsoonTab = tabName == "hotsoon"
    }
}
