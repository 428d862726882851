/*
 * Builds the overlay for the invalid-watch state, made of a blurred background cover plus either a
 * pause layout or an audio layout, chosen once from plugin settings at construction. The
 * constructor inflates the base layout and the matching ViewStub, then sets texts and margins.
 * show loads the cover URL into whichever views exist and makes the overlay visible, while the
 * fade-in is driven by the blur cover's first-animation callback. hide clears the images, stops
 * the periscope animation and returns the view to gone and fully transparent, so the next show
 * fades in again.
 */
package com.alvabex.tv.plugin.videolayer.invalidwatch

import android.content.Context
import android.view.View
import android.view.ViewStub
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.ui.VUIUtils

class InvalidWatchView(context: Context) : RelativeLayout(context) {

    private lateinit var bgBlurCover: DoubleImageView
    private var hintText: TextView? = null
    private var recoverText: TextView? = null
    private var pauseModeText: TextView? = null

    private var midPauseView: RelativeLayout? = null
    private var smallPauseView: RelativeLayout? = null
    private var midCoverView: AsyncImageView? = null
    private var smallCoverView: AsyncImageView? = null

    private var audioView: AudioView? = null
    private var periscopeLayout: PeriscopeLayout? = null

    init {
        RelativeLayout.inflate(context, R.layout.layout_invalid_watch, this)
        bgBlurCover = findViewById(R.id.bg_blur_cover)
        // The fade-in runs here, not in show. Over one second the overlay goes from transparent to
        // opaque. Alpha is set to 1 first because an AlphaAnimation's value multiplies the view's
        // own alpha, which would otherwise stay 0.
        bgBlurCover.onFirstAnimationStart = {
            clearAnimation()
            alpha = 1f
            AlphaAnimation(0f, 1f).apply {
                duration = 1000L
                interpolator = CubicBezierInterpolator(0.66f, 0f, 0.34f, 1f)
            }.apply {
                startAnimation(this)
            }
        }

        hintText = findViewById(R.id.iw_tv1)
        recoverText = findViewById(R.id.iw_tv2)
        pauseModeText = findViewById(R.id.iw_tv3)

        inflateStrategyViews()

        // The overlay starts gone and transparent. show only changes visibility, so the callback
        // above is what makes the overlay appear.
        visibility = GONE
        alpha = 0f
    }

    private fun inflateStrategyViews() {
        // The setting is read once, at construction. A value of 1 inflates the pause stubs and 2
        // inflates the audio stub. Any other value, or null, inflates neither, leaving those views
        // null so later calls on them do nothing.
        val strategy = PluginSettings.inst().invalidWatchStrategy.get() as Int?
        if (strategy == 1) { // 暂停逻辑
            // Both pause stubs hold a child with the same center_aiv id, so each lookup is scoped
            // to its own inflated layout.
            midPauseView = findViewById<ViewStub>(R.id.iw_pause_view_mid).inflate() as? RelativeLayout
            midCoverView = midPauseView?.findViewById<AsyncImageView>(R.id.center_aiv) as AsyncImageView

            smallPauseView = findViewById<ViewStub>(R.id.iw_pause_view_small).inflate() as? RelativeLayout
            smallCoverView = smallPauseView?.findViewById<AsyncImageView>(R.id.center_aiv) as AsyncImageView

            setupPauseLayout()
        } else if ((PluginSettings.inst().invalidWatchStrategy.get() as Int?) == 2) {
            val audioLayout = findViewById<ViewStub>(R.id.iw_audio_view).inflate() as LinearLayout
            audioView = audioLayout.findViewById(R.id.audio_view)
            periscopeLayout = audioLayout.findViewById(R.id.periscope_layout)

            setupAudioLayout()
        }

    }

    private fun setupAudioLayout() {
        hintText?.text = getRawString(R.string.invalid_watch_audio_hint)
        recoverText?.text = getRawString(R.string.invalid_watch_recover_play)
        pauseModeText?.visibility = View.GONE

        (hintText?.layoutParams as? MarginLayoutParams)?.apply {
            topMargin = VUIUtils.dp2px(215f)
        }
        (listOfNotNull(hintText, recoverText, pauseModeText)).forEach {
            (it.layoutParams as? MarginLayoutParams)?.apply {
                leftMargin = VUIUtils.dp2px(485.5f)
                it.layoutParams = this
            }
        }

    }

    private fun setupPauseLayout() {
        hintText?.text = getRawString(R.string.invalid_watch_rest_hint)
        recoverText?.text = getRawString(R.string.invalid_watch_enter_pause_mode)
        pauseModeText?.visibility = View.VISIBLE

        (hintText?.layoutParams as? MarginLayoutParams)?.apply {
            topMargin = VUIUtils.dp2px(219f)
        }
        (listOfNotNull(hintText, recoverText, pauseModeText)).forEach {
            (it.layoutParams as? MarginLayoutParams)?.apply {
                leftMargin = VUIUtils.dp2px(483.5f)
                it.layoutParams = this
            }
        }
    }

    fun show(coverUrl: String, small: Boolean) {
        loadCover(coverUrl, small)
        // The periscope timings are 800 and 3000 scaled by 1.35, which gives 1080 and 4050. The
        // periscope exists only in audio mode.
        if (PluginSettings.inst().invalidWatchMusicAniEnable.get() as Boolean) {
            periscopeLayout?.start(
                (800.0 * 1.35).toInt(),
                (3000.0 * 1.35).toInt(),
            )
        }
        visibility = VISIBLE
    }

    fun hide() {
        bgBlurCover.hideBottomImage()
        audioView?.centerIv?.hideBottomImage()
        periscopeLayout?.stop()
        visibility = GONE
        alpha = 0f
    }

    /**
     * small chooses which pause layout is shown and which is hidden. The audio view and the blur
     * background get the same URL either way.
     */
    private fun loadCover(url: String, small: Boolean) {
        when (small) {
            true -> {
                smallCoverView?.setUrl(url)
                smallPauseView?.visibility = VISIBLE
                midPauseView?.visibility = GONE
            }
            false -> {
                midCoverView?.setUrl(url)
                midPauseView?.visibility = VISIBLE
                smallPauseView?.visibility = GONE
            }
        }
        audioView?.setUrl(url)

        // This uses the overlay's current width and height, which are zero if it has not been laid
        // out yet.
        bgBlurCover.loadImage(url, width, height, 0, true)
        UIUtils.setViewVisibility(bgBlurCover, VISIBLE)
    }
}

/**
 * Strings come from the plugin application's resources, not from the view's context.
 */
private fun getRawString(resId: Int): String =
    AbsPluginApplication.getInst().resources.getString(resId)
