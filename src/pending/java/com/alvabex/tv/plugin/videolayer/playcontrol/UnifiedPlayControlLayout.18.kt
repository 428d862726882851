package com.alvabex.tv.plugin.videolayer.playcontrol

import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.common.utility.collection.WeakHandler
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.longvideo.callback.LongVideoCallback
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlView
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.LinearGradientDrawable
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.FamiliarCommonButton
import com.alvabex.tv.plugin.library.common.widget.LottieCommonButton
import com.alvabex.tv.plugin.library.common.widget.TvFullScreenProgressBar
import com.alvabex.tv.plugin.service.action.ActionComponents
import com.alvabex.tv.plugin.service.action.StreamActionService
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.videolayer.playcontrol.cards.PlayListAdapter
import com.alvabex.tv.plugin.widget.FocusedTextView
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView

class UnifiedPlayControlLayout : FrameLayout, WeakHandler.IHandler, LongVideoCallback, PlayControlView {

  companion object {
    private const val DURATION_BG_ANIMATION = 300L
    private const val DURATION_BG_ALPHA_ANIMATION = 800L
  }

  private lateinit var controlEventHandler: PlayListAdapter

  private var streamBean: StreamBean? = null

  // 是否有搜索或作者页按钮行（影响进度条位置）
  private var isPlayListEnabled = false

  private var authorPageVisible = false

  // 下次布局时是否需要根据标题高度重新计算列表位置
  private var blockFlag = false

  private lateinit var mWholeBg: View
  private lateinit var mHalfBg : View
  private lateinit var mRecyclerView: CommonRecyclerView
  private lateinit var functionHeaderView: View
  private lateinit var mTvVideoTitle: FocusedTextView
  private lateinit var mProgressIcon: AppCompatImageView
  private lateinit var mProgressBar: TvFullScreenProgressBar
  private lateinit var mTvTotalTime: TextView
  private lateinit var mPlayedTime: TextView
  private lateinit var btnFav: LottieCommonButton
  private lateinit var mBtnFollow: FamiliarCommonButton
  private lateinit var mBtnGoMore: CommonButton     // 更多
  private lateinit var mBtnGoMoreLeft: CommonButton // 左侧更多
  private lateinit var mBtnGoMoreRight: CommonButton// 右侧更多
  private lateinit var mBtnGoSet: CommonButton      // 设置
  private lateinit var mBtnGoResolution: CommonButton
  private lateinit var mBtnSearch: CommonButton
  private lateinit var btnAuthorPage: CommonButton
  private lateinit var mBtnGoSetRight: CommonButton // 右侧设置
  private lateinit var mBtnGoSetLeft : CommonButton // 左侧设置
  private val actionService2: ActionComponents = PluginServiceLocator.get(StreamActionService::class.java).actions()
  private var searchEnabled = false
  private val enableSmoothScroll: Boolean
  private val hardwareDecodeSupported: Boolean
  private val mEnableResolution: Boolean
  private val mEnableGoMore: Boolean
  private val mEnableExtraFeature: Boolean
  private val mEnableExtraEntry: Boolean
  private val headerHeight: Int
  private var gradientColors: IntArray
  private var gradientPositions: FloatArray


  private fun updateLayoutPosition() {
    // 设置列表在屏幕中的位置和背景
    try {
      // 取不到屏幕高度时使用默认高度
      val height = VUIUtils.getActivity(context)?.windowManager?.defaultDisplay?.height
              ?: VUIUtils.dp2px(540f)
      // Ad streams take a fixed layout: the list sits 90dp above the screen bottom minus the
      // header, and the title-height logic below is skipped by the early return.
      if (isAdStream()) {
        val dstHeight = height - VUIUtils.dp2px(90f)
        mRecyclerView.translationY = (dstHeight - headerHeight).toFloat()
        mWholeBg.background = (ContextCompat.getDrawable(
                AbsPluginApplication.getInst(), com.alvabex.tv.plugin.R.drawable.bg_gradient_black0_black90
        ) ?: throw Error("drawable is null"))
        return
      } else {
        mWholeBg.background = LinearGradientDrawable(gradientColors, gradientPositions)
      }

      // The flag is consumed here, so the title-based offset is applied once; any later layout
      // pass resets the list to translationY 0 until the flag is set again.
      if (blockFlag) {
        blockFlag = false

        // Worked example: on a 1080px-high screen at 2x density, 1080 - 298 = 782; with the button
        // row another 120 is removed, giving 662, then the title height and header height are
        // subtracted.
        var offset = height - VUIUtils.dp2px(149f)

        if (isPlayListEnabled) {
          offset -= VUIUtils.dp2px(36f) + VUIUtils.dp2px(24f)
        }
        // The title height is only meaningful after the title has been measured; before that it
        // reads as 0 and the list sits lower.
        offset -= mTvVideoTitle.height

        mRecyclerView.translationY = (offset - headerHeight).toFloat()
      } else {
        mRecyclerView.translationY = 0f
      }
    } catch (throwable: Throwable) {
      // Any failure, including a missing gradient drawable, is passed to rethrow rather than
      // swallowed.
      throw rethrow(throwable)
    }
  }

