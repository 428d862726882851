/*
 * A TV search-result card that shows one author's info panel plus up to six short-video tiles and
 * steers D-pad focus among them. bind fills the panel and tiles from a SingleAuthorShortCardBean,
 * creating a ShortVideoViewHolder2 for each visible tile. A key listener on the whole layout uses
 * the focusedView field to choose between processAuthorInfoKey and processShortVideoKey. Those
 * methods move focus by setting nextFocus ids and requesting focus. Focus changes and clicks
 * report stay and click results through SearchTimer and the presenter. setCardParentView must run
 * before bind, or the show log is skipped and the holders receive a null presenter.
 */
package com.alvabex.tv.plugin.search.presentation.view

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
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ChannelCardView
import com.alvabex.tv.plugin.library.common.widget.TvKeyEventLinearLayout
import com.alvabex.tv.plugin.search.data.SearchAuthorBean
import com.alvabex.tv.plugin.search.data.SingleAuthorShortCardBean
import com.alvabex.tv.plugin.search.presentation.holder.ShortVideoViewHolder2
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback
import com.alvabex.tv.plugin.search.util.SearchTimer
import com.alvabex.tv.plugin.search.util.SearchViewUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeSpecifyBgBorderSelector
import com.alvabex.tv.plugin.widget.TvAnimatorRelativeLayout
import kotlin.math.abs
import kotlin.math.min

/**
 * 单个的作者+短视频卡片
 */
class SingleAuthorShortCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TvKeyEventLinearLayout(context, attrs) {

    private lateinit var mAuthorInfo: TvAnimatorRelativeLayout
    private lateinit var mAuthorAvatar: AsyncImageView
    private lateinit var mAuthorName: TextView
    private lateinit var mAuthorDesc: TextView
    private lateinit var mFollowerCount: TextView
    private lateinit var mGoAuthorBtn: SearchCardButton

    private lateinit var firstSVItemView: ChannelCardView
    private lateinit var secondSVItemView: ChannelCardView
    private lateinit var lastFourSVLayout: LinearLayout
    private lateinit var thirdSVItemView: ChannelCardView
    private lateinit var fourthSVItemView: ChannelCardView
    private lateinit var fifthSVItemView: ChannelCardView
    private lateinit var sixthSVItemView: ChannelCardView

    /**
     * Stays null until setCardParentView is called; every use goes through ?., so the presenter's
     * reports and navigation are skipped while it is null.
     */
    private var presenter: SearchCardCallback? = null
    /**
     * Adapter position of this card. Pressing DOWN past the card's last control calls
     * onItemClicked(position + 1).
     */
    private var position = 0

    private var authorBean: SearchAuthorBean? = null

    /**
     * Last child known to hold focus. The focus listeners update it only for the author panel and
     * the go button; tiles reach it only through setCurrentFocusedView. It is never reset in bind.
     */
    private var focusedView: View? = null

    private var cardBean: SingleAuthorShortCardBean? = null

    /**
     * Reused buffers for getLocationOnScreen, so focus handling does not allocate a new array each
     * time.
     */
    private val authorLocation = IntArray(2)

    private val shortVideoLocation = IntArray(2)

    private val goButtonLocation = IntArray(2)

    /**
     * Read once at construction; requestFocus measures each child's vertical center against half
     * of this value.
     */
    private val screenHeight = UIUtils.getScreenHeight(context)

    init {
        initViews()
    }

    private fun initViews() {
        // attachToRoot is true, so the layout's children become children of this view, and the
        // findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.single_author_short_card, this, true)
        mAuthorInfo = findViewById(R.id.rl_author_info)
        mAuthorAvatar = findViewById(R.id.aiv_author_icon)
        mAuthorName = findViewById(R.id.tv_author_name)
        mAuthorDesc = findViewById(R.id.tv_author_desc)
        mFollowerCount = findViewById(R.id.tv_follower_count)
        mGoAuthorBtn = findViewById(R.id.btn_go_author)
        // Border selector for the author panel: a 1dp border width with the white_6 color.
        mAuthorInfo.background =
            makeSpecifyBgBorderSelector(
                VUIUtils.dp2px(1f).toFloat(),
                0,
                0f,
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6), 0
            )

