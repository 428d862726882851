/*
 * Shows the exit prompt as an animated dialog: a horizontal row of recommended cards with exit and
 * back buttons, and any playing video is paused while it is open. init finds the views and wires
 * up the list, the buttons and the cleanup on dismiss. onStart then loads the recommendation bean
 * through ExitDialogPreloader or an Rx request; on failure it falls back to the bean cached in
 * ExitRecPreloader. Each load sizes the list and arrows for the bean's card type, binds the
 * adapter and logs a batch of show events. Focus and click callbacks drive the arrow hints, the
 * per-item analytics and the opening of a card's schema. The dismiss listener undoes the showing:
 * it stops the request, resumes video when allowed and resets the shared flag and the per-showing
 * state.
 */
package com.alvabex.tv.plugin.feed.widget

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.scene.utlity.x30_j
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.lightrx.Subscription
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager
import com.alvabex.tv.plugin.feed.repository.ExitDialogPreloader
import com.alvabex.tv.plugin.feed.repository.ExitRecBean
import com.alvabex.tv.plugin.feed.repository.ExitRecJson
import com.alvabex.tv.plugin.feed.repository.ExitRecPreloader
import com.alvabex.tv.plugin.feed.widget.adapter.ExitRecAdapter
import com.alvabex.tv.plugin.feed.widget.adapter.FeedVisibilityListener
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.ui.sCardHoriHeightMax
import com.alvabex.tv.plugin.library.common.ui.sCardHoriWidth
import com.alvabex.tv.plugin.library.common.ui.sCardVerticalHeightlline
import com.alvabex.tv.plugin.library.common.ui.sCardVerticalWidth
import com.alvabex.tv.plugin.library.common.ui.sMarginLeftRight
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.library.common.utility.hook.UriHostHook
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ChannelStyleUtils
import com.alvabex.tv.plugin.library.common.widget.UIButton
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.alvabex.utility.JsonUtils2
import com.ss.android.videoshop.context.VideoContext
import org.json.JSONObject
import kotlin.system.exitProcess

/**
 *  退出Dialog
 */
class ExitRecDialog constructor(context: Context, private val listener: View.OnClickListener) : AbsAnimationDialog(context as Activity) {

    /**
     * isShowing is shared by every instance. show sets it true and the dismiss listener clears it,
     * so callers can check it without a dialog reference. The sizes below are converted to pixels
     * once, when the companion is first used.
     */
    companion object {
        private var isShowing = false
        private var contentPadding = VUIUtils.dp2px(18.0f)
        private var activityCardWidth = VUIUtils.dp2px(426.0f)
        private var activityCardHeight = VUIUtils.dp2px(240.0f)

        fun setShowing(show: Boolean) {
            this.isShowing = show
        }

        fun isShowing(): Boolean = isShowing
    }

    private lateinit var rootView: ConstraintLayout
    private lateinit var recRecyclerView: CommonRecyclerView
    private lateinit var titleView: TextView
    private lateinit var arrowLeft1: AsyncImageView
    private lateinit var arrowLeft2: AsyncImageView
    private lateinit var arrowRight1: AsyncImageView
    private lateinit var arrowRight2: AsyncImageView
    private lateinit var exitButton: UIButton
    private lateinit var backButton: UIButton

    private lateinit var recAdapter: ExitRecAdapter
    private lateinit var recManager: TvLinearLayoutManager

