/*
 * A TV search-result card shows one author's row of at most five small videos. When a settings
 * flag allows it, the row starts with an author info tile and a go-to-author button below it; the
 * flag is read once at construction. bindData fills the tile, the adapter and the show log, and
 * setCardParentView must be called for focus, click, navigation and logging to reach the parent
 * callback. The focus listeners send the focused element's vertical screen center to the parent
 * and start or stop SearchTimer stay timing. The key and border handlers redirect D-pad moves, and
 * requestFocus picks the list or the button, whichever is nearer the screen's vertical center.
 */
package com.alvabex.tv.plugin.search.presentation.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.TvKeyEventLinearLayout
import com.alvabex.tv.plugin.search.data.SearchAuthorBean
import com.alvabex.tv.plugin.search.data.SingleAuthorSmallCardBean
import com.alvabex.tv.plugin.search.presentation.adapter.SmallVideoAdapter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback
import com.alvabex.tv.plugin.search.presentation.presenter.SearchChildItemCallback
import com.alvabex.tv.plugin.search.util.SearchImageBinder
import com.alvabex.tv.plugin.search.util.SearchTimer
import com.alvabex.tv.plugin.search.util.SearchViewUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import com.alvabex.tv.plugin.ui.makeSpecifyBgBorderSelector
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import kotlin.math.abs

/**
 * 用户卡片单个
 */
class SingleAuthorSmallCardView : TvKeyEventLinearLayout, SearchChildItemCallback {

    private lateinit var mSmallVideoList: CommonRecyclerView
    private lateinit var mSmallCardAdapter: SmallVideoAdapter
    private lateinit var mGoAuthorBtn: SearchCardButton
    private lateinit var authorInfoView: View

    /**
     * Reused buffer for getLocationOnScreen, so no array is allocated on each focus change.
     */
    private val buttonLocation = IntArray(2)
    /**
     * Shared by the header focus listener and requestFocus as a location buffer.
     */
    private val listLocation = IntArray(2)
    /**
     * Stays null until setCardParentView; every use goes through ?., so earlier callbacks send
     * nothing.
     */
    private var cardParentView: SearchCardCallback? = null
    private val screenHeight: Int
    private var userInfo: SearchAuthorBean? = null
    private var contentBean: SingleAuthorSmallCardBean? = null
    /**
     * Set by bindData and used as the index in every log and by getPositionInParent.
     */
    private var cardPosition = 0
    /**
     * Read once in the constructor; a later change to the setting does not affect an existing
     * view.
     */
    private var authorDisplayEnabled: Boolean = false
    private val maxSmallVideoCount: Int = 5