        firstSVItemView = findViewById(R.id.rl_first_short_video)
        secondSVItemView = findViewById(R.id.rl_second_short_video)
        lastFourSVLayout = findViewById(R.id.ll_last_four_short_video)
        // The third to sixth tiles are looked up inside lastFourSVLayout, so hiding that one
        // layout hides all four together.
        thirdSVItemView = lastFourSVLayout.findViewById(R.id.rl_third_short_video)
        fourthSVItemView = lastFourSVLayout.findViewById(R.id.rl_fourth_short_video)
        fifthSVItemView = lastFourSVLayout.findViewById(R.id.rl_fifth_short_video)
        sixthSVItemView = lastFourSVLayout.findViewById(R.id.rl_sixth_short_video)

        // Must run after every view above is assigned, because the listeners refer to them.
        bindListeners()
    }

    private fun bindListeners() {
        setOnDispatchKeyEvent(object : TvKeyEventLinearLayout.OnKeyEventListener{
            override fun onKeyEvent(keyEvent: KeyEvent): Boolean {
                // Only key-down events are handled; key-up events return false and pass on to
                // normal dispatch.
                if (keyEvent.action != KeyEvent.ACTION_DOWN) {
                    return false
                }
                // While the go button has focus, LEFT and RIGHT shake it and are consumed. DOWN
                // reports the stay and moves to the next card. UP and other keys reach the return
                // false at the end, so default focus search follows the button's nextFocusUpId.
                if (mGoAuthorBtn.isFocused) {// 左右按键在开发者这里选中无响应
                    when (keyEvent.keyCode) {
                        KeyEvent.KEYCODE_DPAD_LEFT,
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            ViewShakeHelper.shakeHorizontal(mGoAuthorBtn)
                            return true
                        }

                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            SearchTimer.reportSearchStayResult(presenter, position, cardBean, 0)
                            presenter?.onItemClicked(position + 1)
                            return true
                        }
                        else -> {}
                    }
                } else {
                    // The author panel and the first two tiles share processAuthorInfoKey. Any
                    // other focusedView, including null, goes to processShortVideoKey. A stale
                    // mGoAuthorBtn value returns false.
                    return if (focusedView == mAuthorInfo
                        || focusedView == firstSVItemView
                        || focusedView == secondSVItemView
                    ) {
                        processAuthorInfoKey(keyEvent)
                    } else if (focusedView != mGoAuthorBtn) {
                        processShortVideoKey(keyEvent)
                    } else {
                        false
                    }
                }
                return false
            }
        })
        // Fixed panel width taken from SearchViewUtils.getCardWidth(102).
        mAuthorInfo.layoutParams.width = SearchViewUtils.getCardWidth(102).toInt()
        mAuthorInfo.setOnFocusChangeListener(object : OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    SearchTimer.markSearchStart()
                    mAuthorInfo.getLocationOnScreen(authorLocation)
                    // The panel's vertical center on screen is passed to setSelectedTab; for
                    // example, a top of 400 and a height of 200 give 500.
                    val authorCenterY = authorLocation[1] + mAuthorInfo.height / 2
                    presenter?.setSelectedTab(authorCenterY)
                    focusedView = mAuthorInfo
                } else {
                    // Falls back to id 0 when no bean has been bound yet.
                    var authorId = 0L
                    if (cardBean != null) {
                        authorId = cardBean!!.id
                    }
                    SearchTimer.reportSearchStayResult(
                        presenter,
                        position,
                        authorBean,
                        1,
                        0,
                        "user_single_short",
                        authorId
                    )
                }
            }
        })

        mAuthorInfo.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                presenter?.openAuthorPage(authorBean)
                // The click log needs a non-null author, but both stay reports below run
                // regardless: one for the author and one for the whole card.
                if (authorBean != null) {
                    presenter?.reportClickLog(position, authorBean!!, 1, 0, "user_single_short",
                        "detail",
                        cardBean?.id?:0
                    )
                }
                SearchTimer.reportSearchStayResult(
                    presenter,
                    position,
                    authorBean,
                    1,
                    0,
                    "user_single_short",
                    cardBean?.id?:0
                )
                SearchTimer.reportSearchStayResult(presenter, position, cardBean, 0)
            }
        })

        mGoAuthorBtn.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                presenter?.openAuthorPage(authorBean)
                // This click is logged against the card bean, not the author, and uses the "more"
                // label.
                if (cardBean != null) {
                    presenter?.reportClickLog(
                        position,
                        cardBean!!,
                        0,
                        0,
                        "user_single_short",
                        "more",
                        0L
                    )
                }
                SearchTimer.reportSearchStayResult(presenter, position, cardBean, 0)
            }
        })

        mGoAuthorBtn.onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // setRefreshing(true) is held while the button has focus and released when it
                // loses focus or when bind finds no videos.
                if (hasFocus) {
                    mGoAuthorBtn.setTextBold(true)
                    mGoAuthorBtn.getLocationOnScreen(goButtonLocation)
                    val goButtonCenterY = goButtonLocation[1] + mGoAuthorBtn.height / 2
                    presenter?.setSelectedTab(goButtonCenterY)
                    presenter?.setRefreshing(true)
                    focusedView = mGoAuthorBtn
                } else {
                    mGoAuthorBtn.setTextBold(false)
                    presenter?.setRefreshing(false)
                }
            }
        }
    }


    /**
     * Runs on every recycler bind. The cast needs the parent to be a RecyclerView, and
     * hasFixedWidth adds a 16dp top margin.
     */
    fun bind(contentBean: SingleAuthorShortCardBean, position: Int, hasFixedWidth: Boolean) {
        this.position = position
        if (hasFixedWidth) {
            (layoutParams as RecyclerView.LayoutParams).topMargin = VUIUtils.dp2px(16f)
        } else {
            (layoutParams as RecyclerView.LayoutParams).topMargin = 0
        }
        // Resets every tile first so tiles from a previously bound bean do not stay visible when
        // the new list is shorter.
        hideShortVideoViews()
        cardBean = contentBean
        val authorBean: SearchAuthorBean? = contentBean.userInfo
        this.authorBean = authorBean
        // A null userInfo clears the avatar and text, so a recycled view shows nothing from the
        // last author.
        if (authorBean == null) {
            mAuthorAvatar.setUrl(null)
            mAuthorName.text = ""
            mAuthorDesc.text = ""
            mFollowerCount.text = ""
        }
        if (authorBean != null) {
            mAuthorAvatar.setUrl(authorBean.avatarUrl)
            mAuthorName.text = authorBean.name
            mAuthorDesc.text = authorBean.description
            mFollowerCount.text = SearchViewUtils.formatFanCount(authorBean.followersCount)
            // The author show log goes through the presenter only when userInfo is present. If
            // userInfo is null, authorBean is cleared.
            presenter?.reportShowLog(
                position,
                authorBean,
                1,
                0,
                "user_single_short",
                contentBean.id
            )
        }
        val dataList = contentBean.shortVideoList
        // The visibility rules go by list size. One item shows the first tile; two or more also
        // show the second. Three to five still show only those two, because the row of four needs
        // at least six. From six up all six show and extra items are ignored. For example, a size
        // of 4 leaves lastFourSVLayout GONE.
        if (dataList?.isNotEmpty() == true) {
            (mAuthorInfo.layoutParams as LayoutParams).bottomMargin = VUIUtils.dp2px(24f)

            if (dataList.size >= 1) {
                // The go button is shown only when at least one video exists.
                mGoAuthorBtn.visibility = VISIBLE
                firstSVItemView.visibility = VISIBLE
                // A new holder is made on every bind. The third argument matches the index in
                // dataList.
                val shortVideoHolder = ShortVideoViewHolder2(firstSVItemView, presenter, this)
                shortVideoHolder.bind(
                    dataList[0],
                    context,
                    0,
                    true,
                    position,
                    cardBean?.id ?: 0,
                    true,
                    false,
                    true,
                    false
                )
            }

            if (dataList.size >= 2) {
                secondSVItemView.visibility = VISIBLE
                val shortVideoHolder = ShortVideoViewHolder2(secondSVItemView, presenter, this)
                shortVideoHolder.bind(
                    dataList[1],
                    context,
                    1,
                    true,
                    position,
                    cardBean?.id ?: 0,
                    true,
                    false,
                    true,
                    false
                )
            }

            // The third to sixth tiles are bound only together, never partly.
            if (dataList.size >= 6) {
                lastFourSVLayout.visibility = VISIBLE
                var shortVideoHolder = ShortVideoViewHolder2(thirdSVItemView, presenter, this)
                shortVideoHolder.bind(
                    dataList[2],
                    context,
                    2,
                    false,
                    position,
                    cardBean?.id ?: 0,
                    true,
                    false,
                    true,
                    false
                )

                shortVideoHolder = ShortVideoViewHolder2(fourthSVItemView, presenter, this)
                shortVideoHolder.bind(
                    dataList[3],
                    context,
                    3,
                    true,
                    position,
                    cardBean?.id ?: 0,
                    true,
                    false,
                    true,
                    false
                )

                shortVideoHolder = ShortVideoViewHolder2(fifthSVItemView, presenter, this)
                shortVideoHolder.bind(
                    dataList[4],
                    context,
                    4,
                    true,
                    position,
                    cardBean?.id ?: 0,
                    true,
                    false,
                    true,
                    false
                )


                shortVideoHolder = ShortVideoViewHolder2(sixthSVItemView, presenter, this)
                shortVideoHolder.bind(
                    dataList[5],
                    context,
                    5,
                    true,
                    position,
                    cardBean?.id ?: 0,
                    true,
                    false,
                    true,
                    false
                )
            }

        } else {
            // A null or empty list hides the go button, so key handling treats DOWN from the panel
            // as leaving the card.
            mGoAuthorBtn.visibility = GONE
            presenter?.setRefreshing(false)
            (mAuthorInfo.layoutParams as LayoutParams).bottomMargin = VUIUtils.dp2px(40f)
        }
    }

    private fun processAuthorInfoKey(keyEvent: KeyEvent): Boolean {
        // DOWN: if the row of four is hidden, focus moves to the go button when it is shown, or
        // else the stay is reported and the next card is opened; either way the key is consumed.
        // If the row is shown and the panel has no saved nextFocusDownId (-1), the third tile
        // takes focus. Otherwise the key returns false, so default search follows the saved id.
        if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (lastFourSVLayout.visibility == GONE) {
                if (mGoAuthorBtn.visibility == VISIBLE) {
                    focusGoAuthorButton()
                } else {
                    SearchTimer.reportSearchStayResult(
                        presenter,
                        position,
                        cardBean,
                        0
                    )
                    presenter?.onItemClicked(position + 1)
                }
                return true
            } else if (focusedView == mAuthorInfo) {
                if (mAuthorInfo.nextFocusDownId == -1) {
                    thirdSVItemView.requestFocus()
                    return true
                }
            }
        } else if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // RIGHT from the rightmost focusable view jumps to the go button and records that view
            // as the button's up target, so UP returns to it.
            val validCard = findNextFocusedView()
            if (validCard != null) {
                mGoAuthorBtn.requestFocus()
                mGoAuthorBtn.nextFocusUpId = validCard.id
                return true
            }
        } else if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // UP reports the stay but is not consumed, so focus can leave the card upward.
            SearchTimer.reportSearchStayResult(presenter, position, cardBean, 0)
            return false
        }
        return false
    }

    private fun processShortVideoKey(keyEvent: KeyEvent): Boolean {
        when (keyEvent.keyCode) {
            // UP from the third or fourth tile returns to the author panel and records the tile as
            // the panel's down target. The fifth and sixth tiles return false and use default
            // search.
            KeyEvent.KEYCODE_DPAD_UP -> if (focusedView == thirdSVItemView || focusedView == fourthSVItemView) {
                focusAuthorInfoLayout()
                return true
            } else {
                return false
            }
            // DOWN from any tile in this path goes straight to the go button.
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                focusGoAuthorButton()
                return true
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                val validCard = findNextFocusedView()
                if (validCard != null) {
                    mGoAuthorBtn.requestFocus()
                    mGoAuthorBtn.nextFocusUpId = validCard.id
                    return true
                }
            }
            else -> {}
        }
        return false
    }

    private fun focusGoAuthorButton() {
        if (focusedView != null) {
            // The key listener never consumes UP on the button, so this saved id is what brings
            // focus back to the view that was left.
            mGoAuthorBtn.nextFocusUpId = focusedView!!.id
        }
        mGoAuthorBtn.requestFocus()
    }

    private fun focusAuthorInfoLayout() {
        if (focusedView != null) {
            // Lets a later DOWN from the panel return to the same tile, since processAuthorInfoKey
            // only forces the third tile when this id is -1.
            mAuthorInfo.nextFocusDownId = focusedView!!.id
        }
        mAuthorInfo.requestFocus()
    }

    /**
     * Returns the focused view only when it is the last visible one in its row, and null
     * otherwise. With the row of four hidden, the second tile qualifies; the first qualifies if
     * the second is INVISIBLE, and the panel if the first is INVISIBLE. With the row shown, only
     * the sixth qualifies.
     */
    private fun findNextFocusedView(): View? {
        if (lastFourSVLayout.visibility == GONE) {
            if (secondSVItemView.hasFocus()) {
                return secondSVItemView
            }
            if (secondSVItemView.visibility == INVISIBLE) {
                if (firstSVItemView.hasFocus()) {
                    return firstSVItemView
                }
            }
            if (firstSVItemView.visibility == INVISIBLE) {
                if (mAuthorInfo.hasFocus()) {
                    return mAuthorInfo
                }
            }
        } else {
            if (sixthSVItemView.hasFocus()) {
                return sixthSVItemView
            }
        }
        return null
    }

    private fun hideShortVideoViews() {
        // The first two tiles use INVISIBLE, which keeps their space in the layout. The row uses
        // GONE, which is the state the key methods read as fewer than six videos.
        firstSVItemView.visibility = INVISIBLE
        secondSVItemView.visibility = INVISIBLE
        lastFourSVLayout.visibility = GONE
    }

    /**
     * The tiles get no focus listener here, so this is the only way focusedView can point at a
     * tile.
     */
    fun setCurrentFocusedView(view: View) {
        this.focusedView = view
    }

    /**
     * Must be called before bind, because bind passes the current presenter into each holder.
     */
    fun setCardParentView(mCardParentView: SearchCardCallback) {
        presenter = mCardParentView
    }

    /**
     * Chooses the child whose vertical center is nearest the screen middle. The third tile wins
     * ties against the panel, and the go button must be strictly nearer than both. For example,
     * with a middle of 540, panel center 500 (40), tile center 900 (360) and button center 700
     * (160), the panel gets focus.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        mAuthorInfo.getLocationOnScreen(authorLocation)
        val authorTargetDistance =
            abs(authorLocation[1] + mAuthorInfo.height / 2 - screenHeight / 2)
        thirdSVItemView.getLocationOnScreen(shortVideoLocation)
        val shortVideoTargetDistance =
            abs(shortVideoLocation[1] + thirdSVItemView.height / 2 - screenHeight / 2)
        var targetView: View = if (authorTargetDistance < shortVideoTargetDistance)  {
            mAuthorInfo
        } else {
            thirdSVItemView
        }
        mGoAuthorBtn.getLocationOnScreen(goButtonLocation)
        val goButtonCenterY = goButtonLocation[1] + mGoAuthorBtn.height / 2
        val goAuthorTargetDistance = abs(goButtonCenterY - screenHeight / 2)
        if (goAuthorTargetDistance < min(authorTargetDistance, shortVideoTargetDistance)) {
            targetView = mGoAuthorBtn
        }
        return targetView.requestFocus(direction, previouslyFocusedRect)
    }

    override fun requestChildFocus(child: View, focused: View?) {
        // Marks the start of item time whenever any descendant takes focus, before normal focus
        // handling runs.
        SearchTimer.markItemStart()
        super.requestChildFocus(child, focused)
    }
}
