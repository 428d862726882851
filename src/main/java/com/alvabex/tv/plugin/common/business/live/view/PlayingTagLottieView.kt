/*
 * Viewer-count tag made of a lottie icon and a bold label, whose initial text comes from
 * PluginSettings. The overridden setVisibility plays the icon when shown and cancels it otherwise,
 * and it turns the tag back to GONE when shown with empty text. updateViewerCount formats the
 * count, then either starts the animation or stops it and rewinds it. The background methods swap
 * drawables, and the split variant moves them onto the container and text.
 */
package com.alvabex.tv.plugin.common.business.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.TrackedLottieView
import com.alvabex.tv.plugin.ui.VUIUtils
import android.view.LayoutInflater

/**
 * 观看人数动效View
 */
class PlayingTagLottieView : LinearLayout {
    private val lottieIcon: TrackedLottieView
    private val playingText: TextView
    private val playingContainer: RelativeLayout
    private var tagPaddingDp = 4f

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        val root = LayoutInflater.from(context)
                .inflate(R.layout.layout_playing_tag_lottie_view, this)
        lottieIcon = root.findViewById(R.id.iv_live_playing)!!
        playingText = root.findViewById(R.id.tv_live_playing)!!
        playingContainer = root.findViewById(R.id.playing_container)!!
        val paint = playingText.paint
        // The fake-bold flag lives on the label's own Paint, so it also applies to any text set
        // later.
        paint.isFakeBoldText = true
        setDefaultBackground()

        playingText.text = PluginSettings.inst().mlvTopPlayerPlayingText.get()
        val playingTextStr = playingText.text
        // Assigning GONE here runs the override below, which also cancels the icon unless
        // isLowerDevice() is true.
        if (playingTextStr.isNullOrEmpty()) {
            visibility = View.GONE
        }
        orientation = LinearLayout.HORIZONTAL
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            val playingTextStr = playingText.text
            // A tag shown with empty text is switched straight back to GONE, and the icon does not
            // play.
            if (playingTextStr.isNullOrEmpty()) {
                UIUtils.setViewVisibility(this, View.GONE)
            } else if (!PlayerLocalDefaultSettings.isLowerDevice()) {
                lottieIcon.playAnimation()
            }
        } else {
            if (!PlayerLocalDefaultSettings.isLowerDevice()) {
                lottieIcon.cancelAnimation()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!PlayerLocalDefaultSettings.isLowerDevice()) {
            lottieIcon.cancelAnimation()
        }
    }

    fun applyCompactLayout() {
        // Shrinks the container to its content and tightens the paddings, then applies
        // setThemedBackground in place of the default background.
        playingContainer.layoutParams.width = LayoutParams.WRAP_CONTENT
        playingContainer.setPadding(VUIUtils.dp2px(4f), 0, 0, 0)
        playingContainer.invalidate()

        playingText.setPadding(VUIUtils.dp2px(2f), 0, VUIUtils.dp2px(4f), 0)
        tagPaddingDp = VUIUtils.dp2px(3f).toFloat()
        setThemedBackground()
    }

    fun updateViewerCount(viewerCount: Long?, showAnimation: Boolean, liveTipsText: String?) {
        var viewText = ""
        when {
            viewerCount == null -> viewText = "0人在看"
            // Counts from 10000 up use integer division by 10000, so 15800 shows 1万人在看 while 9999
            // shows 9999人在看.
            viewerCount >= 10000 -> viewText = "${viewerCount / 10000}万人在看"
            else -> viewText = "${viewerCount}人在看"
        }
        playingText.text = viewText
        if (showAnimation) {
            startPlayingAnimation()
        } else {
            // liveTipsText replaces the count only on the non-animated path. Setting progress to 0
            // after cancelling returns the icon to its first frame.
            if (!liveTipsText.isNullOrEmpty()) {
                playingText.text = liveTipsText
            }
            lottieIcon.cancelAnimation()
            lottieIcon.progress = 0.0f
        }
    }

    fun startPlayingAnimation() {
        // Only GONE is raised to VISIBLE. An INVISIBLE tag stays invisible.
        if (visibility == View.GONE) {
            UIUtils.setViewVisibility(this, View.VISIBLE)
        }
        // The icon plays only when isLowerDevice() is false and mBlockLottieStart is enabled. If
        // either check fails, the tag is shown but not animated by this call.
        if (!PlayerLocalDefaultSettings.isLowerDevice() && PluginSettings.inst().mBlockLottieStart.enable()) {
            lottieIcon.playAnimation()
        }
    }

    fun stopPlayingAnimation() {
        if (!PlayerLocalDefaultSettings.isLowerDevice() && PluginSettings.inst().mBlockLottieStart.enable()) {
            lottieIcon.cancelAnimation()
        }
    }

    fun setSplitBackground() {
        // Clearing the tag's own background leaves only the container's left piece and the text's
        // right piece drawn.
        background = null
        playingContainer.setBackgroundResource(R.drawable.ui_label_red_2_left)
        playingText.setBackgroundResource(R.drawable.ui_label_text_bg_right)
    }

    fun setDefaultBackground() {
        setBackgroundResource(R.drawable.ui_label_red_radius_2)
    }

    fun setRedBackground() {
        setBackgroundResource(R.drawable.ui_label_red_radius_2)
    }

    fun setThemedBackground() {
        // The drawable is picked from isDefaultStyle() at call time. It is not reapplied if the
        // style changes later.
        if (AppStateUtils.isDefaultStyle()) {
            setBackgroundResource(R.drawable.ui_label_red_radius_2)
        } else {
            setBackgroundResource(R.drawable.ui_label_red_radius_3_ec)
        }
    }

    fun setGreyBackground() {
        setBackgroundResource(R.drawable.ui_label_radius_grey)
    }
}
