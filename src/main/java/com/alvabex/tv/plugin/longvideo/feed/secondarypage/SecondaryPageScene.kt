/*
 * Shows a themed secondary page of long-video blocks: it reads page_id, category_name and block_id
 * from intent extras, asks the presenter for page data, and builds its views once the first result
 * arrives. Data flows from loadPage to the presenter, then back through onSecondaryPageLoaded into
 * appendPageData, and on the first result into initViews. Load errors come back through
 * onDetailEvent. Keyboard focus is withheld from the whole view tree while views are built,
 * scrolled or the page is paused, and is released later by delayed posts, an animation end
 * listener or onResume. onIntentUpdated resets this state and reloads the page for new extras.
 */
package com.alvabex.tv.plugin.longvideo.feed.secondarypage

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.longvideo.log.LongVideoConfig
import com.alvabex.tv.plugin.common.business.longvideo.log.SecondaryPageLogParams
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.CoverListBean
import com.alvabex.tv.plugin.library.common.model.RefreshTokenJson
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout
import com.alvabex.tv.plugin.library.common.ui.animation.EaseInterpolator
import com.alvabex.tv.plugin.library.common.ui.span.HintTextFactory
import com.alvabex.tv.plugin.library.common.utility.AlbumTextHelper
import com.alvabex.tv.plugin.library.common.widget.ActionButton
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.EmptyView
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener
import com.alvabex.tv.plugin.longvideo.base.view.LVFeedRecyclerView
import com.alvabex.tv.plugin.longvideo.detail.adapter.DetailBlockAdapter
import com.alvabex.tv.plugin.longvideo.feed.manager.LVFeedLayoutManager
import com.alvabex.tv.plugin.longvideo.utils.FocusedChildDrawingOrder
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.detail.listener.DetailListener
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.ss.ttvideoengine.utils.Error

/**
 * Scene that is both the item-action listener handed to the block adapter and the detail listener
 * carrying load callbacks; most DetailListener progress and token callbacks are left empty.
 */
class SecondaryPageScene : TvBaseScene(), ItemActionListener, DetailListener {
    override fun getPriority(): Int = 29
    override fun onPlayProgress(currentPosition: Int, videoDuration: Int) {}
    override fun onTokenRefreshed(response: RefreshTokenJson, videoId: String) {}
    override fun onDetailError(error: Error) {}
    override fun onDetailEvent(
        bizType: Int,
        code: Int,
        detailDesc: String,
        bizId: Long
    ) {
        // A code equal to the first-load refresh type gets the full-screen retry view; any other
        // code only reveals the footer tip, so content already shown stays in place.
        if (code == LongVideoConfig.refreshTypeFirst) {
            showErrorState(true)
        } else {
            showBottomTip()
        }
        // firstLoad is still true until a first load succeeds, so the error event is logged only
        // for failures before the page has been built.
        if(firstLoad) {
            AppLogCompat.onEventV3("theme_page_error", SecondaryPageLogParams.buildErrorParams(SecondaryPageResponse(pageId, pageTitle, pageType, categoryName), detailDesc))
        }
    }