    /**
     * Handle of the Rx request in flight; it is unsubscribed and nulled on dismiss. It stays null
     * in preload mode.
     */
    private var subscription: Subscription? = null
    /**
     * Loaded recommendation data. It is not cleared on start or dismiss, so a bean from an earlier
     * showing stays until a new load replaces it.
     */
    private var recBean: ExitRecBean? = null
    /**
     * True from onStart until dismiss; preload callbacks that arrive while it is false are
     * dropped.
     */
    private var active = false
    /**
     * Set by reportPopupShow from the card type and sent with the button, show and item events. It
     * stays null until a bean with card type 1 to 4 is bound.
     */
    private var cardTypeName: String? = null
    /**
     * needGrey flag of the category style last applied; applyCategoryStyle restyles only when the
     * current value differs from this one.
     */
    private var needGrey = false
    /**
     * Position last clicked. onItemSelected skips its focus event, so a click does not also log a
     * focus for the same card. It is not reset between showings.
     */
    private var lastClickedPosition = -1
    /**
     * Ids of the bound cards, rebuilt by collectGidList and sent as text in the return events.
     */
    private val gidList: ArrayList<String> = ArrayList()
    /**
     * Positions already reported with exit_popup_content_show in this showing, so each card is
     * reported once; cleared in onStart.
     */
    private val shownPositions: ArrayList<Int> = ArrayList()

    /**
     * 外部调用是否要继续播放
     * */
    private var resumePlayback = true

    /**
     * Both services are looked up when the dialog is constructed. The anti-addiction controller is
     * handed the event JSON before the leave and show events are logged.
     */
    private val antiAddictionService = PluginServiceLocator.obtainService(AntiAddictionComponents::class.java).getController()

    private val schemaService = PluginServiceLocator.obtainService(UrlOpener::class.java)
    
    /**
     * Returns the listener passed to the constructor. Both button handlers forward to it with
     * their own button as the view, so the view is how it tells exit from back.
     */
    public fun getListener(): View.OnClickListener = listener

    /**
     * rootView is lateinit and set in init, so this must not be called before init runs.
     */
    override fun getAnimationView(): View = rootView

    /**
     * Calls show only when the context is an Activity, x30_j.a accepts it and its window currently
     * has focus; otherwise the call does nothing.
     */
    fun showIfFocused(context: Context) {
        // 退出页显示前再次检查一下是否还在前台
        if (context is Activity && x30_j.a(context)) {
            if (context.hasWindowFocus()) {
                show()
            }
        }
    }

    override fun show() {
        try {
            super.show()
            // Focus starts on the exit button, so pressing OK right after opening activates Exit.
            this.exitButton.requestFocus()
            // Video is paused only when a video context exists and is not released; the dismiss
            // listener is the matching place that resumes it.
            val videoContext = VideoContext.findVideoContext(this.context)
            if (videoContext != null && !videoContext.isReleased) {
                val videoContext2 = VideoContext.findVideoContext(this.context)
                videoContext2?.pause()
            }
            ExitRecDialog.isShowing = true
            // Reset on each show, because an item click clears it to keep the video paused after
            // that showing ends.
            resumePlayback = true
        } catch (e: Exception) {
            // Any exception while showing, including one from super.show, ends the process with
            // status 0 instead of propagating.
            exitProcess(0)
        }
    }

    override fun init() {
        super.init()
        // The dimmed background colour comes from the plugin application resources, not from the
        // dialog context.
        val bg = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_bg_mask_normal_90)
        setDialogBackground(ColorDrawable(bg))
        mStopShowOKPanel = true

        // All views come from layout_dialog_exit; init must run before any other method touches
        // these lateinit fields.
        rootView = findViewById(R.id.exit_container)
        recRecyclerView = findViewById(R.id.ll_rec_content)
        titleView = findViewById(R.id.exit_title)

        arrowLeft1 = findViewById(R.id.arrow_left_1)
        arrowLeft2 = findViewById(R.id.arrow_left_2)
        arrowRight1 = findViewById(R.id.arrow_right_1)
        arrowRight2 = findViewById(R.id.arrow_right_2)
        exitButton = findViewById(R.id.btn_exit)
        backButton = findViewById(R.id.btn_back)

        val appContext = AbsPluginApplication.getInst()
        titleView.text = appContext.resources.getString(R.string.exit_default_title)

