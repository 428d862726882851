/*
 * Drives one button found in the parent view: its label, icon, focus styling, visibility and focus
 * requests. The constructor picks the label from a setting in list layout, or from a string
 * resource otherwise. It also installs a focus listener that switches the text between bold black
 * and normal 50% white, using a TextView or a SimpleTextView depending on a layout setting. In
 * list layout, updateVisibility and requestButtonFocus consult the host KeyEventLayer's judge
 * helper, so setHostCallback must come first; until then the button stays hidden and refuses
 * focus. Outside list layout, requests apply directly. List-layout visibility changes fade over
 * 332 ms, and rollBackShown tracks them so repeated requests are skipped.
 */
package com.alvabex.tv.plugin.eclive_specific.layer

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.dpToPx
import com.alvabex.tv.plugin.library.common.ui.setVisible
import com.alvabex.tv.plugin.library.common.ui.text.SimpleTextView
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ButtonLinearLayout
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.VUIUtils

/**
 * 管理 "返回橱窗" 按钮的 UI 和动画.
 */
class RollBackButtonController(private val parentView: ViewGroup) {
    private val rollBackButton: ButtonLinearLayout  // 返回橱窗的按钮
    private val rollBackIcon: AsyncImageView  // 返回橱窗的小图标
    private val rollBackText: View?  // 返回橱窗的小标题
    private val useNewLayout: Boolean  // 是否使用新版的直播间 UI

    private var rollBackShown = false  // 返回橱窗按钮是否要展示

    /**
     * This is where the judge helper comes from; while it is null, list-layout visibility resolves
     * to false and focus requests return false.
     */
    private var hostCallback: KeyEventLayer? = null

    private var fadeOutAnimator: ObjectAnimator? = null  // 正在进行的消失动画

