/*
 * Wraps a caller-supplied view in a bottom sheet inside a coordinator layout and routes its
 * dismissals to a single callback. wrap stores the config, inflates and wires the sheet in
 * prepareUI, then stores the callback. The config has to be set before prepareUI, because radius,
 * touch limit, mode and peek sizes are read there. The sheet starts in state 5, is moved to state
 * 4 in a posted step, and each later move to 5 reaches onDragDown, which hands mEnableClose to the
 * callback. The controller overrides set mEnableClose before changing state, so the callback
 * receives the flag that matches the request.
 */
package com.bytedance.sdk.ttlynx.container.popup.mode

import android.content.Context
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.AccessibilityDelegateCompat
import android.support.v4.view.ViewCompat
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bytedance.sdk.ttlynx.container.popup.anim.BottomSheetBehavior
import com.bytedance.sdk.ttlynx.container.popup.round.RoundFrameLayout
import com.alvabex.tv.plugin.R

class BottomSheetLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), KeyBoardController, TriggerOriginController {

    /**
     * Stays null until prepareUI, so controller calls made before it do nothing through the safe
     * calls.
     */
    private var mBehavior: BottomSheetBehavior<FrameLayout>? = null
    private var mConfig = BottomSheetConfig()
    private var mCallback: ((Boolean) -> Unit)? = null
    private var contentContainer: View? = null

    /**
     * Passed to the cancel callback on each dismissal. hideAndWaitResume sets it false;
     * resumeWhenBack and dismissForever set it back to true.
     */
    private var mEnableClose = true

