/*
 * Shows a horizontal tag made of a Lottie icon and a bold text label, on a red background by
 * default, with the label text taken from plugin settings. The view hides itself whenever that
 * text is empty. Its visibility override starts the icon animation when the tag is shown, and
 * cancels it when the tag is hidden or detached. On devices flagged as lower-end the animation is
 * never started or cancelled.
 */
package com.alvabex.tv.plugin.live.view

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.airbnb.lottie.LottieAnimationView

class PlayingTagLottieView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {
    private val lottieIcon: LottieAnimationView
    private val playingText: TextView

    init {
        // 初始化布局
        val view = LayoutInflater.from(context).inflate(R.layout.layout_playing_tag_lottie_view, this)
        lottieIcon = view.findViewById(R.id.iv_live_playing)
        playingText = view.findViewById(R.id.tv_live_playing)
        val tp: TextPaint = playingText.getPaint()
        tp.setFakeBoldText(true) // 是否开启伪加粗
        setRedBackground()
        playingText.text = PluginSettings.inst().mlvTopPlayerPlayingText.get()
        // An empty setting leaves the tag hidden from the start, and setVisibility below keeps it
        // hidden even if a caller later asks for VISIBLE.
        if (playingText.getText().isNullOrEmpty()) {
            setVisibility(View.GONE)
        }
        setOrientation(HORIZONTAL)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            val text = playingText.getText()
            if (text.isNullOrEmpty()) {
                // Showing a tag with no text is refused by switching straight back to GONE, so the
                // animation is never started for it.
                UIUtils.setViewVisibility(this, View.GONE)
            } else if (!PlayerLocalDefaultSettings.isLowerDevice()) {
                lottieIcon.playAnimation()
            }
        } else if (!PlayerLocalDefaultSettings.isLowerDevice()) {
            lottieIcon.cancelAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!PlayerLocalDefaultSettings.isLowerDevice()) {
            lottieIcon.cancelAnimation()
        }
    }


    fun setRedBackground() {
        setBackgroundResource(R.drawable.ui_label_red_radius_2)
    }

    /**
     * Applies the same drawable as setRedBackground.
     */
    fun setRedRadiusBackground() {
        setBackgroundResource(R.drawable.ui_label_red_radius_2)
    }

    fun setGreyBackground() {
        setBackgroundResource(R.drawable.ui_label_radius_grey)
    }


}
