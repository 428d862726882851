/*
 * Shows a skip hint for a front-patch ad on a long video, with a two-line layout in full screen
 * and a single label otherwise, each followed by a formatted time. The constructor inflates the
 * layout and binds the inherited view fields. onFullScreenChanged records mFullScreen and resizes
 * margins, the divider and the text. Every text update method first calls setSkipTextBase, which
 * picks the visible rows from mFullScreen, then fills the full-screen rows. onFullScreenChanged
 * does not change row visibility, so the rows only match a new mode after the next update call.
 */
package com.alvabex.tv.plugin.ad.longvideo.frontpatch.view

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

class AdSkipHintView : AdSkipHintBaseView {
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Runs inside the constructor so the fields are bound before any override is called;
        // unbound fields would make the later safe calls do nothing.
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        // Passing this as the root attaches the inflated children directly under this view.
        LayoutInflater.from(context).inflate(R.layout.layout_ad_skip_hint, this)
        mAdSkipHintRoot = findViewById(R.id.tv_ad_skip_hint_root)
        mAdSkipHintFullLineOneContainer = findViewById(R.id.tv_ad_skip_hint_full_line1_container)
        mAdSkipHintFullLineTwoContainer = findViewById(R.id.tv_ad_skip_hint_full_line2_container)
        mAdSkipHintUnFull = findViewById(R.id.tv_ad_skip_hint_un_full)
        mAdSkipHintTime = findViewById(R.id.tv_ad_skip_hint_time)
    }

    override fun onFullScreenChanged(fullScreen: Boolean) {
        mFullScreen = fullScreen
        // The divider is looked up on each call rather than stored; if it is missing, its sizing
        // is skipped.
        val divider: View? = findViewById(R.id.tv_ad_skip_divider)
        if (fullScreen) {
            // These params replace whatever the parent gave this view. The align rules only take
            // effect when the parent is a RelativeLayout. In full screen the view sits 45dp from
            // the right and 30dp from the top.
            val lp: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.rightMargin = VUIUtils.dp2px(45f)
            lp.topMargin = VUIUtils.dp2px(30f)
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            setLayoutParams(lp)
            // The root gets the same wrap-content params in both modes.
            mAdSkipHintRoot?.setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
            (mAdSkipHintTime?.getLayoutParams() as? MarginLayoutParams)?.leftMargin =
                VUIUtils.dp2px(12f)
            (divider?.getLayoutParams() as? MarginLayoutParams)?.apply {
                // These params are edited in place, so the change is picked up by the layout pass
                // that setLayoutParams above requests.
                leftMargin = VUIUtils.dp2px(12f)
                // dip2Px returns a float that toInt truncates: 1dp at density 2.75 gives 2.75,
                // which becomes 2 px; 10dp at density 1.5 gives 15 px.
                width = UIUtils.dip2Px(context, 1f).toInt()
                height = UIUtils.dip2Px(context, 10f).toInt()
            }
            // Full screen uses size 16 for all four texts, and the small mode uses 12.
            mAdSkipHintFullLineOneContainer?.setTipsTextSize(16f)
            mAdSkipHintFullLineTwoContainer?.setTipsTextSize(16f)
            mAdSkipHintUnFull?.setTextSize(16f)
            mAdSkipHintTime?.setTextSize(16f)
        } else {
            val lp: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // In the small mode the view sits 12dp from the top and the right.
            lp.rightMargin = VUIUtils.dp2px(12f)
            lp.topMargin = VUIUtils.dp2px(12f)
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            setLayoutParams(lp)
            mAdSkipHintRoot?.setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
            (mAdSkipHintTime?.getLayoutParams() as? MarginLayoutParams)?.leftMargin =
                VUIUtils.dp2px(10f)
            (divider?.getLayoutParams() as? MarginLayoutParams)?.apply {
                leftMargin = VUIUtils.dp2px(10f)
                width = UIUtils.dip2Px(context, 1f).toInt()
                height = UIUtils.dip2Px(context, 8f).toInt()
            }
            mAdSkipHintFullLineOneContainer?.setTipsTextSize(12f)
            mAdSkipHintFullLineTwoContainer?.setTipsTextSize(12f)
            mAdSkipHintUnFull?.setTextSize(12f)
            mAdSkipHintTime?.setTextSize(12f)
        }
    }

    /**
     * A positive skipHintTime shows only line one. For example, 3 hides line two, while 0 or a
     * negative value also fills line two with the other strings and calls applySkipIcon with
     * false.
     */
    override fun updateSkipHintProgress(skipProgress: Int, skipHintTime: Int) {
        setSkipTextBase(skipProgress)
        if (skipHintTime > 0) {
            mAdSkipHintFullLineOneContainer?.setTexts(
                AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_front_text_1),
                AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_end_text_1),
                true
            )
            applySkipIcon(mAdSkipHintFullLineOneContainer, true)
            // setSkipTextBase made line two visible in full screen, so it is hidden again here.
            UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, GONE)
        } else {
            mAdSkipHintFullLineOneContainer?.setTexts(
                AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_front_text_1),
                AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_end_text_1),
                true
            )
            applySkipIcon(mAdSkipHintFullLineOneContainer, true)
            mAdSkipHintFullLineTwoContainer?.setTexts(
                AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_front_text),
                AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_end_text),
                true
            )
            applySkipIcon(mAdSkipHintFullLineTwoContainer, false)
        }
    }

    /**
     * Gives the same result as the positive-time branch of updateSkipHintProgress, whatever the
     * time.
     */
    override fun setSkipTextWhenEnableClickDisableSkip(skipProgress: Int) {
        setSkipTextBase(skipProgress)
        mAdSkipHintFullLineOneContainer?.setTexts(
            AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_front_text_1),
            AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_end_text_1),
            true
        )
        applySkipIcon(mAdSkipHintFullLineOneContainer, true)
        UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, GONE)
    }

    /**
     * The branches are reversed compared with updateSkipHintProgress. Here a non-positive time
     * gets the text with an icon, while a positive time gets only the showing hint, with an empty
     * end text and no applySkipIcon call.
     */
    override fun updateSkipHintLayout(skipProgress: Int, skipHintTime: Int) {
        setSkipTextBase(skipProgress)
        if (skipHintTime <= 0) {
            mAdSkipHintFullLineOneContainer?.setTexts(
                AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_front_text),
                AbsPluginApplication.getInst().resources.getString(R.string.ad_skip_hint_end_text),
                true
            )
            applySkipIcon(mAdSkipHintFullLineOneContainer, false)
        } else {
            mAdSkipHintFullLineOneContainer?.setTexts(
                resources.getString(R.string.ad_front_patch_showing_hint),
                "",
                false
            )
        }
        UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, GONE)
    }

    /**
     * Shows only the showing hint on one line, with no icon.
     */
    override fun setSkipTextWhenDisableClickDisableSkip(skipProgress: Int) {
        setSkipTextBase(skipProgress)
        mAdSkipHintFullLineOneContainer?.setTexts(
            resources.getString(R.string.ad_front_patch_showing_hint),
            "",
            false
        )
        UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, GONE)
    }

    // Ignores the passed flag and uses the current full-screen state instead
    override fun startSkipClickSlide(disableSkip: Boolean) {
        // mFullScreen reflects the latest onFullScreenChanged call.
        super.startSkipClickSlide(mFullScreen)
    }

    /**
     * Both texts are set in every mode, so the small label and the time are already filled when
     * the mode later switches.
     */
    private fun setSkipTextBase(skipProgress: Int) {
        mAdSkipHintUnFull?.setText(resources.getString(R.string.ad_front_patch_showing_hint))
        mAdSkipHintTime?.setText(AdSkipTimeFormatter.formatSeconds(skipProgress))
        // The whole view is made visible on each update, so anything that hides it must run after
        // these calls.
        UIUtils.setViewVisibility(this, VISIBLE)
        // Full screen shows both lines and hides the small label, and callers may then hide line
        // two. The small mode shows only the label.
        if (mFullScreen) {
            UIUtils.setViewVisibility(mAdSkipHintFullLineOneContainer, VISIBLE)
            UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, VISIBLE)
            UIUtils.setViewVisibility(mAdSkipHintUnFull, GONE)
        } else {
            UIUtils.setViewVisibility(mAdSkipHintFullLineOneContainer, GONE)
            UIUtils.setViewVisibility(mAdSkipHintFullLineTwoContainer, GONE)
            UIUtils.setViewVisibility(mAdSkipHintUnFull, VISIBLE)
        }
    }
}