    init {
        rollBackButton = parentView.findViewById(R.id.btn_ecommerce_roll_back)
        rollBackIcon = rollBackButton.findViewById(R.id.ecommerce_roll_back_let_img)
        rollBackText = rollBackButton.findViewById(R.id.ecommerce_roll_back_text)
        // This choice decides which text view type is styled and how the icon is loaded.
        useNewLayout = PluginSettings.inst().mEnableECLiveInnerStreamLayoutOpt.enable()
        rollBackButton.setShowShadow(false)
        rollBackButton.setFocusBackground(
            parentView.context.resources.getDimension(R.dimen.roll_back_button_radius).dpToPx().toFloat(),
            CornerStyle.ALL
        )
        // This local value shadows the field of the same name; this.rollBackText below refers to
        // the view, while the bare name refers to this string.
        val rollBackText =
            if (isListLayout()) {
                PluginSettings.inst().mECRollBackButtonText.get()
            } else {
                AbsPluginApplication.getInst().resources.getString(R.string.live_ecommerce_back_to_promotion)
            }

        if (!useNewLayout) {
            // The safe cast gives null when the view is not a TextView, and then the listener and
            // the text assignment do nothing.
            val deprecatedTextView: TextView? = this.rollBackText as? TextView
            rollBackButton.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    deprecatedTextView?.setTextColor(
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.common_font_black
                        )
                    )
                    deprecatedTextView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                } else {
                    deprecatedTextView?.setTextColor(
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.white_50
                        )
                    )
                    deprecatedTextView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
            }
            deprecatedTextView?.text = rollBackText
        } else {
            val simpleTextView: SimpleTextView? = this.rollBackText as? SimpleTextView
            rollBackButton.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    simpleTextView?.setTextColor(
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.common_font_black
                        )
                    )
                    simpleTextView?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                } else {
                    simpleTextView?.setTextColor(
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.white_50
                        )
                    )
                    simpleTextView?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                }
            }
            simpleTextView?.setText(rollBackText)
        }
    }

    fun setHostCallback(callback: KeyEventLayer?) {
        this.hostCallback = callback
    }

    fun setClickListener(clickListener: View.OnClickListener) {
        rollBackButton.setOnClickListener(clickListener)
    }

    /**
     * 仅仅是读取 rollBackButton 的 visibility.
     */
    fun isRollBackVisible(): Boolean {
        return rollBackButton.visibility == View.VISIBLE
    }

    fun loadIcon(url: String?) {
        if (useNewLayout) {
            // The new layout loads the icon at a fixed 10 by 10 dp; the old layout hands over the
            // URL unsized.
            rollBackIcon.loadSized(
                url,
                VUIUtils.dp2px(10f),
                VUIUtils.dp2px(10f)
            )
        } else {
            rollBackIcon.setUrl(url)
        }
    }

    /**
     * 外界请求刷新按钮状态. 注意  visibleRequest 并不是真实想要的按钮状态.
     */
    fun updateVisibility(visibleRequest: Boolean) {
        // A show request is dropped entirely while the recycler-view setting is off, but hide
        // requests always go through.
        if ((visibleRequest && !PluginSettings.inst().mEnableEcommerceRecyclerView.enable())) {
            return
        }

        if (isListLayout()) {
            val keyEventLayer = hostCallback
            val judgeHelper = keyEventLayer?.getECInnerLiveJudgeHelper()

            // Example: a show request while the helper reports isPinned false gives false, so the
            // button fades out instead.
            val realVisible: Boolean =
                if (keyEventLayer == null || judgeHelper == null) {
                    false
                } else {
                    judgeHelper.isPinned && visibleRequest
                }

            animateVisibility(realVisible)
        } else {
            // Outside list layout the change is immediate with no animation, and rollBackShown is
            // not updated.
            setVisible(rollBackButton, visibleRequest)
        }
    }

    /**
     * 为 RollBackButton 添加动画.
     *
     * 动画消失时 setVisible(rollBackButton, false).
     * 动画出现时 setVisible(rollBackbutton, true).
     */
    private fun animateVisibility(visible: Boolean) {
        // This compares against the last requested state, not the real visibility; rollBackShown
        // becomes false as soon as a fade-out starts.
        if (rollBackShown == visible) {
            return
        }
        rollBackShown = visible
        if (visible) {
            // Listeners are removed before cancelling because cancel also ends the animator;
            // otherwise its end callback would hide the button that is about to be shown.
            fadeOutAnimator?.removeAllListeners()
            fadeOutAnimator?.cancel()
            fadeOutAnimator = null
            setVisible(rollBackButton, true)

            // The fade-in always starts from alpha 0, even if an interrupted fade-out had only got
            // partway.
            ObjectAnimator.ofFloat(rollBackButton, "alpha", 0f, 1f).setDuration(332).start()
        } else {
            ObjectAnimator.ofFloat(rollBackButton, "alpha", 1f, 0f)
                .setDuration(332).apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {
                            // do nothing
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // Once the fade completes, the button is hidden so it leaves layout
                            // and focus search.
                            setVisible(rollBackButton, false)
                            rollBackShown = false
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            // do nothing
                        }

                        override fun onAnimationStart(animation: Animator) {
                            //do nothing
                        }

                    })
                }.also { fadeOutAnimator = it }.start()
        }
    }

    /**
     * 让用户动态的请求是否要聚焦到返回橱窗按钮.
     */
    fun requestButtonFocus():Boolean {
        if (isListLayout()) {
            val keyEventLayer = hostCallback
            val judgeHelper = keyEventLayer?.getECInnerLiveJudgeHelper()
            // In list layout the button takes focus only while the helper's isModeActive is true;
            // a missing host or helper returns false.
            if (judgeHelper?.isModeActive == true) {
                return rollBackButton.requestFocus()
            } else {
                return false
            }
        } else {
            return rollBackButton.requestFocus()
        }
    }

    fun isButtonFocused() = rollBackButton.isFocused

    fun setNextFocusUp(focusId: Int) {
        rollBackButton.nextFocusUpId = focusId
    }

    companion object ListStyleHelper {
        /**
         * The style setting is read on every call, so later calls follow its current value rather
         * than the value seen at construction.
         */
        fun isListLayout() : Boolean {
            return PluginSettings.inst().mEcommerceLiveListStyle
                .get() == 1
        }
    }
}
