/*
 * Shows the skip hint overlay on a front-patch ad, with a countdown and skip texts that change
 * with full-screen mode and ad status. The layout is inflated once into the view, and its children
 * are stored in fields of AdSkipHintBaseView. onFullScreenChanged records the mode and resizes and
 * repositions the view. Each update method calls setSkipTextBase before it sets line texts and
 * icons. Because setSkipTextBase and startSkipClickSlide read mFullScreen, the mode must be set
 * through onFullScreenChanged before updates if the layout is to match it.
 */
package com.alvabex.tv.plugin.ad.frontpatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.ad.card.AdSkipTimeFormatter
import com.alvabex.tv.plugin.ad.overlay.AdSkipHintBaseView
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.ui.VUIUtils

class FrontPatchSkipHintView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AdSkipHintBaseView(context, attrs, defStyleAttr) {
    /**
     * Divider in the inflated layout. It gets the same margin update at construction in compact
     * mode and whenever compact mode is set, and it is made visible in both modes.
     */
    private var skipDivider: View? = null

    init {
        initViews(context)
    }

    /**
     * Stores the inflated children in the base-class fields that every later method reads. It runs
     * from init, so mFullScreen here holds whatever value the base class has at construction.
     */
    private fun initViews(context: Context) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.layout_ad_skip_hint, this)
        mAdSkipHintRoot = view.findViewById(R.id.tv_ad_skip_hint_root)
        mAdSkipHintFullLineOneContainer = view.findViewById(R.id.tv_ad_skip_hint_full_line1_container)
        mAdSkipHintFullLineTwoContainer = view.findViewById(R.id.tv_ad_skip_hint_full_line2_container)
        mAdSkipHintUnFull = findViewById(R.id.tv_ad_skip_hint_un_full)
        mAdSkipHintTime = findViewById(R.id.tv_ad_skip_hint_time)
        skipDivider = findViewById(R.id.tv_ad_skip_divider)
        if (!mFullScreen) {
            VUIUtils.updateMargin(skipDivider, 10, -3, -3, -3)
        }
    }

    /**
     * Stores the mode first, because later calls read mFullScreen. Both branches pin the view to
     * the parent's top-right corner and differ only in scale. Full screen uses a 40dp height, 44dp
     * right and 30dp top margins, a 16dp time margin and 16sp text. Compact uses a 30dp height,
     * 12dp margins, a 10dp time margin and 12sp text.
     */
    override fun onFullScreenChanged(fullScreen: Boolean) {
        mFullScreen = fullScreen
        if (fullScreen) {
            // The alignment rules only take effect while the parent is a RelativeLayout.
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                VUIUtils.dp2px(40f)
            )
            params.rightMargin = VUIUtils.dp2px(44f)
            params.topMargin = VUIUtils.dp2px(30f)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            layoutParams = params
            mAdSkipHintRoot?.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                VUIUtils.dp2px(40f)
            )
            // Edits the time view's existing params in place; if they are not MarginLayoutParams,
            // the cast yields null and the margin is left alone.
            val layoutParams =
                mAdSkipHintTime?.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.leftMargin = VUIUtils.dp2px(16f)
            mAdSkipHintFullLineOneContainer?.setTipsTextSize(16f)
            mAdSkipHintFullLineTwoContainer?.setTipsTextSize(16f)
            mAdSkipHintUnFull?.textSize = 16f
            mAdSkipHintTime?.textSize = 16f
            skipDivider?.visibility = View.VISIBLE
        } else {
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                VUIUtils.dp2px(30f)
            )
            params.rightMargin = VUIUtils.dp2px(12f)
            params.topMargin = VUIUtils.dp2px(12f)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            layoutParams = params
            mAdSkipHintRoot?.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                VUIUtils.dp2px(30f)
            )
            val layoutParams =
                mAdSkipHintTime?.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.leftMargin = VUIUtils.dp2px(10f)
            VUIUtils.updateMargin(skipDivider, 10, -3, -3, -3)
            mAdSkipHintFullLineOneContainer?.setTipsTextSize(12f)
            mAdSkipHintFullLineTwoContainer?.setTipsTextSize(12f)
            mAdSkipHintUnFull?.textSize = 12f
            mAdSkipHintTime?.textSize = 12f
            skipDivider?.visibility = View.VISIBLE
        }
    }

    private fun getAdClickHint(): String {
        return AbsPluginApplication.getInst().resources!!.getString(R.string.ad_front_patch_click_hint)
    }

    private fun getAdSkipHint(): String {
        return AbsPluginApplication.getInst().resources!!
            .getString(R.string.ad_non_standard_skip_hint)
    }

    /**
     * A positive status fills only line one, with the _1 strings and the icon applied with true,
     * and hides line two. Zero or negative status also fills line two, with the plain strings and
     * the icon applied with false. In compact mode both lines stay hidden from setSkipTextBase.
     */
    override fun updateSkipHintProgress(time: Int, status: Int) {
        setSkipTextBase(time)
        if (status > 0) {
            if (mAdSkipHintFullLineOneContainer != null) {
                mAdSkipHintFullLineOneContainer!!.setTexts(
                    AbsPluginApplication.getInst().resources!!.getString(R.string.ad_skip_hint_front_text_1),
                    AbsPluginApplication.getInst().resources!!
                        .getString(R.string.ad_skip_hint_end_text_1), true
                )
            }
            applySkipIcon(mAdSkipHintFullLineOneContainer, true)
            UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, View.GONE)
        } else {
            if (mAdSkipHintFullLineOneContainer != null) {
                mAdSkipHintFullLineOneContainer!!.setTexts(
                    AbsPluginApplication.getInst().resources!!.getString(R.string.ad_skip_hint_front_text_1),
                    AbsPluginApplication.getInst().resources!!.getString(R.string.ad_skip_hint_end_text_1),
                    true
                )
            }
            applySkipIcon(mAdSkipHintFullLineOneContainer, true)
            if (mAdSkipHintFullLineTwoContainer != null) {
                mAdSkipHintFullLineTwoContainer!!.setTexts(
                    AbsPluginApplication.getInst().resources!!.getString(R.string.ad_skip_hint_front_text),
                    AbsPluginApplication.getInst().resources!!.getString(R.string.ad_skip_hint_end_text),
                    true
                )
            }
            applySkipIcon(mAdSkipHintFullLineTwoContainer, false)
        }
    }

    /**
     * Gives the same result as updateSkipHintProgress with a positive status.
     */
    override fun setSkipTextWhenEnableClickDisableSkip(time: Int) {
        setSkipTextBase(time)
        if (mAdSkipHintFullLineOneContainer != null) {
            mAdSkipHintFullLineOneContainer!!.setTexts(
                AbsPluginApplication.getInst().resources!!.getString(R.string.ad_skip_hint_front_text_1),
                AbsPluginApplication.getInst().resources!!.getString(R.string.ad_skip_hint_end_text_1),
                true
            )
        }
        applySkipIcon(mAdSkipHintFullLineOneContainer, true)
        UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, View.GONE)
    }

    /**
     * Line two ends hidden on every path. For example, in full screen with status 0,
     * setSkipTextBase shows both lines, line one gets the plain skip strings with the icon applied
     * with false, and the last call hides line two. With a positive status, line one shows only
     * the showing hint, read from this view's own resources, and no icon is applied.
     */
    override fun updateSkipHintLayout(time: Int, status: Int) {
        setSkipTextBase(time)
        if (status > 0) {
            if (mAdSkipHintFullLineOneContainer != null) {
                mAdSkipHintFullLineOneContainer!!.setTexts(
                    resources!!.getString(R.string.ad_front_patch_showing_hint),
                    "", false
                )
            }
        } else {
            if (mAdSkipHintFullLineOneContainer != null) {
                mAdSkipHintFullLineOneContainer!!.setTexts(
                    AbsPluginApplication.getInst().resources!!.getString(R.string.ad_skip_hint_front_text),
                    AbsPluginApplication.getInst().resources!!.getString(R.string.ad_skip_hint_end_text),
                    true
                )
            }
            applySkipIcon(mAdSkipHintFullLineOneContainer, false)
        }
        UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, View.GONE)
    }

    /**
     * Gives the same result as updateSkipHintLayout with a positive status.
     */
    override fun setSkipTextWhenDisableClickDisableSkip(time: Int) {
        setSkipTextBase(time)
        if (mAdSkipHintFullLineOneContainer != null) {
            mAdSkipHintFullLineOneContainer!!.setTexts(
                resources!!.getString(R.string.ad_front_patch_showing_hint),
                "", false
            )
        }
        UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, View.GONE)
    }

    /**
     * Ignores the argument and passes the stored mFullScreen, so the slide follows the mode last
     * set by onFullScreenChanged.
     */
    override fun startSkipClickSlide(fullScreen: Boolean){
        super.startSkipClickSlide(mFullScreen)
    }

    /**
     * Runs first in every update method. It sets the compact label and the countdown text from
     * AdSkipTimeFormatter and makes the whole view visible. It then shows either both full-screen
     * line containers or only the compact label, depending on mFullScreen, and callers only refine
     * texts and line visibility after that.
     */
    private fun setSkipTextBase(time: Int) {
        mAdSkipHintUnFull?.text = resources!!.getString(R.string.ad_front_patch_showing_hint)
        mAdSkipHintTime?.text = AdSkipTimeFormatter.formatSeconds(time)
        UIUtils.setViewVisibility(this, View.VISIBLE)
        if (mFullScreen) {
            UIUtils.setViewVisibility(mAdSkipHintFullLineOneContainer, View.VISIBLE)
            UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, View.VISIBLE)
            UIUtils.setViewVisibility(mAdSkipHintUnFull, View.GONE)
        } else {
            UIUtils.setViewVisibility(mAdSkipHintFullLineOneContainer, View.GONE)
            UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, View.GONE)
            UIUtils.setViewVisibility(mAdSkipHintUnFull, View.VISIBLE)
        }
    }
}