        // 初始化RecyclerView和Adapter
        recRecyclerView.setHasFixedSize(true)
        // With a view cache size of 0, off-screen holders are not kept ready for reuse, so cards
        // are rebound when they scroll back in.
        recRecyclerView.setItemViewCacheSize(0)
        recRecyclerView.setFocusOut(false, false, false, true)

        recAdapter = ExitRecAdapter(context)
        // The same two adapter flags are set again in applyCategoryStyle when it builds a
        // replacement adapter; change both places together.
        recAdapter.setFrontHasMore(true)
        recAdapter.setHasMore(false)

        recManager = TvLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The key dispatcher switches centred focus off and back on near the last card.
        recManager.setFocusCenter(true)
        recManager.setKeepScrollCenterInTouchMode(true)
        recRecyclerView.setAdapter(recAdapter)
        recRecyclerView.setLayoutManager(recManager)
        // Focus position 1 is the start value, and the dismiss listener restores it so the next
        // showing starts the same way.
        recRecyclerView.currentFocusPosition = 1

        ViewShakeHelper.setDirectionalKeyListener(exitButton, false, true, true, false)
        exitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val exitClickListener = getListener()
                // The JSON is built on each click, so card type and impr_id reflect the bean bound
                // at click time; both may be null if nothing has loaded.
                val jsonObject = JSONObject()
                JsonUtils2.put(jsonObject, "card_type", cardTypeName)
                JsonUtils2.put(jsonObject, "impr_id", recBean?.imprId)
                antiAddictionService.parseAntiAddictionJson(jsonObject)
                AppLogCompat.onEventV3("exit_popup_leave", jsonObject)
                // Logging happens before the delegate runs, so the event is recorded even if the
                // delegate dismisses the dialog or exits.
                exitClickListener.onClick(exitButton)
            }
        })
        ViewShakeHelper.setDirectionalKeyListener(backButton, false, true, false, true)
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val exitClickListener = getListener()
                // return_methor cancel marks the back button; onBackPressed sends the same event
                // with the value return.
                AppLogCompat.onEventV3("exit_popup_return",
                    "card_type", cardTypeName, "return_methor", "cancel",
                    "gid_list", gidList.toString(), "impr_id", recBean?.imprId)
                exitClickListener.onClick(backButton)
            }
        })

        setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialogInterface: DialogInterface) {
                // Stops a pending Rx request so its callbacks cannot rebind a dismissed dialog.
                subscription?.let { sub ->
                    if (!sub.isUnsubscribed()) {
                        sub.unsubscribe()
                    }
                }
                // Video resumes only when no live stream is playing and no card was clicked during
                // this showing.
                if (!FeedPlayController.isLivePlaying && resumePlayback) {
                    VideoContext.findVideoContext(context)?.play()
                }
                hideArrows()
                setShowing(false)
                recAdapter.clearCovers()
                subscription = null
                // Preload mode has no subscription, so the preloaders are cancelled and told of
                // the dismiss separately. Setting active to false also turns any late preload
                // callback into a no-op.
                ExitRecPreloader.cancelFetch()
                recRecyclerView.currentFocusPosition = 1
                active = false
                ExitDialogPreloader.onDismiss()
            }
        })

        // Runs after the first adapter is attached; applyCategoryStyle may then swap that adapter
        // on the already wired list.
        setupListeners()
        applyCategoryStyle()
    }

    fun setupListeners() {
        recRecyclerView.setOnItemListener(object : CommonRecyclerView.IOnItemListener {
            /**
             * 通过反射读取缓存的host，未缓存时用hook解析并回填
             * */
            private fun parseUriHost(uri: Uri): String? {
                // Off the Hebei channel, or on Android Q and later, the standard getter is used.
                // The field access below is tried only on Hebei before Q, and any exception there
                // falls back to uri.host.
                if (!ChannelUtils.isHebei()) {
                    return uri.host
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return uri.host
                } else {
                    try {
                        val field = uri.javaClass.superclass.getDeclaredField("host")
                        field.isAccessible = true
                        var host: String? = field.get(uri) as String?
                        if ("NOT CACHED" == host) {
                            host = UriHostHook.getHost(uri);
                            field.set(uri, host)
                        }
                        return host
                    } catch (e: Exception) {
                        return uri.host
                    }
                }
            }

            // Pairs with onItemSelected: the holder passed here gets onHide and the selected one
            // gets onShow. Both holders must implement FeedVisibilityListener or the cast throws.
            override fun onItemPreSelected(parent: RecyclerView, itemView: View, pos: Int) {
                val adapter = recRecyclerView.getChildViewHolder(itemView) as FeedVisibilityListener
                adapter.onHide()
            }

            override fun onItemSelected(parent: RecyclerView, itemView: View, pos: Int) {
                val count = recBean?.cellList?.size ?: 0
                // Positions past the bean's cells are ignored, as is every position while no bean
                // is loaded (count 0).
                if (pos >= count) return
                val adapter = recRecyclerView.getChildViewHolder(itemView) as FeedVisibilityListener
                adapter.onShow()
                updateArrows(pos, count)

                if (pos != lastClickedPosition) {
                    reportItemEvent("exit_popup_content_focus", pos)
                }
                // Reports the selected card and the next one as shown, each at most once per
                // showing. Example with count 6: focus on 3 gives show events for 3 and 4 unless
                // they are already listed, while focus on 5 reports only 5 because 6 is out of
                // range.
                if (!shownPositions.contains(pos)) {
                    reportItemEvent("exit_popup_content_show", pos)
                    shownPositions.add(pos)
                }
                val pos2 = pos + 1
                if (!shownPositions.contains(pos2) && pos2 < count) {
                    reportItemEvent("exit_popup_content_show", pos2)
                    shownPositions.add(pos2)
                }
            }

            override fun onItemClick(parent: RecyclerView, itemView: View, pos: Int) {
                val count = recBean?.cellList?.size ?: 0
                if (pos >= count) return

                val cellData = recBean?.cellList?.get(pos)
                cellData?.let { cell ->
                    cell.schema?.let { schema ->
                        resumePlayback = false
                        val extras = Bundle()
                        extras.putString("enter_from", "click_category")
                        extras.putString("category_name", "exit_popup")
                        extras.putString("from_open_api", "true")

                        // The schema is URL-decoded once only to read its host; the undecoded
                        // string is what gets opened.
                        val uri = Uri.parse(Uri.decode(schema))
                        val host = parseUriHost(uri)
                        // Host detail adds except_open_api. Host home dismisses the dialog before
                        // opening and tags impr_type __channel__; any other host is tagged
                        // __lv_channel__.
                        if (host == "detail") {
                            extras.putString("except_open_api", "exitRecDalog")
                        }
                        if ("home" == host) {
                            this@ExitRecDialog.dismiss()
                            extras.putString("impr_type", "__channel__")
                        } else {
                            extras.putString("impr_type", "__lv_channel__")
                        }
                        schemaService.tryOpenUrlWithExtras(this@ExitRecDialog.context, schema, extras)
                    }
                }
                // Recorded even when the cell has no schema, so the click event is still logged
                // and the next focus on this card is not reported.
                lastClickedPosition = pos
                reportItemEvent("exit_popup_content_click", pos)
            }
        })

        // The border listener shakes and consumes left, right and up presses at the list edges,
        // and leaves down presses unconsumed.
        recRecyclerView.setOnBorderListener(ExitRecBorderListener())
        recRecyclerView.setOnDispatchKeyEvent(object : CommonRecyclerView.OnDispatchKeyEvent {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                // Adapter positions are made 1-based, so a value
                // equal to count means the last card. A missing view gives -1 + 1 = 0.
                val nextFocus = FocusFinder.getInstance()
                    .findNextFocus(recRecyclerView as ViewGroup, currentFocus, View.FOCUS_RIGHT)
                val position = recRecyclerView.getChildAdapterPosition(nextFocus) + 1
                val count = recBean?.cellList?.size ?: 0

                // 焦点到达最后一项时取消居中
                if (position != count) {
                    // Example with count 5. Focus on adapter 2 finds the next card at 3 (position
                    // 4) with current 3, so centring is on. Focus on 3 finds next 4, which gives
                    // position 5, so centring is off. On the last card, 4, current is 5, so it
                    // stays off. This runs on every dispatched key, not only right presses,
                    // because the lookup is always rightward.
                    val currentPos = recRecyclerView.getChildAdapterPosition(getCurrentFocus()) + 1
                    val size = recBean?.cellList?.size ?: 0
                    if (currentPos != size) {
                        if (!recManager.isFocusCenter()) {
                            recManager.setFocusCenter(true)
                        }
                    } else {
                        recManager.setFocusCenter(false)
                    }
                } else {
                    recManager.setFocusCenter(false)
                }

                // On the last card the right press shakes the view and is not consumed. Otherwise
                // focus moves by hand, falling back to the current view, and the event is consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Repeats the 1-based check for the current card; in the example above, only
                    // focus on adapter 4 reaches the shake.
                    val currentFocus = getCurrentFocus()
                    val checkPosition = recRecyclerView.getChildAdapterPosition(currentFocus) + 1
                    val checkCount = recBean?.cellList?.size ?: 0

                    if (checkPosition == checkCount) {
                        ViewShakeHelper.shakeHorizontal(currentFocus)
                        return false
                    }

                    if (nextFocus != null) {
                        nextFocus.requestFocus()
                        return true
                    } else {
                        currentFocus.requestFocus()
                        return true
                    }
                }
                return false
            }
        })
    }

    /**
     * Clears the per-showing report state and marks the dialog active before loading, so the load
     * callbacks see active as true.
     */
    override fun onStart() {
        super.onStart()
        gidList.clear()
        shownPositions.clear()
        active = true
        loadRecData()
        AppLogCompat.onEventV3("exit_popup_show_immediately", JSONObject())
    }

    private fun loadRecData() {
        // The title is a placeholder chosen by the personal-recommend setting; bindRecData
        // overwrites it with the bean's title once data arrives.
        if (PersonalRecommendManager.isPersonalRecommend()) {
            val appContext = AbsPluginApplication.getInst()
            titleView.text = appContext.resources.getString(R.string.exit_rec_dialog_default_title_personal)
        } else {
            val appContext = AbsPluginApplication.getInst()
            titleView.text = appContext.resources.getString(R.string.exit_rec_dialog_default_title_not_personal)
        }

        // Only one of the two load paths runs per onStart.
        if (ExitDialogPreloader.isPreloadEnabled) {
            // 预加载模式：使用数据预加载器拉取数据
            ExitDialogPreloader.requestExitRec(object : ExitDialogPreloader.ExitDialogCallback {
                override fun onLoaded(exitRecJson: ExitRecJson) {
                    val data = exitRecJson.data
                    // Unlike the Rx path, this one drops results that arrive after the dialog has
                    // been dismissed.
                    if (data != null && active) {
                        recBean = data
                        updateRecLayout()
                        // Successful data is cached in ExitRecPreloader, which is what both
                        // failure paths fall back to.
                        ExitRecPreloader.setExitRecBean(data)
                        bindRecData()
                    }
                }

                override fun onFailed() {
                    // Falls back only when this dialog has never held a bean. The cached bean may
                    // itself be null, in which case bindRecData just refreshes the adapter.
                    val existing = recBean
                    if (existing == null && active) {
                        recBean = ExitRecPreloader.getExitRecBean()
                        updateRecLayout()
                        bindRecData()
                    }
                }
            })
            return
        }

        // Rx 模式
        subscription = ExitRecPreloader.buildRequest().subscribe(object : Consumer<ExitRecJson> {
            override fun accept(exitRecJson: ExitRecJson) {
                val data = exitRecJson.data
                if (data != null) {
                    recBean = data
                    updateRecLayout()
                    ExitRecPreloader.setExitRecBean(data)
                    bindRecData()
                }
            }
        }, object : Consumer<Throwable> {
            override fun accept(throwable: Throwable) {
                // Same fallback as onFailed, without the active check.
                if (recBean == null) {
                    recBean = ExitRecPreloader.getExitRecBean()
                    updateRecLayout()
                    bindRecData()
                }
            }
        })
    }

    /**
     * With a null bean, only the adapter refresh and reportPopupShow run, and reportPopupShow
     * returns early because the card type is null.
     */
    private fun bindRecData() {
        val bean = recBean
        if (bean != null) {
            recAdapter.setExitRec(bean)
            titleView.text = bean.title

            // cellList 数量 > 3 时显示右箭头
            val size = bean.cellList?.size ?: 0
            // Types 2 to 4 are sized by updateRecLayout to show three cards, so with more cells
            // the right arrows are shown at bind time. This is done for every card type, including
            // 1, which updateArrows later leaves alone.
            if (size > 3) {
                showRightArrows()
            }

            collectGidList()
            // Up to three positions are marked as shown here, so onItemSelected does not report
            // them again.
            reportInitialItems()
        }
        recAdapter.notifyDataSetChanged()
        reportPopupShow()
    }

    /**
     * Sizes the list for the card type: types 2 to 4 fit three cards plus two gaps, and type 1
     * fits one activity card. A null or other type leaves every size at 0, so the list is only its
     * padding. arrowShort is the card height the arrows are centred on.
     */
    private fun updateRecLayout() {
        var widthShort = 0
        var heightShort = 0
        var arrowShort = 0
        when (recBean?.cardType) {
            4 -> {
                widthShort = sCardVerticalWidth * 3 + sMarginLeftRight * 2
                heightShort = sCardVerticalHeightlline
                arrowShort = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_vertical_height_zero_line).toInt()
            }
            3 -> {
                widthShort = sCardHoriWidth * 3 + sMarginLeftRight * 2
                heightShort = sCardHoriHeightMax
                arrowShort = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_horizontal_height_zero_line).toInt()
            }
            2 -> {
                widthShort = sCardHoriWidth * 3 + sMarginLeftRight * 2
                heightShort = sCardHoriHeightMax
                arrowShort = AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_normal_horizontal_height_zero_line).toInt()
            }
            1 -> {
                widthShort = activityCardWidth
                heightShort = activityCardHeight
                arrowShort = heightShort
            }
        }

        val layoutParams = recRecyclerView.getLayoutParams()
        if (layoutParams != null) {
            // 18dp of padding is added on each side. Example for type 1: a 426dp by 240dp card
            // gives a list of 462dp by 276dp, converted to px.
            layoutParams.width = widthShort + contentPadding * 2
            layoutParams.height = heightShort + contentPadding * 2
        }
        recRecyclerView.requestLayout()
        updateArrowMargins(arrowShort)
    }

    private fun updateArrowMargins(dim: Int) {
        // Centres a 24dp span on the card's midline below the 18dp padding. Example for type 1
        // with dim 240dp: 18 + 120 - 12 = 126dp of top margin. Integer division drops a half pixel
        // when dim is odd.
        val marginTop = VUIUtils.dp2px(18.0f) + dim / 2 - VUIUtils.dp2px(24.0f) / 2

        val layoutParams = arrowLeft2.getLayoutParams()
        // Params that are not ConstraintLayout params are left unchanged.
        if (layoutParams is ConstraintLayout.LayoutParams) {
            layoutParams.topMargin = marginTop
        }

        val layoutParams2 = arrowLeft1.getLayoutParams()
        if (layoutParams2 is ConstraintLayout.LayoutParams) {
            layoutParams2.topMargin = marginTop
        }

        val layoutParams3 = arrowRight1.getLayoutParams()
        if (layoutParams3 is ConstraintLayout.LayoutParams) {
            layoutParams3.topMargin = marginTop
        }

        val layoutParams4 = arrowRight2.getLayoutParams()
        if (layoutParams4 is ConstraintLayout.LayoutParams) {
            layoutParams4.topMargin = marginTop
        }
    }

    /**
     * Only applies with more than three cards and a type other than 1. Example with count 6:
     * positions 0 and 1 show right arrows, 4 and 5 show left arrows, and 2 and 3 show one arrow on
     * each side. Hidden arrows are INVISIBLE rather than GONE, so the layout space is kept.
     */
    private fun updateArrows(pos: Int, count: Int) {
        if (count > 3) {
            val type = recBean?.cardType
            if (type == null || type != 1) {
                if (pos == 0 || pos == 1) {
                    showRightArrows()
                }
                val diff = count - pos
                // Example with count 4: positions 0 and 1 show the right arrows and 2 and 3 show
                // the left arrows. The middle branch never matches, since no position is above 1
                // and below 2.
                if (diff == 1 || diff == 2) {
                    UIUtils.setViewVisibility(arrowLeft1, View.VISIBLE)
                    UIUtils.setViewVisibility(arrowLeft2, View.VISIBLE)
                    UIUtils.setViewVisibility(arrowRight1, View.INVISIBLE)
                    UIUtils.setViewVisibility(arrowRight2, View.INVISIBLE)
                }
                if (pos > 1 && pos < count - 2) {
                    UIUtils.setViewVisibility(arrowLeft1, View.VISIBLE)
                    UIUtils.setViewVisibility(arrowRight1, View.VISIBLE)
                    UIUtils.setViewVisibility(arrowLeft2, View.INVISIBLE)
                    UIUtils.setViewVisibility(arrowRight2, View.INVISIBLE)
                }
            }
        }
    }

    /**
     * Makes the right pair visible and the left pair invisible; used at bind time and at the first
     * two positions.
     */
    private fun showRightArrows() {
        UIUtils.setViewVisibility(arrowLeft1, View.INVISIBLE)
        UIUtils.setViewVisibility(arrowLeft2, View.INVISIBLE)
        UIUtils.setViewVisibility(arrowRight1, View.VISIBLE)
        UIUtils.setViewVisibility(arrowRight2, View.VISIBLE)
    }

    /**
     * Called on dismiss, so the next showing starts without arrows until data is bound.
     */
    private fun hideArrows() {
        UIUtils.setViewVisibility(arrowLeft1, View.INVISIBLE)
        UIUtils.setViewVisibility(arrowLeft2, View.INVISIBLE)
        UIUtils.setViewVisibility(arrowRight1, View.INVISIBLE)
        UIUtils.setViewVisibility(arrowRight2, View.INVISIBLE)
    }

    /**
     * Maps the card type to the name sent with the events. An unknown or null type returns before
     * logging and leaves cardTypeName as it was.
     */
    private fun reportPopupShow() {
        when (recBean?.cardType) {
            1 -> cardTypeName = "activity"
            2 -> cardTypeName = "long_video"
            3 -> cardTypeName = "mid_video"
            4 -> cardTypeName = "small_video"
            else -> return
        }
        val jsonObject = JSONObject()
        JsonUtils2.put(jsonObject, "card_type", cardTypeName)
        JsonUtils2.put(jsonObject, "num", recBean?.cellList?.size.toString() + "")
        JsonUtils2.put(jsonObject, "impr_id", recBean?.imprId)
        antiAddictionService.parseAntiAddictionJson( jsonObject)
        AppLogCompat.onEventV3("exit_popup_show", jsonObject)
    }

    /**
     * Logs one card event. Out-of-range positions and cells whose type is not 1 or 2 are skipped.
     * rank is 1-based, so position 0 is sent as rank 1, and missing ids are sent as empty strings.
     */
    private fun reportItemEvent(type: String, pos: Int) {
        val count = recBean?.cellList?.size ?: 0
        if (pos >= count) return
        val cellData = recBean?.cellList?.get(pos)

        var recommendType: String? = null
        when (cellData?.type) {
            1 -> recommendType = "recommend"
            2 -> recommendType = "operate"
            else -> return
        }
        var title = cellData?.title
        // Activity cards (card type 1) report the bean's title instead of the cell's.
        if (1 == recBean?.cardType) {
            title = recBean?.title
        }
        AppLogCompat.onEventV3(type,
            "card_type", cardTypeName,
            "recommend_type", recommendType,
            "title", title,
            "rank", (pos + 1).toString(),
            "group_id", cellData?.groupId?.toString() ?: "",
            "album_id", cellData?.albumId?.toString() ?: "",
            "episode_id", cellData?.episodeId?.toString() ?: "",
            "impr_id", recBean?.imprId,
            "log_pb", cellData?.logPb)
    }

    /**
     * Ids depend on the card type: types 1 and 2 take episodeId, else albumId, and types 3 and 4
     * take groupId. Null cells and null ids are skipped. Any other type returns at the first
     * non-null cell, leaving the list empty.
     */
    private fun collectGidList() {
        gidList.clear()
        val cellList = recBean?.cellList ?: return
        for (item in cellList) {
            if (item == null) continue
            val type = recBean?.cardType
            if (type != 1 && type != 2) {
                if (type != 3 && type != 4) return
                val groupId = item.groupId
                if (groupId != null) {
                    gidList.add(groupId.toString())
                }
                continue
            }
            val id = item.episodeId ?: item.albumId
            if (id != null) {
                gidList.add(id.toString())
            }
        }
    }

    /**
     * Reports positions 0 to 2, or fewer when the bean is smaller; for example, two cells report 0
     * and 1.
     */
    private fun reportInitialItems() {
        val size = recBean?.cellList?.size ?: 0
        val endIndex = minOf(size, 3)
        for (i in 0 until endIndex) {
            reportItemEvent("exit_popup_content_show", i)
            shownPositions.add(i)
        }
    }

    /**
     * The return event is logged after the base back handling runs, with the same fields as the
     * back button but return_methor set to return.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AppLogCompat.onEventV3("exit_popup_return",
            "card_type", cardTypeName,
            "return_methor", "return",
            "gid_list", gidList.toString(),
            "impr_id", recBean?.imprId)
    }

    fun applyCategoryStyle() {
        // Styles the buttons from the selected home category. It runs only when the category has
        // no UI config or its needGrey differs from the last applied value; with no config,
        // needGrey is reset to false and nothing is restyled.
        val selectedIndex = HomeCategoryManager.getSelectedIndex()
        val bean = HomeCategoryManager.getCategoryAt(selectedIndex)
        val uiConf = bean?.categoryUiConf
        if (uiConf == null || needGrey != uiConf.needGrey) {
            needGrey = bean?.categoryUiConf?.needGrey ?: false
            val cat = bean
            if (cat != null) {
                val conf = cat.categoryUiConf
                if (conf != null) {
                    ChannelStyleUtils.applyButtonBg(conf, exitButton, VUIUtils.dp2px(6.0f))
                    ChannelStyleUtils.applyButtonBg(conf, backButton, VUIUtils.dp2px(6.0f))
                    // A new adapter replaces the old one with the same flags; the item, border and
                    // key listeners are set on the list, so they stay attached.
                    recAdapter = ExitRecAdapter(context)
                    recAdapter.setFrontHasMore(true)
                    recAdapter.setHasMore(false)
                    recRecyclerView.setAdapter(recAdapter)
                }
            }
        }
    }

    override fun getLayout(): Int = R.layout.layout_dialog_exit
}