    /**
     * Built with this scene as its argument; loadPage asks it for data and onDestroy stops its
     * playback.
     */
    private val presenter: SecondaryPagePresenter = SecondaryPagePresenter(this)
    /**
     * The lateinit views below are assigned in onCreateView or initViews; pageTitleTv and bgImg
     * are assigned only when the page has a title or background images, so code that can run
     * earlier checks isInitialized first.
     */
    private lateinit var root: View
    private lateinit var recyclerView: LVFeedRecyclerView
    private lateinit var pageData: SecondaryPageResponse
    private lateinit var adapter: DetailBlockAdapter
    private lateinit var layoutManager: LVFeedLayoutManager
    private lateinit var placeLayout: PlaceLayout
    private lateinit var emptyView: EmptyView
    private lateinit var pageTitleTv: TextView
    private lateinit var bottomMaskView: View
    private lateinit var titleMaskView: View
    private lateinit var bgImg: AsyncImageView
    private lateinit var topEmptyView: View
    /**
     * Nullable so hideAllViews can pass it to setViewVisibility before initViews has looked it up.
     */
    private var collectionButton: LottieCommonButton? = null
    private var cellOffset: Int = 0
    private var pageId: Long = 0
    private var blockId: Long = 0
    /**
     * Set once the background image has loaded and the transparent header occupies position 0,
     * which shifts every block down by one; onIntentUpdated resets it.
     */
    private var headerAdded = false
    /**
     * True from the start of a first-type load until its result arrives; while true, the next
     * loaded result rebuilds the views.
     */
    private var firstLoad: Boolean = true
    /**
     * Makes the fade listener skip its first scroll callback: the first call only clears the flag,
     * and every later downward scroll (dy > 0) turns the fading edge back on.
     */
    private var scrollFlag = true
    /**
     * Fixed page type sent with every presenter request and log event.
     */
    private val pageType = 1
    private var pageTitle = ""
    private var categoryName = ""
    override fun getCategory(): String {
        return categoryName
    }