    constructor(context: Context) : this(context, null)
    /**
     * screenHeight and the flag are assigned before initView because initView reads
     * authorDisplayEnabled.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        screenHeight = UIUtils.getScreenHeight(context)
        authorDisplayEnabled = PluginSettings.inst().mEnableAuthorDisplay.enable()
        initView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.single_author_small_card, this, true)
        mSmallVideoList = findViewById(R.id.rv_small_list)
        mGoAuthorBtn = findViewById(R.id.btn_go_author)

        // The list is shifted left by -44dp with the author tile and by -24dp without it;
        // reassigning layoutParams below applies the mutated margin.
        val layoutParams = mSmallVideoList.layoutParams as LinearLayout.LayoutParams
        if (authorDisplayEnabled) {
            showGoAuthorBtn()
            mGoAuthorBtn.background = makeCustomButtonSelector(VUIUtils.dp2px(8f).toFloat())
            mGoAuthorBtn.isFocusable = true
            layoutParams.leftMargin = VUIUtils.dp2px(-44f)
        } else {
            onHidden()
            mGoAuthorBtn.isFocusable = false
            layoutParams.leftMargin = VUIUtils.dp2px(-24f)
        }
        mSmallVideoList.layoutParams = layoutParams
        mSmallVideoList.layoutManager = TvLinearLayoutManager(context, RecyclerView.HORIZONTAL, false).apply {
            this.setFocusCenter(true)
            this.setRecycleChildrenOnDetach(false)
        }
        // A cache size of 0 sends off-screen items straight to the recycled pool.
        mSmallVideoList.setItemViewCacheSize(0)
        mSmallCardAdapter = SmallVideoAdapter(context, this)
        mSmallCardAdapter.hasMore = false
        mSmallVideoList.setAdapter(mSmallCardAdapter)
        mSmallVideoList.overScrollMode = View.OVER_SCROLL_NEVER

        // Starts the new list at position 0 with no remembered focused item (-1).
        onRelease()

        // The tile is not attached to this layout; it is handed to the adapter as a header, and
        // only when the flag is on. Its listeners and background are set either way, so
        // authorInfoView is always initialized.
        val view =
                LayoutInflater.from(context).inflate(R.layout.small_card_author_info, this, false).apply {
                    this.isFocusableInTouchMode = true
                }
        if (authorDisplayEnabled) {
            mSmallCardAdapter.addHeader(view)
        }
        view.onFocusChangeListener = AuthorInfoFocusListener(view, this)
        // A tile click opens the author page, logs a "detail" click with the result id (0 when
        // unbound), then closes both the search and item stay timers.
        view.setOnClickListener {
            cardParentView?.openAuthorPage(userInfo)
            userInfo?.let { author ->
                cardParentView?.reportClickLog(cardPosition, author, 1, 0, "user_single_small", "detail", contentBean?.id ?: 0) //用户单列小卡
            }
            SearchTimer.reportSearchStayResult(cardParentView, cardPosition, userInfo, 1, 0, "user_single_small", contentBean?.id
                    ?: 0)
            SearchTimer.reportItemStayResult(cardParentView, cardPosition, contentBean, 0)
        }
        // Pressing LEFT on the tile moves focus to the view with id search_sug_rv.
        view.nextFocusLeftId = R.id.search_sug_rv
        authorInfoView = view
        authorInfoView.background = makeSpecifyBgBorderSelector(
            VUIUtils.dp2px(1f).toFloat(),
            strokeColor = ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.white_6
            )
        )
        initListeners()
    }

    /**
     * Keeps the tile's selected state in step with its focus. On gain it starts the search timer
     * and sends its center, for example top 400 and height 200 give setSelectedTab(500). On loss
     * it reports the search stay.
     */
    private class AuthorInfoFocusListener(private val infoView: View, private val cardView: SingleAuthorSmallCardView) : OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            cardView.authorInfoView.isSelected = hasFocus
            if (hasFocus) {
                SearchTimer.markSearchStart()
                infoView.getLocationOnScreen(cardView.listLocation)
                val selectedTabY = cardView.listLocation[1] + infoView.height / 2
                cardView.cardParentView?.setSelectedTab(selectedTabY)
            } else {
                //lostFocus
                SearchTimer.reportSearchStayResult(cardView.cardParentView, cardView.cardPosition, cardView.userInfo, 1, 0, "user_single_small", cardView.contentBean?.id
                        ?: 0) //用户单列小卡
            }
        }
    }

    private fun initListeners() {
        // Gaining focus starts item timing, bolds the label, sends the button's center and sets
        // refreshing true; losing focus reverses the bold and sets refreshing false.
        mGoAuthorBtn.onFocusChangeListener = OnFocusChangeListener { _: View?, hasFocus: Boolean ->
            if (hasFocus) {
                SearchTimer.markItemStart()
                mGoAuthorBtn.setTextBold(true)
                mGoAuthorBtn.getLocationOnScreen(buttonLocation)
                val selectedTabY = buttonLocation[1] + mGoAuthorBtn.height / 2
                cardParentView?.setSelectedTab(selectedTabY)
                cardParentView?.setRefreshing(true)
            } else {
                mGoAuthorBtn.setTextBold(false)
                cardParentView?.setRefreshing(false)
            }
        }
        // Acts only on ACTION_DOWN while the button holds focus. DOWN reports the item stay and
        // calls onItemClicked with the index one past this card, for example 3 gives 4. LEFT and
        // RIGHT shake the button and are consumed, so focus cannot move sideways. All other keys
        // return false and dispatch normally.
        setOnDispatchKeyEvent { keyEvent ->
            if (keyEvent!!.action == KeyEvent.ACTION_DOWN && mGoAuthorBtn.isFocused) {
                when (keyEvent.keyCode) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        SearchTimer.reportItemStayResult(cardParentView, cardPosition, contentBean, 0)
                        cardParentView?.onItemClicked(cardPosition + 1)
                        return@setOnDispatchKeyEvent true
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        ViewShakeHelper.shakeHorizontal(mGoAuthorBtn)
                        return@setOnDispatchKeyEvent true
                    }
                }
            }
            false
        }
        // At the list's edge, DOWN goes to the button when the tile is shown. LEFT asks the parent
        // to refresh when it is not. Other cases fall through to default handling.
        mSmallVideoList.setOnBorderListener { keyEvent: KeyEvent, direction: Int, _: View?, _: RecyclerView? ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN && direction == View.FOCUS_DOWN && authorDisplayEnabled) {
                mGoAuthorBtn.requestFocus()
                return@setOnBorderListener true
            }
            if (keyEvent.action == KeyEvent.ACTION_DOWN && direction == View.FOCUS_LEFT && !authorDisplayEnabled) {
                cardParentView?.refresh()
                return@setOnBorderListener true
            }
            false
        }
        // Focus entering a list item starts item timing, and leaving the list reports the item
        // stay.
        mSmallVideoList.setOnFoucsChangeListener(object : CommonRecyclerView.FocusListener {
            override fun onFocusLeave(lastFocusItemView: View, direction: Int) {
                SearchTimer.reportItemStayResult(cardParentView, cardPosition, contentBean, 0)
            }

            override fun onChildFocus(view: View, newFocus: View) {
                SearchTimer.markItemStart()
            }
        })
        // A button click logs a "more" click with the card bean and id 0L, unlike the tile click.
        mGoAuthorBtn.setOnClickListener {
            cardParentView?.openAuthorPage(userInfo)
            contentBean?.let { bean ->
                cardParentView?.reportClickLog(cardPosition, bean, 0, 0, "user_single_small", "more", 0L)
            }
            SearchTimer.reportItemStayResult(cardParentView, cardPosition, contentBean, 0)
        }
    }


    @SuppressLint("SetTextI18n")
    fun bindData(contentBean: SingleAuthorSmallCardBean, position: Int, showMeargin: Boolean) {
        mSmallCardAdapter.setCardIndex(position)
        cardPosition = position
        if (showMeargin) (layoutParams as RecyclerView.LayoutParams).topMargin = VUIUtils.dp2px(16f)
        else (layoutParams as RecyclerView.LayoutParams).topMargin = 0
        this.contentBean = contentBean
        val author = contentBean.userInfo
        // Without an author the header texts, userInfo and the author id are cleared and no show
        // log is sent.
        if (author != null) {
            // The tile texts are filled only when the tile is in the adapter; otherwise they are
            // never shown.
            if (authorDisplayEnabled) {
                val avatarSize = VUIUtils.dp2px(86f)
                val authorIcon = authorInfoView.findViewById<AsyncImageView>(R.id.aiv_author_icon)
                SearchImageBinder.bindAuthor(author, authorIcon, avatarSize, avatarSize)
                authorInfoView.findViewById<TextView>(R.id.tv_author_name).text = author.name
                authorInfoView.findViewById<TextView>(R.id.tv_author_desc).text = author.description
                authorInfoView.findViewById<TextView>(R.id.tv_follower_count).text = SearchViewUtils.formatFanCount(author.followersCount)
            }
            userInfo = author
            mSmallCardAdapter.setAuthorId(author.userId)
            // The show log is sent only for cards with an author and only once a parent callback
            // is set.
            cardParentView?.reportShowLog(position, author, 1, 0, "user_single_small", contentBean.id) //用户单列小卡
        } else {
            userInfo = null
            mSmallCardAdapter.setAuthorId("")
            if (authorDisplayEnabled) {
                authorInfoView.findViewById<TextView>(R.id.tv_author_name).text = ""
                authorInfoView.findViewById<TextView>(R.id.tv_author_desc).text = ""
                authorInfoView.findViewById<TextView>(R.id.tv_follower_count).text = ""
            }
        }
        // A list of 8 videos is cut to a subList view of the first 5. A list of 3 passes
        // unchanged.
        var smallVideos = contentBean.smallVideoList
        if (smallVideos.size > maxSmallVideoCount) {
            smallVideos = smallVideos.subList(0, maxSmallVideoCount)
        }
        mSmallCardAdapter.setVideos(smallVideos)
    }

    /**
     * Also called from initView; it resets scroll and clears the remembered focus position for
     * reuse.
     */
    override fun onRelease() {
        mSmallVideoList.scrollToPosition(0)
        mSmallVideoList.currentFocusPosition = -1
    }

    fun setCardParentView(mCardParentView: SearchCardCallback) {
        cardParentView = mCardParentView
        // The adapter receives the same callback, so item events reach the same parent.
        mSmallCardAdapter.setPresenter(mCardParentView)
    }

    fun showGoAuthorBtn() {
        mGoAuthorBtn.visibility = VISIBLE
    }

    /**
     * Compares each target's vertical center with the screen's center. For example, with
     * screenHeight 1080 (center 540), a list at 300 with height 240 is 120 away and a button at
     * 600 with height 60 is 90 away, so the button gets focus. Ties go to the button. Without the
     * tile the list always gets focus.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        if (authorDisplayEnabled) {
            mSmallVideoList.getLocationOnScreen(listLocation)
            val titleToCenter = abs(listLocation[1] + mSmallVideoList.height / 2 - screenHeight / 2)
            mGoAuthorBtn.getLocationOnScreen(buttonLocation)
            val goAuthorBtnToCenter = abs(buttonLocation[1] + mGoAuthorBtn.height / 2 - screenHeight / 2)
            val focusTarget = if (titleToCenter < goAuthorBtnToCenter) {
                mSmallVideoList
            } else {
                mGoAuthorBtn
            }
            return focusTarget.requestFocus(direction, previouslyFocusedRect)
        }
        return mSmallVideoList.requestFocus(direction, previouslyFocusedRect)

    }

    /**
     * GONE removes the button from layout; initView calls this when the tile is disabled.
     */
    override fun onHidden() {
        mGoAuthorBtn.visibility = GONE
    }

    /**
     * These callbacks do nothing; focus tracking lives in the listeners set up in initListeners.
     */
    override fun onFocusGained() {
    }

    override fun onFocusLost() {
    }

    override fun onShown() {
    }

    override fun onSelected(position: Int) {
    }

    @Override
    override fun getPositionInParent(): Int {
        // The position from the last bindData, or 0 before any bind.
        return cardPosition
    }

    override fun getParentResultId(): Long {
        // The bound bean's id, or 0 when nothing is bound yet.
        return contentBean?.id ?: 0
    }
}
