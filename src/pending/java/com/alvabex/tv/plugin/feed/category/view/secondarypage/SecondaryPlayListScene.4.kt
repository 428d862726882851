package com.alvabex.tv.plugin.feed.category.view.secondarypage

import android.os.Message
import android.view.KeyEvent
import android.view.View
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.business.event.EventHandler
import com.alvabex.tv.plugin.common.business.longvideo.log.SecondaryPageLogParams
import com.alvabex.tv.plugin.common.business.longvideo.response.SecondaryPageResponse
import com.alvabex.tv.plugin.feed.category.adapter.secondarypage.SecondaryPageAdapter2
import com.alvabex.tv.plugin.feed.category.view.ad.SecondaryPageHelper
import com.alvabex.tv.plugin.feed.category.view.listener.LongVideoInfoListener
import com.alvabex.tv.plugin.feed.category.view.listener.VisibilityListener
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.widget.ActionButton
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.detail.listener.DetailListener
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.ss.android.videoshop.mediaview.SimpleMediaView

class SecondaryPlayListScene : TvBaseScene, EventHandler, WeakHandler.IHandler,
    LongVideoInfoListener, VisibilityListener, DetailListener {

    private lateinit var mRoot: View
    private lateinit var mSimpleMediaView: SimpleMediaView
    private lateinit var mVideoPlayerRev: CommonRecyclerView
    private lateinit var mVideoInfoRev: CommonRecyclerView
    private var categoryRecyclerView: CommonRecyclerView? = null
    private lateinit var secondaryPageAdapter: SecondaryPageAdapter2
    private var mCurPlayCell: LVideoCell? = null
    private val exitMessageId: Int
    private var pageState: Int = 0
    private var layoutMode: Int = 0
    private var pageId: Long = -1
    private var pageTitle: String = ""
    private var categoryName: String = ""
    private var pageType: Int = -1
    private val cardWidth: Int
    private val NO_OFFSET: Int
    private val pageData: SecondaryPageResponse
    private var isAutoPlayEnabled: Boolean = false
    private var collectButton: LottieCommonButton? = null

    override fun handleMsg(msg: Message?) {
        // A null message is ignored.
        if (msg == null) {
            return
        }
        when (msg.what) {
            // On exit, full screen is left first so the video info item can take focus in the
            // normal layout.
            exitMessageId -> {
                if (mSimpleMediaView.isFullScreen) {
                    mSimpleMediaView.exitFullScreen()
                }
                focusVideoInfoItem(requestFocus = true)
            }
            else -> {
            }
        }

    }

    private fun setupCollectButton() {
        collectButton = mRoot.findViewById(R.id.btn_collection)
        // Activation is reset first so the button never keeps an earlier favorited state when
        // collecting is not allowed.
        collectButton?.isActivated = false
        collectButton?.setIgnoreAni(true)
        collectButton?.setAnimation(R.raw.lottie_collection)
        // The button is shown only when the page config explicitly allows collecting. A missing
        // config counts as not allowed and hides the button.
        if (pageData.getPageUIConfig()?.isAllowCollect() == true) {
            collectButton?.isActivated = SecondaryPageHelper.isFavorited(pageData.getInteractionStatus())
            collectButton?.setDescString(
                if (SecondaryPageHelper.isFavorited(pageData.getInteractionStatus())) {
                    resources.getString(R.string.secondary_page_already_fav)
                } else {
                    resources.getString(R.string.secondary_page_fav)
                }
            )
            UIUtils.setViewVisibility(collectButton, View.VISIBLE)
            collectButton?.setDescFocusBold(true)
            // The show event is sent once per setup, and only when the button is made visible.
            AppLogCompat.onEventV3(
                "show_theme_page_favorite",
                SecondaryPageLogParams.buildPageBaseParams(
                    SecondaryPageResponse(pageId, pageTitle, pageType, categoryName)
                )
            )
            collectButton?.setOnClickListener {
                AppLogCompat.onEventV3(
                    "click_theme_page_favorite",
                    SecondaryPageLogParams.buildPageLogParams(
                        SecondaryPageResponse(pageId, pageTitle, pageType, categoryName)
                    )
                )
                // The button is handed to the collect action along with the page id. The cast
                // assumes the found view is an ActionButton.
                PluginServiceLocator.obtainService(ActionComponents::class.java)
                    .getStreamActionService()
                    .collect(pageId, collectButton as ActionButton?)
            }
            // Returning true consumes the key event; returning false lets the view's normal focus
            // search handle it. Every direction except down is consumed on ACTION_DOWN, so focus
            // can leave the collect button only downwards, to the video info list.
            collectButton?.setOnKeyDispatchListener {
                when {
                    // Only the key down moves focus, so one press focuses the list once. The key
                    // up falls through to the else branch.
                    it?.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && it.action == KeyEvent.ACTION_DOWN -> {
                        mVideoInfoRev.requestFocus()
                        return@setOnKeyDispatchListener true
                    }
                    // Left and right shake the button on key down instead of moving focus. The
                    // matching key up returns false so it is not swallowed.
                    it?.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || it?.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (it.action == KeyEvent.ACTION_DOWN) {
                            ViewShakeHelper.shakeHorizontal(collectButton)
                            return@setOnKeyDispatchListener true
                        } else {
                            return@setOnKeyDispatchListener false
                        }
                    }
                    // Up is handled like left and right, but with a vertical shake.
                    it?.keyCode == KeyEvent.KEYCODE_DPAD_UP -> {
                        if (it.action == KeyEvent.ACTION_DOWN) {
                            ViewShakeHelper.shakeVertical(collectButton)
                            return@setOnKeyDispatchListener true
                        } else {
                            return@setOnKeyDispatchListener false
                        }
                    }
                    else -> {
                        return@setOnKeyDispatchListener false

                    }
                }
            }
        } else {
            UIUtils.setViewVisibility(collectButton, View.GONE)
        }
    }

    private fun setupRecyclerViews() {
        // The item animators are cleared on every list so item changes are applied at once,
        // without an animation.
        mVideoInfoRev.itemAnimator = null
        mVideoPlayerRev.itemAnimator = null
        // Layout mode 1 also shows the category list, which takes the initial focus
        if (layoutMode == 1) {
            categoryRecyclerView?.itemAnimator = null
            categoryRecyclerView?.requestFocus()
            UIUtils.setViewVisibility(mVideoInfoRev, View.VISIBLE)
            UIUtils.setViewVisibility(categoryRecyclerView, View.VISIBLE)
            UIUtils.setViewVisibility(mVideoPlayerRev, View.VISIBLE)
        } else {
            // Without the category list, the video info list takes the initial focus.
            mVideoInfoRev.requestFocus()
            UIUtils.setViewVisibility(mVideoInfoRev, View.VISIBLE)
            UIUtils.setViewVisibility(mVideoPlayerRev, View.VISIBLE)
        }
        // Layout managers are set up before adapters, and listeners are bound last, once both
        // exist.
        initLayoutManagers()
        initAdapters()
        bindListeners()
    }

}
