/*
 * Black full-size overlay holding a half-screen hint text, a full-screen hint text and icon, and
 * an optional cover image with a mask. It starts GONE. showMessage makes it visible, fills both
 * texts, shows or hides the cover, and then picks which hints to show. updateHintVisibility does
 * nothing while the overlay is hidden, so mode changes made then are only applied by the next
 * showMessage.
 */
package com.alvabex.tv.plugin.feed.layer.allover

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView

class PlayOverView constructor(context: Context) : RelativeLayout(context) {

    private lateinit var mTvHalfHint: TextView
    private lateinit var mTvFullHint: TextView
    private lateinit var mIvFullHint: ImageView
    private lateinit var mFinishCover: AsyncImageView
    private lateinit var mBlackMask: View

    /**
     * The lateinit views are assigned during construction, so the public methods can use them at
     * any time afterwards.
     */
    init {
        initViewState()
        initViews()
    }

    private fun initViewState() {
        UIUtils.setViewVisibility(this, View.GONE)
        gravity = Gravity.CENTER
        setBackgroundResource(R.color.black)
    }

    fun showMessage(text: String, isFullScreen: Boolean, videoCover: String?) {
        UIUtils.setViewVisibility(this, View.VISIBLE)
        // The full-screen text gets a second line with a fixed suffix; the half-screen text is the
        // message alone.
        mTvFullHint.text = "$text\n即将返回"
        mTvHalfHint.text = text
        // Null and empty values both hide the cover and the mask together, so the mask never shows
        // without a cover.
        if (!TextUtils.isEmpty(videoCover)) {
            mFinishCover.setUrl(videoCover)
            UIUtils.setViewVisibility(mFinishCover, View.VISIBLE)
            UIUtils.setViewVisibility(mBlackMask, View.VISIBLE)
        } else {
            UIUtils.setViewVisibility(mFinishCover, View.GONE)
            UIUtils.setViewVisibility(mBlackMask, View.GONE)
        }
        updateHintVisibility(isFullScreen)
    }

    fun updateHintVisibility(isFullScreen: Boolean) {
        // Without this guard, hint views could change state while the overlay itself is GONE.
        if (visibility == View.VISIBLE) {
            if (isFullScreen) {
                UIUtils.setViewVisibility(mIvFullHint, View.VISIBLE)
                UIUtils.setViewVisibility(mTvFullHint, View.VISIBLE)
                UIUtils.setViewVisibility(mTvHalfHint, View.GONE)
            } else {
                UIUtils.setViewVisibility(mTvHalfHint, View.VISIBLE)
                UIUtils.setViewVisibility(mIvFullHint, View.GONE)
                UIUtils.setViewVisibility(mTvFullHint, View.GONE)
            }
        }
    }

    fun hide() {
        UIUtils.setViewVisibility(this, View.GONE)
    }

    private fun initViews() {
        // Inflates the layout into this view; each id below must exist in that layout.
        inflate(context, R.layout.layout_layer_play_list_over, this)
        mTvHalfHint = findViewById(R.id.tv_half_hint)
        mTvFullHint = findViewById(R.id.tv_full_hint)
        mIvFullHint = findViewById(R.id.iv_full_hint)
        mFinishCover = findViewById(R.id.iv_finish_cover)
        mBlackMask = findViewById(R.id.black_mask)
    }
}