  /**
   * 切换显示全屏背景或半屏背景
   */
  private fun setFullscreen(fullscreen: Boolean) {
    // An earlier animateBackground may have left a background at alpha 0; restoring alpha here
    // keeps a now-visible background from staying invisible.
    if (mWholeBg.alpha == 0f && fullscreen) {
      mWholeBg.alpha = 1f
    }
    if (mHalfBg.alpha == 0f && !fullscreen) {
      mHalfBg.alpha = 1f
    }

    UIUtils.setViewVisibility(mWholeBg, if (fullscreen) View.VISIBLE else View.GONE)
    UIUtils.setViewVisibility(mHalfBg, if (fullscreen) View.GONE else View.VISIBLE)
  }

  /**
   * 显示全屏背景并淡出半屏背景，低端设备直接切换不做动画
   */
  private fun animateBackground() {
    UIUtils.setViewVisibility(mWholeBg, View.VISIBLE)
    // Low-end devices switch alpha at once; otherwise the half background fades out over 800ms
    // while the whole one fades in over 300ms.
    if (PlayerLocalDefaultSettings.isLowerDevice()) {
      mHalfBg.alpha = 0f
      mWholeBg.alpha = 1f
    } else {
      mHalfBg.animate().alpha(0f).setDuration(DURATION_BG_ALPHA_ANIMATION)
      mWholeBg.animate().alpha(1f).setDuration(DURATION_BG_ANIMATION)
    }
  }

  private fun updateFollowButton() {
    // Only the first check decides whether the button is hidden; with no user_info the button
    // stays visible without its text or icon being updated.
    val canShow = canShowStreamInfo()
    if (!canShow) {
      UIUtils.setViewVisibility(mBtnFollow, View.GONE)
    } else {
      UIUtils.setViewVisibility(mBtnFollow, View.VISIBLE)
      val userInfo = streamBean?.user_info
      if (userInfo != null) {
        if (canShowStreamInfo()) {
          UIUtils.setViewVisibility(mBtnFollow, View.VISIBLE)
        } else {
          UIUtils.setViewVisibility(mBtnFollow, View.GONE)
        }

        if (canShowStreamInfo()) {
          if (userInfo.isFollow()) {
            mBtnFollow.setDescString(resources.getString(com.alvabex.tv.plugin.R.string.has_added_familiar))
            mBtnFollow.setIconRes(com.alvabex.tv.plugin.R.drawable.icon_check)
          } else {
            mBtnFollow.setDescString(resources.getString(com.alvabex.tv.plugin.R.string.add_familiar))
            mBtnFollow.setIconRes(com.alvabex.tv.plugin.R.drawable.icon_add)
          }
          // The show event is reported on every refresh where user info is present, not once per
          // stream.
          PlayControlReporter.reportInteractionShow("add_to_familiar")
        }
      }
    }
  }

  private fun updateSearchButton() {
    if (!searchEnabled || isAdStream()) { //不显示搜索按钮
      UIUtils.setViewVisibility(mBtnSearch, View.GONE)
    } else { //显示搜索按钮
      // Showing the search button pauses playback on every call where search is enabled and the
      // stream is not an ad.
      pausePlayback()
      UIUtils.setViewVisibility(mBtnSearch, View.VISIBLE)
    }
  }

  private fun updateProgressMargins() {
    // This also feeds updateLayoutPosition, so it must run before the next layout pass that uses
    // the flagged offset.
    isPlayListEnabled = (searchEnabled || authorPageVisible) && !isAdStream()

    // With the button row shown, every progress element moves down by the same 60dp (87 vs 27,
    // 94.5 vs 34.5, 84 vs 24), matching the 36dp + 24dp subtracted in updateLayoutPosition.
    if (isPlayListEnabled) { // 有作者页或搜索按钮
      UIUtils.updateLayoutMargin(mProgressIcon, VUIUtils.dp2px(45f), VUIUtils.dp2px(87f), VUIUtils.dp2px(15f), 0)
      UIUtils.updateLayoutMargin(mProgressBar, 0, VUIUtils.dp2px(94.5f), 0, 0)
      UIUtils.updateLayoutMargin(mPlayedTime, VUIUtils.dp2px(11f), VUIUtils.dp2px(84f), 0, 0)
      UIUtils.updateLayoutMargin(mTvTotalTime, 0, VUIUtils.dp2px(84f), VUIUtils.dp2px(45f), 0)
    } else { // 无作者页和搜索按钮
      UIUtils.updateLayoutMargin(mProgressIcon, VUIUtils.dp2px(45f), VUIUtils.dp2px(27f), VUIUtils.dp2px(15f), 0)
      UIUtils.updateLayoutMargin(mProgressBar, 0, VUIUtils.dp2px(34.5f), 0, 0)
      UIUtils.updateLayoutMargin(mPlayedTime, VUIUtils.dp2px(11f), VUIUtils.dp2px(24f), 0, 0)
      UIUtils.updateLayoutMargin(mTvTotalTime, 0, VUIUtils.dp2px(24f), VUIUtils.dp2px(45f), 0)
    }
  }

