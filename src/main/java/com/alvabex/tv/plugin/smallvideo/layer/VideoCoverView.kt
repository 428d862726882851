/*
 * Shows a cover image while a video gets ready, and shows a loading animation only if the cover
 * stays up long enough. show() loads the cover and starts the animation at once. The animation
 * view is made visible only when the delayed message reaches handlerCallback. hide() removes that
 * pending message first, so a quick show and hide never shows the loading view.
 */
package com.alvabex.tv.plugin.smallvideo.layer

import android.content.Context
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import com.bytedance.common.utility.StringUtils
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.LoadingViewFactory
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.VisibilityHelper
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView

class VideoCoverView : RelativeLayout {
    companion object {
        private const val MSG_SHOW_LOADING = 10
    }

    /**
     * Remembered only for non-empty URLs, so setUrl reloads the image only when a different URL
     * arrives.
     */
    private var url: String? = null

    private lateinit var coverImage: AsyncImageView
    private lateinit var loadingView: AnimationController

    private val handlerCallback = object: WeakHandler.IHandler {
        override fun handleMsg(msg: Message) {
            when (msg.what) {
                // Only makes the loading view visible; show() has already started its animation.
                MSG_SHOW_LOADING -> VisibilityHelper.setViewVisibility(loadingView, View.VISIBLE)
            }
        }
    }
    private val handler = WeakHandler(handlerCallback)

    constructor(context: Context): super(context) {
        RelativeLayout.inflate(context, R.layout.layout_video_cover, this)
        coverImage = findViewById(R.id.starting_cover)
        loadingView = LoadingViewFactory.inflateLoading(findViewById<ViewStub>(R.id.starting_loading_stub))
        loadingView.setAnimationX(R.raw.lottie_loading_white)

        visibility = View.GONE
    }

    fun show(coverUrl: String) {
        setUrl(coverUrl)
        loadingView.playAnimationX()
        visibility = View.VISIBLE
        handler.sendEmptyMessageDelayed(MSG_SHOW_LOADING, 3000L) // show loading view after 3s
    }

    fun hide() {
        (loadingView as? View)?.visibility = View.INVISIBLE
        // Passing null removes every pending message, including a MSG_SHOW_LOADING still waiting
        // from show().
        handler.removeCallbacksAndMessages(null)
        loadingView.cancelAnimationX()
        visibility = View.GONE
    }

    fun setUrl(url: String?) {
        // A null or empty URL hides the image but keeps the remembered url, so passing that same
        // URL again makes the image visible without loading it again.
        if (StringUtils.isEmpty(url)) {
            UIUtils.setViewVisibility(coverImage, View.GONE)
        } else {
            if (!TextUtils.equals(url, this.url)) {
                coverImage.setUrl(url)
                this.url = url
            }
            UIUtils.setViewVisibility(coverImage, View.VISIBLE)
        }
    }
}
