/*
 * Shows an ad skip hint made of two tip lines, a hidden single-line text, a countdown time and a
 * divider, all inflated into fields inherited from AdSkipHintBaseView. Each overridden update
 * method first calls setSkipTextBase, which sets the time and makes the view and both tip lines
 * visible. Each then fills line one and usually hides line two again, choosing strings by played
 * time, operationMode and displayMode. onFullScreenChanged resizes margins, the divider and text
 * sizes. The divider and time are hidden in operation mode by
 * setSkipTextWhenDisableClickDisableSkip, and no method shown makes them visible again.
 */
package com.alvabex.tv.plugin.ad.nonstandard.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.card.AdSkipTimeFormatter
import com.alvabex.tv.plugin.ad.overlay.AdSkipHintBaseView
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.widget.AdTipsLinearContainer
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * A displayMode of 1 selects the small outer margins and the non-list operation strings. Any other
 * value selects the list strings and, in fullscreen, the large margins.
 */
class AdSkipHintView(context: Context, private val displayMode: Int, operationFlag: Int, attrs: AttributeSet? = null, defStyle: Int = 0) : AdSkipHintBaseView(context, attrs, defStyle, displayMode) {
    /**
     * Only an operationFlag of exactly 1 turns operation mode on; 0, 2 or any other value leaves
     * it off.
     */
    private val operationMode: Boolean = operationFlag == 1
    private var skipDivider: View? = null
    init {
        // Runs during construction, so the view fields are set before any update or resize method
        // reads them.
        initViews(context)
    }
    
    private fun initViews(context: Context) {
        val layoutInflater = LayoutInflater.from(context)
        // Passing this as root attaches the inflated layout as a child of this view.
        layoutInflater.inflate(R.layout.layout_ad_skip_hint, this)
        // The nullable casts give null when an id is absent but still throw if a view has a
        // different type, and every later use goes through ?. or a null check.
        mAdSkipHintRoot = findViewById<View>(R.id.tv_ad_skip_hint_root) as LinearLayout?
        mAdSkipHintFullLineOneContainer =  findViewById<AdTipsLinearContainer>(R.id.tv_ad_skip_hint_full_line1_container)
        mAdSkipHintFullLineTwoContainer = findViewById<View>(R.id.tv_ad_skip_hint_full_line2_container) as AdTipsLinearContainer?
        mAdSkipHintUnFull = findViewById<View>(R.id.tv_ad_skip_hint_un_full) as TextView?
        mAdSkipHintTime = findViewById<View>(R.id.tv_ad_skip_hint_time) as TextView?
        skipDivider = findViewById(R.id.tv_ad_skip_divider)
    }
    
    /**
     * The compact branch runs only when not fullscreen and displayMode is not 1. For example,
     * fullscreen false with displayMode 1 takes the else branch: 12dp margins but 16 text size.
     */
    override fun onFullScreenChanged(isFullscreen: Boolean) {
        mFullScreen = isFullscreen
        if (!isFullscreen && displayMode != 1) {
            // not full screen
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.rightMargin = VUIUtils.dp2px(12f)
            layoutParams.topMargin = VUIUtils.dp2px(12f)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            // Replaces this view's params so it sits 12dp in from the top-right corner.
            this.layoutParams = layoutParams
            mAdSkipHintRoot?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The child params are changed in place rather than reassigned.
            var skipHintTimeParams = mAdSkipHintTime?.getLayoutParams() as? ViewGroup.MarginLayoutParams
            if (skipHintTimeParams != null) {
                skipHintTimeParams.leftMargin = VUIUtils.dp2px(10f)
            }
            // The same variable is reused for the divider, which becomes 1dp by 8dp in compact
            // mode.
            skipHintTimeParams = skipDivider?.getLayoutParams() as? ViewGroup.MarginLayoutParams
            if (skipHintTimeParams != null) {
                skipHintTimeParams.leftMargin = VUIUtils.dp2px(12f)
                skipHintTimeParams.width = UIUtils.dip2Px(context, 1f).toInt()
                skipHintTimeParams.height = UIUtils.dip2Px(context, 8f).toInt()
            }
            // TextView.setTextSize(float) takes the value in sp.
            mAdSkipHintFullLineOneContainer?.setTipsTextSize(12f)
            mAdSkipHintFullLineTwoContainer?.setTipsTextSize(12f)
            mAdSkipHintUnFull?.setTextSize(12f)
            mAdSkipHintTime?.setTextSize(12f)
        } else {
            // full screen, or display mode 1
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // displayMode 1 keeps the compact 12dp margins even here. Otherwise the margins are
            // 45dp right and 30dp top.
            layoutParams.rightMargin = if (displayMode == 1) VUIUtils.dp2px(12f) else VUIUtils.dp2px(45f)
            layoutParams.topMargin = if (displayMode == 1) VUIUtils.dp2px(12f) else VUIUtils.dp2px(30f)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            this.layoutParams = layoutParams
            mAdSkipHintRoot?.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            var skipHintTimeParams = mAdSkipHintTime?.getLayoutParams() as? ViewGroup.MarginLayoutParams
            if (skipHintTimeParams != null) {
                skipHintTimeParams.leftMargin = VUIUtils.dp2px(12f)
            }
            skipHintTimeParams = skipDivider?.getLayoutParams() as? ViewGroup.MarginLayoutParams
            if (skipHintTimeParams != null) {
                skipHintTimeParams.leftMargin = VUIUtils.dp2px(12f)
                skipHintTimeParams.width = UIUtils.dip2Px(context, 1f).toInt()
                // The divider is taller here, 10dp against 8dp, to match the larger text.
                skipHintTimeParams.height = UIUtils.dip2Px(context, 10f).toInt()
            }
            mAdSkipHintFullLineOneContainer?.setTipsTextSize(16f)
            mAdSkipHintFullLineTwoContainer?.setTipsTextSize(16f)
            mAdSkipHintUnFull?.setTextSize(16f)
            mAdSkipHintTime?.setTextSize(16f)
        }
    }
    