  private fun updateGoButtons() {
    if (isAuthorTabShown() && !isFullVersion()) {
      // mBtnGoMore and mBtnGoSet are reassigned to the left or right instance on each call, so
      // code that holds them must read the fields again after this method.
      mBtnGoMore = mBtnGoMoreRight
      mBtnGoMore.setWidth(VUIUtils.dp2px(42f))
      mBtnGoMore.setContentWidth(VUIUtils.dp2px(42f) * 1f)
      mBtnGoMore.setDescString("")
      mBtnGoMore.setIconMarginRight(0f)

      UIUtils.setViewVisibility(mBtnGoSetLeft, View.GONE)
      UIUtils.setViewVisibility(mBtnGoSetRight, View.VISIBLE)

      mBtnGoSet = mBtnGoSetRight
      mBtnGoSet.setDescString("")
      mBtnGoSet.setIconMarginRight(0f)

      UIUtils.setViewVisibility(mBtnGoSetLeft, View.GONE)
      UIUtils.setViewVisibility(mBtnGoSetRight, View.VISIBLE)
    } else if (PluginSettings.inst().mEnableUnifiedPlayControlShowExtraResolutionBtn.enable()) {
        mBtnGoMore = mBtnGoMoreRight
        mBtnGoMore.setDescString("")
        mBtnGoMore.setIconMarginRight(0f)
        mBtnGoMore.setWidth(VUIUtils.dp2px(42f))
        mBtnGoMore.setContentWidth(VUIUtils.dp2px(42f) * 1f)
        mBtnGoMore.invalidate()
        UIUtils.setViewVisibility(mBtnGoMoreLeft, View.GONE)
        UIUtils.setViewVisibility(mBtnGoMoreRight, View.VISIBLE)

        mBtnGoSet = mBtnGoSetLeft
        UIUtils.setViewVisibility(mBtnGoSetLeft, View.GONE)
        UIUtils.setViewVisibility(mBtnGoSetRight, View.GONE)

      } else {
      mBtnGoMore = mBtnGoMoreLeft
      mBtnGoMore.setDescString(resources.getString(com.alvabex.tv.plugin.R.string.more))

      UIUtils.setViewVisibility(mBtnGoSetLeft, View.VISIBLE)
      UIUtils.setViewVisibility(mBtnGoSetRight, View.GONE)

      mBtnGoSet = mBtnGoSetLeft
      mBtnGoSet.setDescString(resources.getString(com.alvabex.tv.plugin.R.string.set))

      UIUtils.setViewVisibility(mBtnGoMoreLeft, View.VISIBLE)
      UIUtils.setViewVisibility(mBtnGoMoreRight, View.GONE)
    }

    // A liked stream never shows the resolution button, whatever the setting says.
    if (actionService2.isStreamLiked(streamBean)) {
      UIUtils.setViewVisibility(mBtnGoResolution, View.GONE)
    }else {
      if (PluginSettings.inst().mEnableUnifiedPlayControlShowExtraResolutionBtn.enable()) {
        PlayControlReporter.reportInteractionShow("clarity")
        UIUtils.setViewVisibility(mBtnGoResolution, View.VISIBLE)
        // When the resolution button is shown it replaces whichever set button is current.
        UIUtils.setViewVisibility(mBtnGoSet, View.GONE)
      } else {
        UIUtils.setViewVisibility(mBtnGoResolution, View.GONE)
      }
    }
    //画质为空则隐藏
    if (TextUtils.isEmpty(mBtnGoResolution.getDescString())) {
      UIUtils.setViewVisibility(mBtnGoResolution, View.GONE)
    }

    // 更多按钮和设置按钮聚焦时粗体显示
    mBtnGoMore.setDescFocusBold(true)
    mBtnGoSet.setDescFocusBold(true)
  }
}
