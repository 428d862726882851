/*
 * Drives a focusable search button whose label starts as the search string and is replaced by
 * trending words pushed in through setNewSearchResult. The first accepted word widens the button
 * from 66dp to 180dp, instantly on lower devices. Each later word scrolls in by sliding a second
 * text view up over the first. resetSearchLayout restores the narrow state, and hasSearchResult
 * together with searchWord decides whether a word expands the button or scrolls in. Enter and
 * D-pad center shrink the button on key-down and restore it on key-up, focus toggles fake-bold
 * text, and each shown WordData is reported by two log events at most once.
 */
package com.alvabex.tv.plugin.feed.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.inflate.ViewPreLoadFacade
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController
import com.alvabex.tv.plugin.feed.home.view.HomeActivity
import com.alvabex.tv.plugin.library.common.model.resp.WordData
import com.alvabex.tv.plugin.library.common.ui.FadingViewGroup
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import kotlin.math.roundToInt

class TopSearchLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ButtonFrameLayout(context, attrs, defStyleAttr) {
    /**
     * False until the first word has expanded the layout; it chooses expand or scroll in
     * setNewSearchResult and is cleared only by resetSearchLayout.
     */
    private var hasSearchResult = false
    private val searchRootView =
        ViewPreLoadFacade.getView(R.layout.layout_top_search_button, this, context, true)
    private val searchText: TextView =
        searchRootView.findViewById(R.id.two_row_top_layout_search_textview)
    private val searchTextBottom: TextView =
        searchRootView.findViewById(R.id.two_row_top_layout_search_textview_bottom)
    private val searchTextLayout: FadingViewGroup =
        searchRootView.findViewById(R.id.two_row_top_layout_search_text_layout)
    /**
     * Word currently on display; readable from outside but set only by setNewSearchResult and
     * cleared by resetSearchLayout.
     */
    var searchWord: WordData? = null
        private set
    /**
     * When this view is VISIBLE, setNewSearchResult reports the word at once; while it is null or
     * hidden, reporting waits for an outside call to reportSearchWordShow.
     */
    private var parentLayout: View? = null
    /**
     * Read once, on the first Enter or center key event; animateLayoutExpand queries the setting
     * directly instead of using this cached value.
     */
    private val isLowerDevice by lazy {
        PlayerLocalDefaultSettings.isLowerDevice()
    }
    /**
     * Built lazily once and reused, so the isRunning checks in the key handlers see the same
     * animator across presses.
     */
    private val pressInAnimator: ObjectAnimator by lazy {
        getPressZoomInAnimator()
    }
    private val pressOutAnimator: ObjectAnimator by lazy {
        getPressZoomOutAnimator()
    }