    private fun prepareUI(context: Context, view: View, onViewAppear: () -> Unit) {
        // Inflating with this as root attaches the layout and returns this, so contentContainer is
        // this layout itself.
        val localFrameView = LayoutInflater
            .from(context.applicationContext)
            .inflate(R.layout.ttlynx_layout_common_bottom_sheet, this)
        this.contentContainer = localFrameView
        val coordinatorLayout =
            localFrameView.findViewById<CoordinatorLayout>(R.id.coordinator)
        val bottomSheetView = coordinatorLayout.findViewById<RoundFrameLayout>(
            R.id.commerce_design_bottom_sheet
        )
        bottomSheetView.setRadius(mConfig.radius)

        mBehavior = BottomSheetBehavior.from(bottomSheetView)
        mBehavior?.setBottomSheetCallback(mBottomSheetCallback)
        mBehavior?.setHideable(true)
        mBehavior?.setTouchLimit(mConfig.touchLimit)
        // start hidden, the sheet is collapsed once the view has appeared
        mBehavior?.setState(5)

        bottomSheetView.addView(view)

        // The anchor click calls onDragDown directly without moving the sheet, so the callback
        // fires while the sheet stays in its current state.
        coordinatorLayout.findViewById<View>(R.id.loki_design_bottom_sheet_anchor)
            .setOnClickListener {
                if (isCancelable()) {
                    onDragDown()
                }
            }

        adjustSizePolicy(
            coordinatorLayout,
            bottomSheetView,
            view
        )

        ViewCompat.setAccessibilityDelegate(bottomSheetView, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                if (isCancelable()) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS)
                    info.setDismissable(true)
                } else {
                    info.setDismissable(false)
                }
            }

            override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS) {
                    if (isCancelable()) {
                        onDragDown()
                        return true
                    }
                }
                return super.performAccessibilityAction(host, action, args)
            }
        })

        // Consuming every touch on the sheet keeps taps inside it from reaching the outer click
        // listener that hides the sheet.
        bottomSheetView.setOnTouchListener { _, _ -> true }
        // Runs on a later turn of the message loop, after wrap has stored the callback and set the
        // layout params.
        post {
            onViewAppear.invoke()
            mBehavior?.setState(4)
        }

        // A backdrop tap only changes the state; the callback then arrives through onStateChanged.
        setOnClickListener {
            if (isCancelable()) {
                mBehavior?.setState(5)
            }
        }
    }

    /**
     * A missing provider counts as not cancelable, so the anchor, backdrop and accessibility
     * dismissals then do nothing.
     */
    private fun isCancelable() = mConfig.cancelableProvider?.isCancelable() == true

    private fun adjustSizePolicy(
        coordinatorLayout: CoordinatorLayout,
        bottomSheetView: View,
        customContentView: View
    ) {
        // In mode 0, all three views are fixed to peekHeight, for example 600 px, and to peekWidth
        // when it is positive. In mode 1, the containers fill the parent and the content wraps.
        // Any other value except 2 or 3 leaves the sizes from the inflated layout.
        when (mConfig.mode) {
            0 -> {
                mBehavior?.setPeekHeight(mConfig.peekHeight)
                coordinatorLayout.layoutParams?.height = mConfig.peekHeight
                bottomSheetView.layoutParams?.height = mConfig.peekHeight
                customContentView.layoutParams?.height = mConfig.peekHeight
                if (mConfig.peekWidth > 0) {
                    coordinatorLayout.layoutParams?.width = mConfig.peekWidth
                    bottomSheetView.layoutParams?.width = mConfig.peekWidth
                    customContentView.layoutParams?.width = mConfig.peekWidth
                }
            }

            1 -> {
                mBehavior?.setPeekHeight(mConfig.peekHeight)
                coordinatorLayout.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                bottomSheetView.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                customContentView.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            2 -> {
                throw Exception("auto height is an incubating feature")
            }

            3 -> {
                throw Exception("auto height is an incubating feature")
            }
        }
    }

    private val mBottomSheetCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // hidden
                if (newState == 5) {
                    onDragDown()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }

    /**
     * Nothing happens when no callback has been stored through onCancel.
     */
    private fun onDragDown() {
        mCallback?.invoke(mEnableClose)
    }

    /**
     * Must run before prepareUI; a later call changes only isCancelable, not the sizes or radius
     * already applied.
     */
    fun config(config: BottomSheetConfig) {
        mConfig = config
    }

    fun onCancel(callback: (Boolean) -> Unit) {
        mCallback = callback
    }

    /**
     * 键盘高度变更时调整底部内边距
     */
    override fun onKeyBoardChange(isOpen: Boolean, keyBoardHeight: Int) {
        // Padding this layout by keyBoardHeight lifts the sheet above the keyboard.
        if (isOpen) {
            // reduce the gap between screen bottom and keyboard
            contentContainer?.setPadding(0, 0, 0, keyBoardHeight)
        } else {
            contentContainer?.setPadding(0, 0, 0, 0)
        }
    }

    override fun resumeWhenBack() {
        mEnableClose = true
        // Returns the sheet to state 4, the same state the posted step in prepareUI sets on first
        // appearance.
        mBehavior?.setState(4)
    }

    override fun dismissForever() {
        mEnableClose = true
        // An already hidden sheet produces no state change and no onStateChanged, so the callback
        // is invoked directly to still report the close.
        if (mBehavior?.state == 5) {
            mCallback?.invoke(mEnableClose)
        } else {
            mBehavior?.setState(5)
        }
    }

    override fun hideAndWaitResume() {
        // Cleared before hiding so that onStateChanged passes false to the callback.
        mEnableClose = false
        mBehavior?.setState(5)
    }

    companion object {
        /**
         * The config must be set before prepareUI; the callback is stored afterwards but before
         * the posted step runs.
         */
        fun wrap(
            context: Context,
            view: View,
            bottomSheetConfig: BottomSheetConfig = BottomSheetConfig(),
            onViewAppear: () -> Unit,
            callback: (Boolean) -> Unit
        ): BottomSheetLayout {
            val bottomSheet = BottomSheetLayout(context)
            bottomSheet.config(bottomSheetConfig)
            bottomSheet.prepareUI(context, view, onViewAppear)
            bottomSheet.onCancel(callback)
            bottomSheet.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            return bottomSheet
        }
    }
}