    override fun getLabel(): String {
        return categoryName
    }
    /**
     * Root background as it was before the first gradient replaced it; hideAllViews puts it back
     * when the page is reset.
     */
    private var originalBackground: Drawable? = null
    /**
     * Every cell loaded so far for the current page; it is handed to the adapter in
     * initRecyclerView and emptied when a new intent arrives.
     */
    private val cellList = ArrayList<BlockCells>()
    private var bottomTipView: TextView? = null
    /**
     * Last key code seen by the root's dispatch listener, key-up events included; onPause and
     * onResume check it for Enter or Space.
     */
    private var lastKeyCode = 0
    private val fadeScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (!scrollFlag && dy > 0) {
                restoreFadingEdge()
            }
            scrollFlag = false
        }
    }
    /**
     * page_id and block_id come in as strings and are turned into numbers with toLong, so the
     * extras must hold numeric text or the call throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getActivity()?.intent?.extras?.let {
            pageId = it.getString("page_id", "0").toLong()
            categoryName = it.getString("category_name", "")
            blockId = it.getString("block_id", "0").toLong()
        }
        // The title is still unknown at this point, so the enter event is logged with an empty
        // title.
        AppLogCompat.onEventV3(
            "enter_theme_page",
            SecondaryPageLogParams.buildPageParams(
                SecondaryPageResponse(
                    pageId,
                    "",
                    pageType,
                    categoryName
                )
            )
        )
    }

    /**
     * Reuses this scene for a new page. It returns without changes when the intent has no extras;
     * otherwise it clears the old list children, cells and flags, reads the new ids, hides the old
     * content and starts a first-type load, whose result runs initViews again because firstLoad is
     * reset here.
     */
    fun onIntentUpdated(intent: Intent?) {
        intent?.let {
            val args = it.extras ?: return

            if (::recyclerView.isInitialized) {
                recyclerView.removeAllViews()
            }
            headerAdded = false
            firstLoad = true

            if (::pageData.isInitialized) {
                pageData.blockList.clear()
            }
            cellList.clear()
            pageId = args.getString("page_id", "0").toLong()
            categoryName = args.getString("category_name", "")
            blockId = args.getString("block_id", "0").toLong()


            // Hides the old content until the new page's first result arrives and initViews shows
            // the views again.
            hideAllViews()

            loadPage(LongVideoConfig.refreshTypeFirst)
            AppLogCompat.onEventV3(
                "enter_theme_page",
                SecondaryPageLogParams.buildPageParams(
                    SecondaryPageResponse(
                        pageId,
                        "",
                        pageType,
                        categoryName
                    )
                )
            )
        }
    }

    /**
     * Each view is checked with isInitialized because a page that never loaded, or had no title or
     * background, leaves some views unassigned. Root is set by then, since originalBackground is
     * only filled after a gradient was applied to root.
     */
    private fun hideAllViews() {
        if (::bgImg.isInitialized) {
            UIUtils.setViewVisibility(bgImg, View.GONE)
        }
        UIUtils.setViewVisibility(collectionButton, View.GONE)
        if (::titleMaskView.isInitialized) {
            UIUtils.setViewVisibility(titleMaskView, View.GONE)
        }
        if (::pageTitleTv.isInitialized) {
            UIUtils.setViewVisibility(pageTitleTv, View.GONE)
        }
        if (::bottomMaskView.isInitialized) {
            UIUtils.setViewVisibility(bottomMaskView, View.GONE)
        }
        if (::recyclerView.isInitialized) {
            UIUtils.setViewVisibility(recyclerView, View.GONE)
        }
        if (::placeLayout.isInitialized) {
            UIUtils.setViewVisibility(placeLayout, View.GONE)
        }
        if (::emptyView.isInitialized) {
            UIUtils.setViewVisibility(emptyView, View.GONE)
        }
        originalBackground?.let { bg ->
            root.background = bg
        }
    }


    override fun getUiConf(): ChannelUiConf? {
        return null
    }

    override fun getPageName(): String? {
        return null
    }

    /**
     * Only the loading placeholder and the retry view are wired here; the rest of the UI waits for
     * data in initViews. The retry button starts another first-type load and hides itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.scene_secondary_page_lv, container, false)
        placeLayout = root.findViewById(R.id.loading_progress)
        emptyView = root.findViewById(R.id.empty_view)
        emptyView.setIconAndText(R.drawable.retry, R.string.err_network_load)
        emptyView.emptyBtn.setOnClickListener {
            loadPage(LongVideoConfig.refreshTypeFirst)
            emptyView.visibility = View.GONE
        }
        loadPage(LongVideoConfig.refreshTypeFirst)
        return root
    }

    /**
     * Runs once per first load, after appendPageData has stored pageData. Focus is blocked for the
     * whole tree while views are set up and released 200 ms later by the post in initRecyclerView.
     */
    private fun initViews() {
        (root as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        recyclerView = root.findViewById<View>(R.id.lv_recycler_view) as LVFeedRecyclerView
        UIUtils.setViewVisibility(recyclerView, View.VISIBLE)
        recyclerView.setFadingEdgeEnable(false)
        recyclerView.setChildDrawingOrderCallback(FocusedChildDrawingOrder(recyclerView))
        // With an empty title the text view is left unassigned and stays hidden.
        if (pageData.pageTitle.isNotEmpty()) {
            pageTitleTv = root.findViewById<View>(R.id.page_title_tv) as TextView
            val textPaint = pageTitleTv.paint
            textPaint.isFakeBoldText = true
            pageTitleTv.text = pageData.pageTitle
            pageTitle = pageData.pageTitle
            UIUtils.setViewVisibility(pageTitleTv, View.VISIBLE)
        }

        // Back/Escape first returns focus to the top item; only a second press leaves the page
        (root as? TvKeyEventRelativeLayout)?.setOnDispatchKeyEvent(object :
            TvKeyEventRelativeLayout.KeyEventListener {
            override fun dispatch(keyEvent: KeyEvent): Boolean {
                // Recorded before any filtering, so onPause sees the most recent key of any kind.
                lastKeyCode = keyEvent.keyCode
                if ((keyEvent.keyCode == KeyEvent.KEYCODE_BACK || keyEvent.keyCode == KeyEvent.KEYCODE_ESCAPE)
                    && keyEvent.action == KeyEvent.ACTION_DOWN
                ) {
                    val bgImgList = pageData.pageUIConfig?.bgImg
                    val hasHeaderView = !bgImgList.isNullOrEmpty() && headerAdded
                    // Example: one background image and the header already added puts the first
                    // block at position 1, so Back targets 1; with no header it targets 0.
                    val targetPosition = if (hasHeaderView) 1 else 0
                    // Returning false leaves the key unconsumed, so a Back press while the target
                    // item already has focus falls through to the default handling.
                    if (recyclerView.hasFocus() && recyclerView.curFocusPosition == targetPosition) return false

                    (root as? ViewGroup)?.let {
                        // Blocking descendants first keeps focus from jumping to some other child
                        // while the list clears focus and scrolls.
                        it.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    }

                    recyclerView.scrollToPosition(targetPosition)
                    recyclerView.clearFocus()
                    recyclerView.setCurrentFocusPosition(targetPosition)

                    // After 200 ms focus is allowed again and the list takes it back at the target
                    // position.
                    recyclerView.postDelayed({
                        (root as? ViewGroup)?.let {
                            it.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                        }
                        recyclerView.requestFocus()
                    }, 200)

                    return true
                }
                return false
            }
        })
        // Order matters: the bottom tip is added as a footer of the list, so initRecyclerView must
        // run first, and both masks must be looked up before loadBgImage, whose callback shows
        // them.
        initCollectionButton()
        initRecyclerView()
        initBottomTip()
        titleMaskView = root.findViewById(R.id.view_title_mask)
        bottomMaskView = root.findViewById(R.id.view_bottom_mask)
        pageData.pageUIConfig?.bgImg?.let { coverList ->
            if (coverList.isNotEmpty()) {
                bgImg = root.findViewById(R.id.aiv_bg)
                UIUtils.setViewVisibility(bgImg, View.VISIBLE)
                // Only the first cover in the list is used for the background.
                val coverInfo = coverList[0] as CoverListBean
                loadBgImage(bgImg, coverInfo.url)
            }
        }
        // Runs after the background image is requested, so a page can have both an image view and
        // a gradient behind it.
        applyGradientBackground()
    }


    /**
     * The button is shown only when the page allows favoriting. Bit 0 of interactionStatus sets
     * both its activated state and which of the two label strings it shows. A click logs the event
     * and passes pageId and the button to the stream action service.
     */
    private fun initCollectionButton() {
        collectionButton = root.findViewById(R.id.btn_collection)
        collectionButton?.setAnimation(R.raw.lottie_collection)
        collectionButton?.background = makeCustomButtonSelector()
        collectionButton?.setZoomInScale(1f, 1f)
        collectionButton?.setZoomOutScale(1f, 1f)
        if (pageData.pageUIConfig?.isAllowCollect == true) {
            collectionButton?.isActivated = AlbumTextHelper.hasBit(pageData.interactionStatus, 0)
            collectionButton?.setDescString(if (AlbumTextHelper.hasBit(pageData.interactionStatus, 0)) {
                resources.getString(R.string.secondary_page_already_fav)
            } else {
                resources.getString(R.string.secondary_page_fav)
            })
            UIUtils.setViewVisibility(collectionButton, View.VISIBLE)
            AppLogCompat.onEventV3("show_theme_page_favorite", SecondaryPageLogParams.buildPageBaseParams(SecondaryPageResponse(pageId, pageTitle, pageType, categoryName)))
            collectionButton!!.setOnClickListener {
                AppLogCompat.onEventV3("click_theme_page_favorite", SecondaryPageLogParams.buildPageLogParams(SecondaryPageResponse(pageId, pageTitle, pageType, categoryName)))
                PluginServiceLocator.obtainService(ActionComponents::class.java).getStreamActionService()
                        .bindLongCallback(pageId, collectionButton as ActionButton?)
            }
        } else {
            UIUtils.setViewVisibility(collectionButton, View.GONE)
        }
    }


    /**
     * Prefetch is turned off and loading more starts three items before the end. Each load-more
     * request uses the non-first refresh type, so loadPage continues from the stored offset.
     */
    private fun initRecyclerView() {
        layoutManager = LVFeedLayoutManager(getActivity() as Context?, RecyclerView.VERTICAL, false)
        layoutManager.setFocusScrollEnabled(true)
        layoutManager.setItemPrefetchEnabled(false)
        layoutManager.setRecyclerView(recyclerView)

        recyclerView.layoutManager = layoutManager
        recyclerView.setLoadMoreBeforehandCount(3)
        recyclerView.setOnLoadMoreListener(object : LVFeedRecyclerView.LoadMoreListener {
            override fun onLoadMore(): Boolean {
                loadPage(RefreshType.loadMoreOrdinal)
                return false
            }
        })
        recyclerView.setOnFocusePositionChangeListener(object : LVFeedRecyclerView.FocusPositionListener{
            override fun onFocusPositionChanged(position: Int) {
                // Position 1 with background images shows the background, position 0 leaves it
                // unchanged, and any other position hides it. For example, moving focus to
                // position 3 hides the image and masks and reapplies the gradient.
                val bgImgList = pageData.pageUIConfig?.bgImg
                when {
                    position == 1 && !bgImgList.isNullOrEmpty() -> applyBgVisibility(true)
                    position == 0 -> {}
                    else -> applyBgVisibility(false)
                }
                when {
                    // The fading edge is switched off only near the top; the scroll listener
                    // switches it back on for later downward scrolls.
                    position == 1 && !bgImgList.isNullOrEmpty() -> recyclerView.setFadingEdgeEnable(false)
                    position == 0 -> recyclerView.setFadingEdgeEnable(false)
                }

            }
        })
        recyclerView.setOnBorderListener(object : LVFeedRecyclerView.BorderListener {
            override fun onBorderKey(keyEvent: KeyEvent, direction: Int, rv: RecyclerView?): Boolean {
                // On a page with background images every Up key at the border is consumed. Focus
                // goes to the favorite button only if the button is visible and the first visible
                // item is position 0; otherwise the key does nothing. On pages without images the
                // key is left unconsumed.
                if (!pageData.pageUIConfig?.bgImg.isNullOrEmpty() &&
                    keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_UP &&
                    keyEvent.action == KeyEvent.ACTION_DOWN) {
                    val button = collectionButton
                    if (button != null && button.visibility == View.VISIBLE &&
                        layoutManager.findFirstVisibleItemPosition() == 0) {
                        collectionButton!!.requestFocus()
                    }
                    return true
                }
                return false
            }
        })
        // initRecyclerView runs again for each new intent, so removing the listener before adding
        // it keeps it registered only once.
        recyclerView.removeOnScrollListener(fadeScrollListener)
        recyclerView.addOnScrollListener(fadeScrollListener)
        adapter = DetailBlockAdapter(
            getActivity(),
            recyclerView,
            categoryName,
            this
        )
        recyclerView.adapter = adapter
        // cellList was already filled by appendPageData before initViews ran, so the first page of
        // cells appears straight away.
        adapter.setItems(cellList)
        // Lifts the focus block set at the start of initViews and gives the list focus after 200
        // ms.
        recyclerView.postDelayed({
            (root as? ViewGroup)?.let {
                it.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            }
            recyclerView.requestFocus()
        }, 200)
    }

    /**
     * Turns the fading edge back on with a length of 60, using the second of the four edge flags.
     * It does nothing if the list has not been built yet.
     */
    private fun restoreFadingEdge() {
        if (::recyclerView.isInitialized) {
            recyclerView.setFadingEdgeEnable(true)
            recyclerView.setFadingEdges(false, true, false, false)
            recyclerView.setFadingEdgeLength(60)
        }
    }

    /**
     * A first-type load always asks from offset 0 and sets firstLoad so the result rebuilds the
     * views. Any other type continues from the offset of the last stored response, or 0 before any
     * response. Example: if the last response reported offset 20, load-more asks from 20.
     */
    private fun loadPage(type: Int) {
        val offset = if (!::pageData.isInitialized) {
            0
        } else {
            pageData.offset
        }
        val realOffset = if (type == LongVideoConfig.refreshTypeFirst) {
            firstLoad = true
            0
        } else offset
        presenter.getSecondaryPageData(
            pageId,
            pageType,
            realOffset,
            -1L,
            type,
            SecondaryPagePresenter.getPageTypeRefresh()
        )
    }

    /**
     * Hides the loader and stores the data before initViews, because initViews reads
     * this.pageData.
     */
    override fun onSecondaryPageLoaded(pageData: SecondaryPageResponse, refreshType: Int) {
        onDetailVisibilityChanged(false)
        appendPageData(pageData, refreshType)
        if (firstLoad) {
            firstLoad = false
            initViews()
        }
    }

    override fun onSecondaryPageUpdated(secondaryPageResponse: SecondaryPageResponse, i: Int) {
    }

    /**
     * A first response or a first-type refresh replaces the stored page outright. A later page
     * updates the offset, adds its cells to the stored list and pushes them to the adapter, which
     * exists by then because load-more is only wired up in initRecyclerView. Example: 10 cells,
     * then 8 more, leaves 18 in both the stored list and cellList.
     */
    private fun appendPageData(pageData: SecondaryPageResponse, refreshType: Int) {
        if (!::pageData.isInitialized || refreshType == LongVideoConfig.refreshTypeFirst) {
            this.pageData = pageData
            this.pageData.offset = pageData.offset
        } else {
            this.pageData.offset = pageData.offset
            this.pageData.blockCellRefList.addAll(pageData.blockCellRefList)
            adapter.appendItems(pageData.blockCellRefList)
        }
        this.cellList.addAll(pageData.blockCellRefList)
        cellOffset = this.pageData.cellOffset
    }

    /**
     * Shows and animates the loading placeholder, or stops and hides it.
     */
    override fun onDetailVisibilityChanged(visible: Boolean) {
        placeLayout.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            placeLayout.startLoading()
        } else {
            placeLayout.stopLoading()
        }
    }

    /**
     * Also hides the loader and makes sure the retry button is shown, so a failed load always
     * leaves a way to try again.
     */
    private fun showErrorState(visible: Boolean) {
        onDetailVisibilityChanged(false)
        emptyView.showButton()
        emptyView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Loads the header background with Fresco. An empty URL skips the load, and a failed load is
     * ignored, so no header is added.
     */
    private fun loadBgImage(view: AsyncImageView, url: String?) {
        if (url.isNullOrEmpty()) return
        val requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))

        val controllerListener = object : BaseControllerListener<ImageInfo>() {
            override fun onFailure(id: String?, throwable: Throwable?) {}

            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                showImage(id, imageInfo, animatable)
            }

            fun showImage(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                // The image can arrive after the scene has lost its activity; then nothing is
                // changed.
                if (getActivity() == null) return

                headerAdded = true
                // The 168.5 dp transparent, non-focusable header is added only when the list has
                // none yet, so repeated image loads do not stack headers.
                if (recyclerView.headerViewsCount == 0) {
                    topEmptyView = View(getActivity())
                    topEmptyView.isFocusable = false
                    topEmptyView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                    topEmptyView.layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        VUIUtils.dp2px(168.5f)
                    )
                    UIUtils.setViewVisibility(topEmptyView, View.VISIBLE)
                    recyclerView.addHeaderView(topEmptyView)
                }
                // Checked once, before the animation: the list scrolls back toward the top during
                // the 300 ms animation only if focus was on position 0 when the image arrived.
                val needUpdate = recyclerView.curFocusPosition == 0
                val animator = ValueAnimator.ofInt(0, VUIUtils.dp2px(168.5f))
                animator.setDuration(300)
                animator.interpolator = EaseInterpolator(EaseInterpolator.OUT)
                animator.addUpdateListener { animation ->
                    if (needUpdate) {
                        recyclerView.scrollBy(0, -(animation.animatedValue as Int))
                    }
                }
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    // When the animation ends, descendant focus is allowed again and the list
                    // regains focus.
                    override fun onAnimationEnd(animation: Animator) {
                        (root as? ViewGroup)?.let {
                            it.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                        }
                        recyclerView.requestFocus()
                    }
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                bottomMaskView.visibility = View.VISIBLE
                // The title mask appears only when a title is shown and focus is at the top; the
                // favorite button is then brought to the front so the mask does not cover it.
                if (::pageTitleTv.isInitialized && pageTitleTv.visibility == View.VISIBLE && recyclerView.curFocusPosition == 0) {
                    titleMaskView.visibility = View.VISIBLE
                    collectionButton?.bringToFront()
                }
                animator.start()
            }
        }

        // setOldController hands the view's current controller to the builder so Fresco can reuse
        // it.
        val controller = Fresco.newDraweeControllerBuilder()
            .setControllerListener(controllerListener)
            .setImageRequest(requestBuilder.build())
            .setOldController(view.controller)
            .build()

        view.controller = controller
    }
    /**
     * Both colors must be set; each one goes through Color.parseColor, which throws on text it
     * cannot parse. The first root background is saved only once, so calling this again does not
     * save a gradient in its place.
     */
    private fun applyGradientBackground() {
        if (!TextUtils.isEmpty(pageData.pageUIConfig?.bgColorFrom) && !TextUtils.isEmpty(
                pageData.pageUIConfig?.bgColorTo
            )
        ) {
            val colors = intArrayOf(
                Color.parseColor(pageData.pageUIConfig!!.bgColorFrom),
                Color.parseColor(pageData.pageUIConfig!!.bgColorTo)
            )
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
            if (originalBackground == null) {
                originalBackground = root.background
            }
            root.background = gradientDrawable
        }
    }

    /**
     * Built once per scene, hidden at first, and added as the list footer. showBottomTip reveals
     * it later.
     */
    private fun initBottomTip() {
        if (bottomTipView == null) {
            bottomTipView = TextView(getSceneContext()).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setPadding(0, VUIUtils.dp2px(6f), 0, VUIUtils.dp2px(44f))
                gravity = Gravity.CENTER
                textSize = 15f
                setTextColor(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.white_50
                    )
                )
                text = HintTextFactory.instance.backToTopHint()
                UIUtils.setViewVisibility(this, View.GONE)
            }
            bottomTipView?.let { recyclerView.addFooterView(it) }
        }
    }

    /**
     * Does nothing until initBottomTip has run.
     */
    fun showBottomTip() {
        bottomTipView?.let { UIUtils.setViewVisibility(it, View.VISIBLE) }
    }


    /**
     * The non-empty image list check also ensures bgImg is assigned, because initViews assigns it
     * under the same condition. The visibility checks skip work when the state does not change.
     * Hiding the background reapplies the gradient.
     */
    private fun applyBgVisibility(visible: Boolean) {
        val bgImgList = pageData.pageUIConfig?.bgImg
        if (!bgImgList.isNullOrEmpty()) {
            if (visible) {
                if (bgImg.visibility != View.VISIBLE) {
                    UIUtils.setViewVisibility(bgImg, View.VISIBLE)
                    UIUtils.setViewVisibility(bottomMaskView, View.VISIBLE)
                    UIUtils.setViewVisibility(titleMaskView, View.VISIBLE)
                    collectionButton?.takeIf { it.visibility == View.VISIBLE }?.bringToFront()
                }
            } else {
                if (bgImg.visibility == View.VISIBLE) {
                    UIUtils.setViewVisibility(bgImg, View.GONE)
                    UIUtils.setViewVisibility(bottomMaskView, View.GONE)
                    UIUtils.setViewVisibility(titleMaskView, View.GONE)
                    applyGradientBackground()
                }
            }
        }
    }

    override fun onDestroy() {
        // Playback is stopped before the base scene tears down.
        presenter.stopPlayback()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // If Enter or Space was the last key before the pause, onPause blocked descendant focus;
        // here the block is lifted and the key code cleared so the next pause starts fresh.
        if (lastKeyCode == KeyEvent.KEYCODE_ENTER || lastKeyCode == KeyEvent.KEYCODE_SPACE) {
            (root as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            lastKeyCode = 0
        }
        // The list takes focus on every resume once it has been built.
        if (::recyclerView.isInitialized) {
            recyclerView.requestFocus()
        }
    }

    override fun onPause() {
        super.onPause()
        // Blocks descendant focus while paused, but only when the last key was Enter or Space;
        // onResume undoes this.
        if (lastKeyCode == KeyEvent.KEYCODE_ENTER || lastKeyCode == KeyEvent.KEYCODE_SPACE) {
            (root as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
    }
}