    init {
        searchText.setText(R.string.search)
        ViewBackgrounds.setTvBackground(
            this,
            makeCustomButtonSelector(
                radius = VUIUtils.dp2px(21f).toFloat(),
                color = ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.ui_white_6
                )
            )
        )
        // Edges start disabled and are switched on for left and right only while a word scrolls
        // in.
        searchTextLayout.setShowEdges(
            top = false,
            right = false,
            bottom = false,
            left = false
        )
        // The 10dp gradient runs from opaque black at the edge to 50% black at three quarters of
        // its size and to transparent at the end.
        searchTextLayout.setFadeGradients(
            size = VUIUtils.dp2px(10f),
            colors = intArrayOf(
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_100),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_50),
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.black_0)
            ),
            positions = floatArrayOf(0f, 0.75F, 1f)
        )
    }

    /**
     * Accepts a word only if it differs from the text already shown, the button is not focused,
     * and HomeActivity is on top, so a repeated push of the same word does nothing.
     */
    private fun shouldShowResult(data: WordData): Boolean {
        return data.word != searchText.text && !hasFocus() && ActivityStack.getTopActivity() is HomeActivity
    }

    fun setParentLayout(parentLayout: View?) {
        this.parentLayout = parentLayout
    }

    /**
     * A null, empty or rejected word leaves all state untouched. The first accepted word goes into
     * both text views and starts the width expansion; each later word goes into the bottom view,
     * which then slides up 25dp together with the top view over 500ms before the top view takes
     * the word and both snap back.
     */
    fun setNewSearchResult(data: WordData?) {
        if (data != null && !TextUtils.isEmpty(data.word) && shouldShowResult(data)) {
            searchWord = data
            if (parentLayout?.visibility == View.VISIBLE) {
                reportSearchWordShow()
            }
            // After the isEmpty check this cannot return; it only narrows the type to non-null.
            val word = data.word ?: return
            if (!hasSearchResult) {
                hasSearchResult = true
                searchTextBottom.text = word
                searchText.text = word
                animateLayoutExpand()
                return
            }
            searchTextBottom.text = word
            // Example: at an animated value of 12.5dp both views sit 12.5dp above their rest
            // position, so the old word is half out and the new one half in.
            val searchTextAnimator = ValueAnimator.ofFloat(0f, VUIUtils.dp2px(25f).toFloat());
            searchTextAnimator.duration = 500
            searchTextAnimator.addUpdateListener {
                searchText.translationY = -(it.animatedValue as? Float ?: VUIUtils.dp2px(25f).toFloat())
                searchTextBottom.translationY = -(it.animatedValue as? Float ?: VUIUtils.dp2px(25f).toFloat())
            }
            searchTextAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // End and cancel both copy the word into the top view and reset the offsets, so an
                // interrupted scroll still leaves the new word shown with nothing displaced.
                override fun onAnimationEnd(animation: Animator) {
                    searchText.text = word
                    resetSearchTextTranslation()
                }

                override fun onAnimationCancel(animation: Animator) {
                    searchText.text = word
                    resetSearchTextTranslation()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            // Fading is on for left and right for as long as the scroll runs;
            // resetSearchTextTranslation turns it off again.
            searchTextLayout.setShowEdges(
                top = false,
                right = true,
                bottom = false,
                left = true
            )
            searchTextAnimator.start()
        }
    }

    /**
     * Logs a trending_show and a trending_words_show event for the current word. The
     * hasReportEvent flag lives on the WordData itself, so the same object is never reported
     * twice, while a new WordData with the same text is. Does nothing when no word is set.
     */
    fun reportSearchWordShow() {
        searchWord?.let {
            if (it.hasReportEvent) {
                return
            }
            it.hasReportEvent = true
            AppLogCompat.onEventV3(
                "trending_show", "query", it.word, "words_source", "search_bar_outer",
                "words_position",
                "0",
                "words_num",
                "1"
            )
            AppLogCompat.onEventV3(
                "trending_words_show",
                "words_content", it.word,
                "words_source", "search_bar_outer",
                "words_position",
                "0",
                "group_id", it.id
            )
        }
    }

    /**
     * Runs when the scroll ends or is cancelled; without it both views would stay 25dp up and the
     * edges would keep fading.
     */
    private fun resetSearchTextTranslation() {
        searchText.translationY = 0f
        searchTextBottom.translationY = 0f
        searchTextLayout.setShowEdges(
            top = false,
            right = false,
            bottom = false,
            left = false
        )
    }

    /**
     * Starts the shrink to 0.9 unless it is already running or both axes are already at 0.9, so
     * repeated key-down events from a held key do not restart it. Lower devices skip the
     * animation, and the event is always passed to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (!isLowerDevice && !pressOutAnimator.isRunning && (scaleX != 0.9f || scaleY != 0.9f)) {
                pressOutAnimator.start()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Mirrors onKeyDown: on release it animates back to full size unless both axes are already at
     * 1.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (!isLowerDevice && !pressInAnimator.isRunning && (scaleX != 1f || scaleY != 1f)) {
                pressInAnimator.start()
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Only end values are given, so each start reads the current scale; a release during the
     * shrink therefore animates from wherever the view is. Runs 150ms with a decelerate factor of
     * 1.5.
     */
    private fun getPressZoomInAnimator(): ObjectAnimator {
        val scaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 1f)
        val scaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 1f)
        return ObjectAnimator.ofPropertyValuesHolder(
            this,
            scaleYValuesHolder,
            scaleXValuesHolder
        ).apply {
            interpolator = DecelerateInterpolator(1.5f)
            duration = 150
        }
    }

    /**
     * Same shape as the restore animator, but it targets 0.9 on both axes.
     */
    private fun getPressZoomOutAnimator(): ObjectAnimator {
        val scaleXValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 0.9f)
        val scaleYValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 0.9f)
        return ObjectAnimator.ofPropertyValuesHolder(
            this,
            scaleYValuesHolder,
            scaleXValuesHolder
        ).apply {
            interpolator = DecelerateInterpolator(1.5f)
            duration = 150
        }
    }

    /**
     * Gaining focus resets the feed play scene; the label is drawn fake-bold while focused and
     * plain again after focus is lost.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            FeedPlayController.resetScene()
        }
        setTextFakeBold(gainFocus)
    }

    private fun setTextFakeBold(bold: Boolean) {
        searchText.paint.run {
            isFakeBoldText = bold
        }
    }

    /**
     * Requires this view to sit in a LinearLayout and searchTextLayout in a FrameLayout, or the
     * casts throw. Lower devices jump straight to the final layout: a 180dp button holding a
     * centered 138dp text area with 28dp left and 10dp right margins, which fits since 28+138+10
     * is 176. Other devices animate the width from 66dp to 180dp over 400ms.
     */
    private fun animateLayoutExpand() {
        if (PlayerLocalDefaultSettings.isLowerDevice()) {
            searchText.gravity = Gravity.CENTER
            val searchTextLayoutLp = searchTextLayout.layoutParams as FrameLayout.LayoutParams
            searchTextLayoutLp.setMargins(
                VUIUtils.dp2px(28f),
                VUIUtils.dp2px(0.5f),
                VUIUtils.dp2px(10f),
                0
            )
            searchTextLayoutLp.width = VUIUtils.dp2px(138f)
            searchTextLayout.layoutParams = searchTextLayoutLp
            val layoutParamsLinearLayout = layoutParams as LinearLayout.LayoutParams
            layoutParamsLinearLayout.width = VUIUtils.dp2px(180f)
            layoutParams = layoutParamsLinearLayout
            return
        }
        val valueAnimator =
            ValueAnimator.ofFloat(VUIUtils.dp2px(66f).toFloat(), VUIUtils.dp2px(180f).toFloat())
        valueAnimator.duration = 400
        valueAnimator.addUpdateListener {
            val lp = layoutParams as LinearLayout.LayoutParams
            // A non-Float value would collapse the width to 0; re-setting layoutParams on each
            // frame requests a new layout.
            lp.width = ((it.animatedValue as? Float) ?: 0F).roundToInt()
            layoutParams = lp
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            // The text area geometry is set once at animation start, so the word is centered in
            // its final 138dp box while the button grows around it.
            override fun onAnimationStart(animation: Animator) {
                searchText.gravity = Gravity.CENTER
                val searchTextLayoutLp = searchTextLayout.layoutParams as FrameLayout.LayoutParams
                searchTextLayoutLp.setMargins(
                    VUIUtils.dp2px(28f),
                    VUIUtils.dp2px(0.5f),
                    VUIUtils.dp2px(10f),
                    0
                )
                searchTextLayoutLp.width = VUIUtils.dp2px(138f)
                searchTextLayout.layoutParams = searchTextLayoutLp
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        valueAnimator.start()
    }

    /**
     * Undoes the expansion only if a word is shown and personal recommendation is off; otherwise
     * the current word stays. Restores the 66dp width, the left-aligned search label in both
     * views, no right margin and a MATCH_PARENT text area, and clears the flag so the next word
     * expands again.
     */
    fun resetSearchLayout() {
        if (searchWord != null && !PersonalRecommendManager.isPersonalRecommend()) {
            this.searchWord = null
            hasSearchResult = false
            val lp = layoutParams as LinearLayout.LayoutParams
            lp.width = VUIUtils.dp2px(66f)
            layoutParams = lp
            searchText.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            searchText.setText(R.string.search)
            searchTextBottom.setText(R.string.search)
            val lpLayout = searchTextLayout.layoutParams as FrameLayout.LayoutParams
            lpLayout.setMargins(
                VUIUtils.dp2px(28f),
                VUIUtils.dp2px(0.5f),
                0,
                0
            )
            lpLayout.width = FrameLayout.LayoutParams.MATCH_PARENT
            searchTextLayout.layoutParams = lpLayout
        }
    }


    /**
     * Forwards the flag to the inherited setIsNeedGrey.
     */
    fun setNeedGrey(isNeedGrey: Boolean) {
        setIsNeedGrey(isNeedGrey)
    }
}
