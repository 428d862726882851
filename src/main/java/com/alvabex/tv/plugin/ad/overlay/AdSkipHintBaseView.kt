/*
 * Abstract base view for an ad's skip hint, which subclasses drive by implementing countdown
 * progress, layout, full-screen and disabled-skip text updates. The base class swaps two stacked
 * hint lines, vertically and in alpha, and sizes the OK or return key icon for a hint container.
 * The swap direction comes from mNeedShowLineTwo. Each call to startSkipClickSlide flips it,
 * either when the animation ends or at once on the non-animated path, so successive calls
 * alternate between the two lines.
 */
package com.alvabex.tv.plugin.ad.overlay

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.widget.AdTipsLinearContainer
import com.alvabex.tv.plugin.ui.VUIUtils
import kotlin.math.min

/**
 * 跳过按钮的基础类
 */
abstract class AdSkipHintBaseView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
  val adType: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
  protected var mAdSkipHintFullLineOne: TextView? = null //原生跳过样式的提示信息
  protected var mAdSkipHintFullLineOneContainer: AdTipsLinearContainer? = null
  protected var mAdSkipHintFullLineTwo: TextView? = null
  protected var mAdSkipHintFullLineTwoContainer: AdTipsLinearContainer? = null
  protected var mAdSkipHintUnFull: TextView? = null //非原生跳过样式的提示信息

  protected var mAdSkipHintTime: TextView? = null //跳过按键右侧的倒计时时间
  protected var mSkipHintAnimator: ValueAnimator? = null //跳过按键滚动动画
  protected var mAdSkipHintRoot: LinearLayout? = null //跳过按钮布局容器
  protected var mFullScreen = false //是否全屏
  /**
   * True means the next slide brings line two in and moves line one out; after each slide it is
   * inverted.
   */
  protected var mNeedShowLineTwo = true

  /**
   * 更新跳过倒计时
   */
  abstract fun updateSkipHintProgress(progress: Int, duration: Int)

  abstract fun updateSkipHintLayout(width: Int, height: Int)
  abstract fun onFullScreenChanged(fullScreen: Boolean)

  abstract fun setSkipTextWhenEnableClickDisableSkip(clickDisableSkipText: Int)

  //设置不可点击跳过按钮
  abstract fun setSkipTextWhenDisableClickDisableSkip(disableClickDisableSkip: Int)
  /**
   * Passing true animates the swap. Passing false jumps straight to the same end state the
   * animation would reach.
   */
  open fun startSkipClickSlide(isSlideUp: Boolean = true) {
    if (isSlideUp) {
      // The animator is built lazily and then reused, so its listeners are attached only once.
      if (mSkipHintAnimator == null) {
        mSkipHintAnimator = ValueAnimator.ofInt(ANIM_VALUE_FROM, ANIM_VALUE_TO)
        mSkipHintAnimator?.interpolator =
          CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
        mSkipHintAnimator?.duration = 420
        mSkipHintAnimator?.repeatCount = 0
        // Only animatedFraction is read, not the animated int. Because ANIM_VALUE_FROM is 0, the
        // offset works out to viewHeight times (1 minus fraction). With 20dp equal to 40px and a
        // fraction of 0.5, the offset is 20, so the outgoing line sits at -20 and the incoming
        // line at 20.
        val updateListener = ValueAnimator.AnimatorUpdateListener { animation ->
          val viewHeight = VUIUtils.dp2px(20f).toFloat()
          // 从一行高度滑动到 0
          val degree = viewHeight + (ANIM_VALUE_FROM - viewHeight) * animation.animatedFraction
          if (mNeedShowLineTwo) {
            mAdSkipHintFullLineOneContainer?.translationY = degree - VUIUtils.dp2px(20f)
            mAdSkipHintFullLineTwoContainer?.translationY = degree
            mAdSkipHintFullLineOneContainer?.alpha = 1 - animation.animatedFraction
            // The incoming line becomes fully opaque by a fraction of 1/3, while the outgoing line
            // fades out linearly.
            mAdSkipHintFullLineTwoContainer?.alpha = min(3 * animation.animatedFraction, 1f)
          } else {
            mAdSkipHintFullLineOneContainer?.translationY = degree
            mAdSkipHintFullLineTwoContainer?.translationY = degree - VUIUtils.dp2px(20f)
            mAdSkipHintFullLineOneContainer?.alpha = min(3 * animation.animatedFraction, 1f)
            mAdSkipHintFullLineTwoContainer?.alpha = 1 - animation.animatedFraction
          }
        }
        val animatorListener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {

          // The flag is inverted only at the end, so the branch chosen in the update listener
          // stays fixed for the whole run.
          override fun onAnimationEnd(animation: Animator) {
            mNeedShowLineTwo = !mNeedShowLineTwo
          }
        }
        mSkipHintAnimator?.addUpdateListener(updateListener)
        mSkipHintAnimator?.addListener(animatorListener)
      }
      mSkipHintAnimator?.start()
    } else if (!isSlideUp) {
      // These values equal the animation's state at fraction 1. The line being hidden sits 20dp up
      // at alpha 0, and the other line rests at 0 with alpha 1.
      if (mNeedShowLineTwo) {
        mAdSkipHintFullLineOneContainer?.alpha = 0f
        mAdSkipHintFullLineOneContainer?.translationY = -VUIUtils.dp2px(20f).toFloat()
        mAdSkipHintFullLineTwoContainer?.alpha = 1f
        mAdSkipHintFullLineTwoContainer?.translationY = 0f
      } else {
        mAdSkipHintFullLineOneContainer?.alpha = 1f
        mAdSkipHintFullLineOneContainer?.translationY = 0f
        mAdSkipHintFullLineTwoContainer?.translationY = -VUIUtils.dp2px(20f).toFloat()
        mAdSkipHintFullLineTwoContainer?.alpha = 0f
      }
      // The flag is flipped immediately here, because no animation end will do it.
      mNeedShowLineTwo = !mNeedShowLineTwo
    }
  }

  /**
   * In full screen or when adType is 1, the larger sizes are used. A full tip then gets a 25x20dp
   * OK-key icon, and other tips get a 20x20dp return-key icon. Otherwise the sizes shrink to
   * 19x15dp and 15x15dp.
   */
  protected fun applySkipIcon(layout: AdTipsLinearContainer?, isFullTip: Boolean) {
    val width: Int
    val height: Int
    val drawableRes: Int
    if (mFullScreen || adType == 1) {
      if (isFullTip) {
        width = UIUtils.dip2Px(context, 25f).toInt()
        height = UIUtils.dip2Px(context, 20f).toInt()
        drawableRes = R.drawable.icon_key_ok
      } else {
        width = UIUtils.dip2Px(context, 20f).toInt()
        height = UIUtils.dip2Px(context, 20f).toInt()
        drawableRes = R.drawable.icon_key_return
      }
    } else {
      if (isFullTip) {
        width = UIUtils.dip2Px(context, 19f).toInt()
        height = UIUtils.dip2Px(context, 15f).toInt()
        drawableRes = R.drawable.icon_key_ok
      } else {
        width = UIUtils.dip2Px(context, 15f).toInt()
        height = UIUtils.dip2Px(context, 15f).toInt()
        drawableRes = R.drawable.icon_key_return
      }
    }
    // A null layout skips the call entirely. A drawable that fails to resolve throws an Error
    // rather than setting no icon.
    layout?.setIcon(
      ContextCompat.getDrawable(AbsPluginApplication.getInst(), drawableRes)
        ?: throw Error("drawable is null"),
      width, height
    )
  }


  companion object {
    private const val ANIM_VALUE_FROM = 0
    private const val ANIM_VALUE_TO = 10
  }
}