    /**
     * Line one gets the same front and end texts whatever playedTime is. Only line two depends on
     * playedTime: it is hidden when playedTime > 0, and filled with a skip-emphasis text when
     * playedTime ≤ 0.
     */
    override fun updateSkipHintProgress(totalTime: Int, playedTime: Int) {
        setSkipTextBase(totalTime)
        if (playedTime > 0) {
            if (mAdSkipHintFullLineOneContainer != null) {
                val end: String = AbsPluginApplication.getInst().getResources().getString(R.string.ad_skip_hint_end_text_1)
                val front: String = AbsPluginApplication.getInst().getResources().getString(R.string.ad_skip_hint_front_text_1)
                mAdSkipHintFullLineOneContainer!!.setTexts(front, end, true)
            }
            applySkipIcon(mAdSkipHintFullLineOneContainer, true)
            UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, View.GONE)
        } else {
            if (mAdSkipHintFullLineOneContainer != null) {
                val end: String = AbsPluginApplication.getInst().getResources().getString(R.string.ad_skip_hint_end_text_1)
                val front: String = AbsPluginApplication.getInst().getResources().getString(R.string.ad_skip_hint_front_text_1)
                mAdSkipHintFullLineOneContainer!!.setTexts(front, end, true)
            }
            applySkipIcon(mAdSkipHintFullLineOneContainer, true)

            // 一行显示广告提示信息，强调可以跳过
            val end: String = if(operationMode) {
                if (displayMode == 1) {
                    AbsPluginApplication.getInst().getResources().getString(R.string.ad_skip_hint_end_text_for_operation)
                } else {
                    AbsPluginApplication.getInst().getResources().getString(R.string.ad_skip_hint_end_text_for_operation_in_list)
                }
            } else {
                AbsPluginApplication.getInst().getResources().getString(R.string.ad_skip_hint_end_text)
            }
            if (mAdSkipHintFullLineTwoContainer != null) {
                val front: String = AbsPluginApplication.getInst().getResources().getString(R.string.ad_skip_hint_front_text)
                mAdSkipHintFullLineTwoContainer!!.setTexts(front, end, true)
            }
            // Line two stays visible from setSkipTextBase here, unlike every other path.
            applySkipIcon(mAdSkipHintFullLineTwoContainer, false)
        }
    }
    
    /**
     * Shows the same single line-one text as the positive-playedTime case of
     * updateSkipHintProgress, with the countdown set to leftTime.
     */
    override fun setSkipTextWhenEnableClickDisableSkip(leftTime: Int) {
        // enable click, disable skip, 还有倒计时
        setSkipTextBase(leftTime)
        if (mAdSkipHintFullLineOneContainer != null) {
            val end: String = AbsPluginApplication.getInst().getResources().getString(R.string.ad_skip_hint_end_text_1)
            val front: String = AbsPluginApplication.getInst().getResources().getString(R.string.ad_skip_hint_front_text_1)
            mAdSkipHintFullLineOneContainer!!.setTexts(front, end, true)
        }
        applySkipIcon(mAdSkipHintFullLineOneContainer, true)
        UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, View.GONE)
    }
    
    /**
     * For playedTime ≤ 0, line one carries the skip-emphasis front text and the end text. For a
     * positive value, line one carries one hint string, into which playedTime is formatted in
     * operation mode.
     */
    override fun updateSkipHintLayout(totalTime: Int, playedTime: Int) {
        setSkipTextBase(totalTime)
        val emptyText = playedTime <= 0
        if (emptyText) {
            //  一行显示广告提示信息，强调可以跳过
            val end: String = if (operationMode) {
                if (displayMode == 1) {
                    AbsPluginApplication.getInst().getResources().getString(R.string.ad_skip_hint_end_text_for_operation)
                } else {
                    AbsPluginApplication.getInst().getResources().getString(R.string.ad_skip_hint_end_text_for_operation_in_list)
                }
            } else {
                AbsPluginApplication.getInst().getResources().getString(R.string.ad_skip_hint_end_text)
            }
            if (mAdSkipHintFullLineOneContainer != null) {
                val front: String = AbsPluginApplication.getInst()
                    .getResources()
                    .getString(R.string.ad_skip_hint_front_text)
                // emptyText is always true in this branch.
                mAdSkipHintFullLineOneContainer!!.setTexts(front, end, emptyText)
            }
            applySkipIcon(mAdSkipHintFullLineOneContainer, false)
        } else {
            val skipHint: String = if (operationMode) {
                if (displayMode == 1) {
                    // Reads from this view's own resources, while the other lookups go through
                    // AbsPluginApplication's resources.
                    resources.getString(R.string.ad_click_hint_when_can_not_skip_for_operation, playedTime)
                } else {
                    resources.getString(R.string.ad_click_hint_when_can_not_skip_for_operation_in_list, playedTime)
                }
            } else {
                AbsPluginApplication.getInst()
                    .getResources()
                    .getString(R.string.ad_front_patch_showing_hint)
            }
            if (mAdSkipHintFullLineOneContainer != null) {
                // The end text is empty, so only the hint string shows.
                mAdSkipHintFullLineOneContainer!!.setTexts(
                    skipHint,
                    "",
                    emptyText
                )
            }
        }
        // Hides line two on both paths, after setSkipTextBase made it visible.
        UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, View.GONE)
    }
    
    /**
     * In operation mode, leftTime is formatted into the line-one hint as well as shown in the
     * countdown.
     */
    override fun setSkipTextWhenDisableClickDisableSkip(leftTime: Int) {
        // disable click, disable skip
        setSkipTextBase(leftTime)
        if (operationMode) {
            // Divider and time are set to GONE here, and setSkipTextBase never restores them.
            UIUtils.setViewVisibility(skipDivider, View.GONE)
            UIUtils.setViewVisibility(mAdSkipHintTime, View.GONE)
            if (mAdSkipHintFullLineOneContainer != null) {
                mAdSkipHintFullLineOneContainer!!.setTexts(
                    resources.getString(R.string.ad_front_patch_showing_hint_for_operation, leftTime),
                    "",
                    false
                )
            }
        } else {
            if (mAdSkipHintFullLineOneContainer != null) {
                mAdSkipHintFullLineOneContainer!!.setTexts(
                    resources.getString(R.string.ad_front_patch_showing_hint),
                    "",
                    false
                )
            }
        }
        UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, View.GONE)
    }
    
    /**
     * The argument is ignored, and the base is always called with true.
     */
    override fun startSkipClickSlide(slideEnable: Boolean) {
        super.startSkipClickSlide(true)
    }
    
    /**
     * Must run before the callers' own visibility changes, since it sets both tip lines VISIBLE
     * and callers hide line two afterwards.
     */
    private fun setSkipTextBase(leftTime: Int) {
        mAdSkipHintUnFull?.setText(resources.getString(R.string.ad_front_patch_showing_hint))
        // The time shows leftTime as formatted by AdSkipTimeFormatter.formatSeconds.
        mAdSkipHintTime?.setText(AdSkipTimeFormatter.formatSeconds(leftTime))
        UIUtils.setViewVisibility(this, View.VISIBLE)
        UIUtils.setViewVisibility(mAdSkipHintFullLineOneContainer, View.VISIBLE)
        UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, View.VISIBLE)
        UIUtils.setViewVisibility(mAdSkipHintUnFull, View.GONE)
    }
}
