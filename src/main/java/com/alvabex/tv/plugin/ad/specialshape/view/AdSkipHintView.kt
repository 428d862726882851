/*
 * Shows an ad skip hint pinned to the top-right of its parent: a prompt, an optional suffix with
 * an icon, and a countdown of seconds. The constructor inflates the layout into this view, binds
 * the child views and sets its own layout params, so it needs no setup from the caller. Every
 * update path ends in setHintTexts followed by writing the formatted seconds, because
 * updateSkipHintLayout and setSkipTextWhenDisableClickDisableSkip forward to the other two
 * overrides.
 */
package com.alvabex.tv.plugin.ad.specialshape.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.card.AdSkipTimeFormatter
import com.alvabex.tv.plugin.ad.overlay.AdSkipHintBaseView
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * useLargeMargins only chooses between two fixed margin sets, and attrs is passed unchanged to the
 * base view.
 */
class AdSkipHintView(
    context: Context,
    private val useLargeMargins: Boolean = false,
    attrs: AttributeSet? = null
) : AdSkipHintBaseView(context, attrs) {
    
    private lateinit var prefixView: TextView
    private lateinit var suffixView: TextView
    private lateinit var iconView: View
    
    init {
        initViews(context)
    }
    
    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(
            R.layout.layout_ad_special_shape_skip_hint, 
            this
        )
        
        orientation = HORIZONTAL
        
        prefixView = findViewById(R.id.ad_hit_prefix)
        suffixView = findViewById(R.id.ad_hit_suffix)
        iconView = findViewById(R.id.ad_hint_icon)
        // This inherited field receives the countdown text, and the update methods write to it
        // through ?. so a null value is skipped.
        mAdSkipHintTime = findViewById(R.id.tv_ad_skip_hint_time)
        
        // These params carry the right-align rule, which only takes effect when the parent is a
        // RelativeLayout.
        layoutParams = createLayoutParams()
    }
    
    private fun createLayoutParams(): RelativeLayout.LayoutParams {
        // Both branches use wrap content and align right; large margins give 31dp top and 44dp
        // right, otherwise 13dp and 12dp.
        return if (useLargeMargins) {
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = VUIUtils.dp2px(31f)
                rightMargin = VUIUtils.dp2px(44f)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
        } else {
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = VUIUtils.dp2px(13f)
                rightMargin = VUIUtils.dp2px(12f)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
        }
    }


    override fun updateSkipHintProgress(progress: Int, skipCountdown: Int) {
        // A zero or negative skipCountdown shows the back-key prompt with suffix and icon; for
        // example progress 5 with skipCountdown 0 shows the close prompt and 5 seconds, while
        // skipCountdown 3 shows only the continue prompt.
        if (skipCountdown <= 0) {
            UIUtils.setViewVisibility(this, VISIBLE)
            setHintTexts("按返回键", "关闭广告")
            mAdSkipHintTime?.text = AdSkipTimeFormatter.formatSpannableSeconds(progress)
        } else {
            setSkipTextWhenEnableClickDisableSkip(progress)
        }
    }

    override fun setSkipTextWhenEnableClickDisableSkip(progress: Int) {
        UIUtils.setViewVisibility(this, VISIBLE)
        setHintTexts("广告后精彩继续", null)
        mAdSkipHintTime?.text = AdSkipTimeFormatter.formatSpannableSeconds(progress)
    }

    /**
     * A layout update does the same work as a progress update.
     */
    override fun updateSkipHintLayout(progress: Int, skipCountdown: Int) {
        updateSkipHintProgress(progress, skipCountdown)
    }

    override fun setSkipTextWhenDisableClickDisableSkip(progress: Int) {
        setSkipTextWhenEnableClickDisableSkip(progress)
    }

    /**
     * 设置提示文本
     */
    private fun setHintTexts(prefix: String, suffix: String?) {
        prefixView.text = prefix
        // Suffix and icon are always shown or hidden together, and a null or empty suffix hides
        // both.
        if (suffix.isNullOrEmpty()) {
            UIUtils.setViewVisibility(suffixView, GONE)
            UIUtils.setViewVisibility(iconView, GONE)
        } else {
            UIUtils.setViewVisibility(suffixView, VISIBLE)
            UIUtils.setViewVisibility(iconView, VISIBLE)
            suffixView.text = suffix
        }
    }
    
    /**
     * Intentionally empty, so the hint keeps the same margins whether or not the screen is full.
     */
    override fun onFullScreenChanged(isFullScreen: Boolean) {
    }
}
