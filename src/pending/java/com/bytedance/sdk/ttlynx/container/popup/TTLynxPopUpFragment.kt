/*
 * Hosts a Lynx-rendered popup inside a dialog fragment. createFragment supplies the activity and
 * config before the fragment is shown; onViewCreated then waits for layout, binds a new TTLynxView
 * and wraps it in one of several panel layouts chosen by config.mode. Companion-level lists track
 * popups whose template has loaded and is not yet destroyed, and destroyed popups whose view is
 * not yet unbound; config.triggerOrigin decides whether a new popup dismisses, hides or later
 * resumes the popup named by config.lastContainerID. dismiss passes through doAnimationOnExit,
 * which plays at most one exit animation before the real dismiss. onResume and onPause forward
 * show and hide to the Lynx view only after its JS runtime has reported ready, and onDestroy
 * notifies JS, unregisters the bridge interceptor and schedules the view's release.
 */
package com.bytedance.sdk.ttlynx.container.popup

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

import com.bytedance.ies.bullet.service.base.api.Loggable
import com.bytedance.ies.bullet.service.base.api.LoggerWrapper
import com.bytedance.ies.bullet.service.base.impl.ServiceRegistryHolder
import com.bytedance.ies.bullet.service.base.resourceloader.config.LoaderChannelConfig
import com.bytedance.ies.bullet.service.base.resourceloader.config.LoaderTaskConfig
import com.bytedance.ies.bullet.service.base.resourceloader.config.LoaderType
import com.bytedance.ies.bullet.service.base.PageContainer
import com.bytedance.ies.bullet.service.base.SchemaProvider
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgeRegister
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory
import com.bytedance.sdk.bridge.js.delegate.JsCallInterceptor
import com.bytedance.sdk.bridge.js.delegate.JsCallInterceptorManager
import com.bytedance.sdk.bridge.lynx.DefaultLynxProvider
import com.bytedance.sdk.bridge.lynx.ILynxViewProvider
import com.bytedance.sdk.bridge.lynx.LynxBridgeManager
import com.bytedance.sdk.ttlynx.api.model.TemplateFailInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceLoaderOption
import com.bytedance.sdk.ttlynx.api.popup.PopupNotification
import com.bytedance.sdk.ttlynx.container.LynxBisConfigManager
import com.bytedance.sdk.ttlynx.container.bridge.getDefaultXBridges
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator
import com.bytedance.sdk.ttlynx.container.popup.anim.ExitAnimProgress
import com.bytedance.sdk.ttlynx.container.popup.anim.ExitAnimType
import com.bytedance.sdk.ttlynx.container.popup.anim.IPopupAnimation
import com.bytedance.sdk.ttlynx.container.popup.anim.PopupAlphaAnimation
import com.bytedance.sdk.ttlynx.container.popup.mode.BottomSheetConfig
import com.bytedance.sdk.ttlynx.container.popup.mode.BottomSheetLayout
import com.bytedance.sdk.ttlynx.container.popup.mode.BottomUpConfig
import com.bytedance.sdk.ttlynx.container.popup.mode.BottomUpLayout
import com.bytedance.sdk.ttlynx.container.popup.mode.CenterSheetConfig
import com.bytedance.sdk.ttlynx.container.popup.mode.CenterSheetLayout
import com.bytedance.sdk.ttlynx.container.popup.mode.KeyBoardController
import com.bytedance.sdk.ttlynx.container.popup.mode.KeyboardStyle
import com.bytedance.sdk.ttlynx.container.popup.mode.TriggerOriginController
import com.bytedance.sdk.ttlynx.container.utils.KeyboardUtils
import com.bytedance.sdk.ttlynx.container.utils.XReadableJavaOnlyUtils
import com.bytedance.sdk.ttlynx.container.utils.getParameterString
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.bytedance.sdk.ttlynx.core.bridge.LynxBridgeModule
import com.bytedance.sdk.ttlynx.core.container.view.ITTLynxViewObserver
import com.bytedance.sdk.ttlynx.core.container.view.TTLynxView
import com.bytedance.sdk.ttlynx.core.monitor.LynxErrCodeUtilsKt.isRenderFailedCode
import com.lynx.react.bridge.JavaOnlyArray
import com.lynx.tasm.LynxError
import com.lynx.tasm.LynxViewBuilder
import com.lynx.tasm.LynxViewClient
import com.lynx.tasm.TemplateData
import com.lynx.tasm.ThreadStrategyForRendering

import org.json.JSONObject

/**
 * Dialog fragment that also acts as the logger and schema source for its popup; its identity is
 * the containerID string computed once from hashCode().
 */
open class TTLynxPopUpFragment : AppCompatDialogFragment(), Loggable, SchemaProvider {

    /**
     * Lets the panel layouts ask at close time whether closing is allowed, instead of being handed
     * a fixed flag.
     */
    interface ICancelableProvider {
        fun isCancelable(): Boolean
    }

    /**
     * Nothing is sent before constructLynxView has assigned lynxContentView, so events raised
     * earlier are dropped.
     */
    fun sendGlobalEvent(name: String, params: JSONObject) {
        lynxContentView?.sendGlobalEvent(name, params)
    }

    /**
     * Only the JSB reason is recorded here; any other reason leaves closeReason unchanged, so
     * onDismiss can still turn UNKNOWN into TAP_MASK. This path calls the superclass directly and
     * therefore skips the exit animation; any Throwable from it is swallowed.
     */
    fun dismissAllowingStateLoss(closeReason: PopupCloseReason = PopupCloseReason.UNKNOWN) {
        if (closeReason == PopupCloseReason.JSB) {
            this.closeReason = closeReason
        }
        try {
            super.dismissAllowingStateLoss()
        } catch (_: Throwable) {
        }
    }

    /**
     * Marked final so subclasses cannot bypass the reason-aware overload; calls without a reason
     * go through it as UNKNOWN.
     */
    final override fun dismissAllowingStateLoss() {
        dismissAllowingStateLoss(PopupCloseReason.UNKNOWN)
    }

    /**
     * Any dismissal that arrives without an earlier reason (JSB from dismissAllowingStateLoss,
     * GESTURE from the back press) is attributed to a tap on the mask.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (closeReason == PopupCloseReason.UNKNOWN) {
            closeReason = PopupCloseReason.TAP_MASK
        }
        super.onDismiss(dialog)
    }

    /**
     * State here is shared by every popup in the process, and the two plain mutable lists have no
     * locking.
     */
    companion object {
        const val KEY_CONTAINER_ID = "containerID"
        const val KEY_KEY_BOARD_SHOW = "keyboardShow"
        const val KEY_DATA = "data"
        const val KEY_EVENT_NAME = "eventName"
        const val KEY_IS_TOP = "isTop" //弹窗栈里是否位于弹窗栈顶

        const val MODULE = "popup"
        const val VALUE_LYNX_VIEW_APPEAR = "lynx_view_appear"
        const val VALUE_CLOSE_PANEL = "onClosePanel"

        /**
         * Delay in milliseconds between onDestroy and unbinding the Lynx view in releaseResources.
         */
        const val DELAY_100 = 100L

        //已加载且未关闭的弹窗
        private val dialogsStack = mutableListOf<TTLynxPopUpFragment>()
        //已关闭但资源还没彻底释放的弹窗
        private val pendingDestroyDialogsStack = mutableListOf<TTLynxPopUpFragment>()

        /**
         * init must run before the view is created, because onViewCreated dismisses when act or
         * config is uninitialized. The factory lambda lets callers create a subclass and still get
         * that setup.
         */
        fun createFragment(
            act: Activity,
            config: TTLynxPopUpConfig,
            createTTLynxPopUpFragment: () -> TTLynxPopUpFragment = { TTLynxPopUpFragment() }
        ): TTLynxPopUpFragment {
            val res = createTTLynxPopUpFragment()
            res.init(act, config)
            return res
        }

        //创建后，此对象纳入跟踪体系
        fun createUIDialog(controller: TTLynxPopUpFragment) {
            // Called from onLoadSuccess, so a popup enters the stack only after its template
            // loads. add does not de-duplicate.
            dialogsStack.add(controller)
        }

        // 关闭后移出弹窗栈，转入待释放列表
        fun destroyUIDialog(controller: TTLynxPopUpFragment) {
            // remove drops the first matching entry and does nothing if the popup never loaded.
            dialogsStack.remove(controller)
            val next = dialogsStack.lastOrNull() // 取新的栈顶弹窗做恢复

            // The new top resumes only when its own triggerOrigin is 3; other popups are left as
            // they are.
            next?.resumeHideWhenBackToTop()

            // Added even when the popup never reached dialogsStack, so trackUIDialogDestroying can
            // find any destroyed popup until the delayed release removes it.
            pendingDestroyDialogsStack.add(controller)
        }

        //彻底释放后移出待释放列表
        fun destroyUIDialogThoroughly(controller: TTLynxPopUpFragment) {
            // Runs inside the delayed callback of releaseResources, DELAY_100 ms after onDestroy.
            pendingDestroyDialogsStack.remove(controller)
        }

        /**
         * Searches from the bottom of the stack and returns the oldest popup with that id, or null
         * if none has loaded or all have been destroyed.
         */
        fun trackUIDialog(containerID: String): TTLynxPopUpFragment? {
            val res = dialogsStack.firstOrNull {
                it.containerID() == containerID
            }
            return res
        }

        /**
         * Same lookup, but over popups that are destroyed and still waiting for their view to be
         * unbound.
         */
        fun trackUIDialogDestroying(containerID: String): TTLynxPopUpFragment? {
            val res = pendingDestroyDialogsStack.firstOrNull {
                it.containerID() == containerID
            }
            return res
        }

        /**
         * Returns a fresh copy, so callers can iterate while popups are added or removed.
         */
        val dialogStack: List<TTLynxPopUpFragment>
            get() = ArrayList(dialogsStack)

        /**
         * Returns false for an empty stack, because null never equals the non-null id passed in.
         */
        fun isTop(containerID: String): Boolean {
            return dialogsStack.lastOrNull()?.containerID() == containerID
        }
    }

    /**
     * Decimal string of hashCode(). It is also injected into global props under containerID unless
     * the host props already have that key.
     */
    fun containerID(): String {
        return containerID
    }

    /**
     * Runs from onViewCreated against the popup named by config.lastContainerID: triggerOrigin 0
     * dismisses it forever and 3 hides it until resumed; other values do nothing. The call is a
     * no-op if that popup is not in dialogsStack or has not yet built its panel controller.
     */
    private fun handleOnLastLogic() {
        when (config.triggerOrigin) {
            0 -> trackUIDialog(config.lastContainerID)?.dismissForever()//关闭
            3 -> trackUIDialog(config.lastContainerID)?.hideAndWaitResume()//隐藏
        }
    }

    /**
     * Runs from onDestroy; only triggerOrigin 1 resumes the earlier popup here. Origin 3 is
     * handled through the new stack top in destroyUIDialog.
     */
    private fun handleOffLastLogic() {
        when (config.triggerOrigin) {//恢复
            1 -> trackUIDialog(config.lastContainerID)?.resumeWhenBack()
        }
    }

    /**
     * Checks this popup's own triggerOrigin, not that of the popup that just closed.
     */
    fun resumeHideWhenBackToTop() {
        when (config.triggerOrigin) {//恢复
            3 -> resumeWhenBack()
        }
    }

    /**
     * GESTURE is set by the back press, JSB by dismissAllowingStateLoss(JSB), and TAP_MASK by
     * onDismiss as the default; UNKNOWN is the initial value.
     */
    enum class PopupCloseReason {
        UNKNOWN,
        TAP_MASK,
        GESTURE,
        JSB,
    }

    private var closeReason = PopupCloseReason.UNKNOWN

    /**
     * Built once but evaluated live, so setAllowClosed and the dialog's visibility take effect
     * without rebuilding. It returns false while the dialog is null or hidden.
     */
    private val cancelableProvider: ICancelableProvider by lazy {
        object : ICancelableProvider {
            override fun isCancelable(): Boolean {
                return dialog?.isShowing == true && allowClosed
            }
        }
    }

    /**
     * Set only by init through createFragment; reading it earlier throws
     * UninitializedPropertyAccessException, which is why onViewCreated and onDestroy check
     * isInitialized.
     */
    lateinit var config: TTLynxPopUpConfig
    private lateinit var act: Activity

    /**
     * Handed to the bridge module in createLynxViewBuilder before the view exists;
     * constructLynxView fills it with setLynxView.
     */
    private val lynxViewProvider = DefaultLynxProvider()
    /**
     * Computed once at construction, so it stays stable for the popup's whole life.
     */
    private val containerID: String = hashCode().toString()

    /**
     * Stays null until constructLynxView runs inside view.post; until then show, hide and event
     * calls on it do nothing.
     */
    var lynxContentView: TTLynxView? = null
        private set
    /**
     * Initialised from config in initPopupAttributes and changeable through setAllowClosed. It
     * gates both the back press and cancelableProvider.
     */
    private var allowClosed = true
    /**
     * Set on load success and also on any received error, so it means the load attempt finished,
     * not that it succeeded.
     */
    internal var isLoaded = false
    /**
     * The wrapping layout built in constructUIBody. While it is null, doAnimationOnExit dismisses
     * with no animation. It stays null if config.mode matches no branch.
     */
    private var panelContentView: View? = null
    /**
     * Returned from every onCreateView call. context!! throws if this is first read before the
     * fragment is attached.
     */
    private val mContentFrameLayout: FrameLayout by lazy {
        FrameLayout(context!!).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }
    /**
     * triggerOriginController, keyboardController and panelContentView are all set to the same
     * layout object in constructUIBody.
     */
    private var triggerOriginController: TriggerOriginController? = null
    private var keyboardController: KeyBoardController? = null
    /**
     * Null when disableExtraUX is set; being lazy, it reads config, so its first access must come
     * after init.
     */
    private val maskViewAnimation: IPopupAnimation? by lazy {
        if (config.disableExtraUX) null else PopupAlphaAnimation(mContentFrameLayout)
    }

    /**
     * Schema query parameters collected in constructLynxView; when not empty, they are passed to
     * the Lynx view as the queryItems global prop.
     */
    private val mSchemaMap = mutableMapOf<String, String>()
    /**
     * Added to JsCallInterceptorManager in registerXBridges and removed in onDestroy.
     */
    private var mInterceptor: JsCallInterceptor = JsCallInterceptor()
    /**
     * One-shot callback from hideAndWaitResume; it is invoked and cleared when a bottom layout
     * reports a non-immediate close.
     */
    private var mHideCB: (() -> Unit)? = null

    /**
     * isResuming and isRuntimeReady are both needed for onShow: onResume calls it if the runtime
     * is ready, and onFeJsRuntimeReady calls it if the fragment is resumed, so either order works.
     */
    private var isResuming: Boolean? = null
    private var isRuntimeReady: Boolean? = null
    /**
     * Recorded when a dismiss run from an animation end callback throws; the next
     * doAnimationOnExit then dismisses without animating.
     */
    private var exitAnimException: Throwable? = null
    /**
     * Moves NONE to DOING to DONE so that repeated dismiss requests start at most one exit
     * animation.
     */
    private var exitAnimProgress: ExitAnimProgress = ExitAnimProgress.NONE
    /**
     * Set by initPopupAttributes, then replaced by the mode-based choice in constructUIBody unless
     * disableExtraUX is set, or changed through setExitAnimType.
     */
    private var exitAnimType: ExitAnimType = ExitAnimType.NONE

    /**
     * A value set before constructUIBody runs can be overwritten by the mode-based choice when
     * disableExtraUX is false.
     */
    fun setExitAnimType(animType: ExitAnimType) {
        exitAnimType = animType
    }

    fun setAllowClosed(allowClosed: Boolean) {
        this.allowClosed = allowClosed
    }

    /**
     * Example: on the first dismiss with BOTTOM_OUT, progress goes from NONE to DOING and the
     * animation starts. A second dismiss during the animation returns at the DOING check. When the
     * animation ends, progress becomes DONE and the dismiss runs. Any later call dismisses at
     * once. An exception thrown while setting up is logged, and no dismiss happens.
     */
    private fun doAnimationOnExit(dismissOp: () -> Unit) {
        try {
            if (panelContentView == null || exitAnimType == ExitAnimType.NONE || exitAnimProgress == ExitAnimProgress.DONE) {
                dismissOp()
                return
            }

            // Reached only when a previous end callback failed; the popup then skips straight to
            // dismissing.
            if (exitAnimException != null) {
                printLog("reAnimEnd with msg:" + exitAnimException?.message, subModule = MODULE)
                dismissOp()
                return
            }

            // The pending animEndOp will dismiss, so this request is dropped rather than queued.
            if (exitAnimProgress == ExitAnimProgress.DOING) {
                return
            }

            exitAnimProgress = ExitAnimProgress.DOING

            // Progress is marked DONE before dismissOp runs, so a dismiss re-entered from
            // dismissOp takes the first early return instead of animating again.
            val animEndOp = {
                exitAnimProgress = ExitAnimProgress.DONE
                dismissOp()
            }

            when (exitAnimType) {
                ExitAnimType.RIGHT_OUT -> {
                    doRightOutAnim(animEndOp)
                }

                ExitAnimType.BOTTOM_OUT -> {
                    doBottomOutAnim(animEndOp)
                }

                ExitAnimType.ALPHA_OUT -> {
                    doAlphaOutAnim(animEndOp)
                }

                else -> {
                    // Any other type, which includes setExitAnimType values with no branch,
                    // finishes at once without animating.
                    animEndOp()
                }
            }
        } catch (e: Exception) {
            printLog("dismiss failed with: ${e.message}", subModule = MODULE)
        }
    }

    /**
     * Fades only the mask and leaves the panel where it is. With no mask animation, the popup
     * dismisses immediately.
     */
    private fun doAlphaOutAnim(animEnd: () -> Unit) {
        val anim = maskViewAnimation?.provideExitAnimator()
        if (anim == null || maskViewAnimation == null) {
            animEnd()
            return
        }
        val duration = config.animationDuration
        anim.duration = duration
        anim.addListener(createAnimatorListener(animEnd))
        anim.start()
    }

    /**
     * hasEnd makes animEnd run at most once, even when onAnimationCancel and onAnimationEnd both
     * fire for one animation. Exceptions are stored in exitAnimException and logged, not rethrown.
     */
    private fun createAnimatorListener(animEnd: () -> Unit): Animator.AnimatorListener {
        return object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {
                onAnimEnd()
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                onAnimEnd()
            }

            private var hasEnd = false

            private fun onAnimEnd() {
                if (!hasEnd) {
                    try {
                        animEnd()
                    } catch (e: Exception) {

                        exitAnimException = e
                        printLog(
                            "dismiss failed on onAnimationEnd with: ${e.message}",
                            subModule = MODULE
                        )
                    }
                    hasEnd = true
                }
            }
        }
    }

    /**
     * Moves the panel from its current translationY down by the container height, for example from
     * 0 to 1920 in a container 1920 pixels tall. The mask fade plays alongside it, sharing the
     * set's duration and interpolator.
     */
    private fun doBottomOutAnim(animEnd: () -> Unit) {
        val set = AnimatorSet()
        set.addListener(createAnimatorListener(animEnd))
        set.duration = config.animationDuration
        set.interpolator = CubicBezierInterpolator(0.0, 0.0, 0.58, 1.0)

        val anims = mutableListOf<Animator>()

        anims.add(
            ObjectAnimator.ofFloat(
                panelContentView,
                "translationY",
                panelContentView?.translationY ?: 0f,
                mContentFrameLayout.height.toFloat()
            )
        )

        // Without a mask animation, only the panel slides out.
        maskViewAnimation?.let {
            anims.add(it.provideExitAnimator())
        }

        set.playTogether(anims)
        set.start()
    }

    /**
     * Slides the panel right by the container width; the mask is not animated. doAnimationOnExit
     * has already checked that panelContentView is not null.
     */
    private fun doRightOutAnim(animEnd: () -> Unit) {
        panelContentView?.run {
            this.animate()
                .translationX(mContentFrameLayout.width.toFloat())
                .setDuration(config.animationDuration)
                .setListener(
                    createAnimatorListener(animEnd)
                ).start()
        }
    }

    /**
     * Always returns the same lazily created frame, which becomes the dialog's content and holds
     * the mask color.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return mContentFrameLayout
    }

    /**
     * The view.post defers building until after layout, so constructUIBody gets measured sizes
     * instead of zero. Mask color and handleOnLastLogic run at once, before the panel exists.
     * Color.parseColor throws IllegalArgumentException for an unparsable maskColor.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!this::act.isInitialized || !this::config.isInitialized) {
            printLog("act and config is not init, dismiss dialog fragment", subModule = MODULE)
            dismissAllowingStateLoss()
            return
        }
        initPopupAttributes()
        view.post {
            constructUIBody(view.width, view.height)
        }

        view.setBackgroundColor(Color.parseColor(config.maskColor))
        maskViewAnimation?.onInit()
        handleOnLastLogic()
    }

    /**
     * The string "left_ease_out" selects RIGHT_OUT; constructUIBody may later override this unless
     * disableExtraUX is set.
     */
    private fun initPopupAttributes() {
        if (config.exitAnimateType == "left_ease_out") {
            exitAnimType = ExitAnimType.RIGHT_OUT
        }
        allowClosed = config.allowClosed
    }

    /**
     * The current activity is registered with LynxBridgeManager again on every resume.
     */
    override fun onResume() {
        super.onResume()
        isResuming = true
        if (isRuntimeReady == true) {
            lynxContentView?.onShow()
        }
        LynxBridgeManager.registerCurrentActivity(activity)
    }

    override fun onPause() {
        super.onPause()
        isResuming = false
        // Hide is forwarded only once the runtime has reported ready, mirroring onResume.
        if (isRuntimeReady == true) {
            lynxContentView?.onHide()
        }
    }

    /**
     * When allowClosed is false, back presses are ignored completely. When blockBackPress is set,
     * the dialog stays open and JS receives bulletOnBackPressAction with this containerID.
     * Otherwise the reason becomes GESTURE and the default back handling runs.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : TTLynxPopUpDialog(context) {
            override fun onBackPressed() {
                if (!allowClosed) {
                    return
                }

                if (!config.blockBackPress) {
                    closeReason = PopupCloseReason.GESTURE
                    super.onBackPressed()
                } else {
                    sendGlobalEvent(
                        "bulletOnBackPressAction",
                        JSONObject().also { it.put(KEY_CONTAINER_ID, containerID()) }
                    )
                }
            }

            /**
             * Throwables from the dialog's own dismiss are swallowed.
             */
            override fun dismiss() {
                try {
                    super.dismiss()
                } catch (_: Throwable) {
                }
            }
        }.apply {
            // The owner activity is set only when the fragment is attached at dialog creation.
            activity?.run {
                setOwnerActivity(this)
            }
        }
    }

    /**
     * Shows the dialog again after the fragment stops; any failure is ignored by runCatching.
     */
    override fun onStop() {
        super.onStop()
        kotlin.runCatching {
            dialog?.show()
        }
    }

    /**
     * Skipped completely when init never ran. Otherwise JS is told onClosePanel while the view is
     * still bound, since the unbind is delayed. The popup then leaves the stack, which lets the
     * new top resume, and finally schema listeners are notified and unregistered.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this::act.isInitialized && this::config.isInitialized) {
            sendGlobalEvent("notification",
                JSONObject().also {
                    it.put(KEY_DATA, JSONObject().also { data ->
                        data.put(KEY_CONTAINER_ID, containerID())
                    })
                    it.put(KEY_EVENT_NAME, VALUE_CLOSE_PANEL)
                })
            JsCallInterceptorManager.removeInterceptor(mInterceptor)
            releaseResources()
            destroyUIDialog(this)
            handleOffLastLogic()

            // Notification comes before unregistering, so the last listeners still receive the
            // close.
            PopupNotification.notification(config.schema)
            PopupNotification.unregisterNotification(config.schema)
        }
    }

    /**
     * Routes through the exit animation; dismissAllowingStateLoss bypasses this path.
     */
    override fun dismiss() {
        doAnimationOnExit {
            try {
                super.dismiss()
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Delegates to the panel layout and does nothing before constructUIBody has set it.
     */
    fun dismissForever() {
        triggerOriginController?.dismissForever()
    }

    private fun resumeWhenBack() {
        triggerOriginController?.resumeWhenBack()
    }

    /**
     * The stored callback runs only through the close callbacks of modes 1, 2 and 3; the mode 0
     * callback always dismisses.
     */
    fun hideAndWaitResume(mHideCB: (() -> Unit)? = null) {
        this.mHideCB = mHideCB
        triggerOriginController?.hideAndWaitResume()
    }

    private fun configKeyboard() {
        if (config.listenKeyboard) {
            dialog?.window?.let { window ->
                KeyboardUtils.registerSoftInputChangedListener(
                    window,
                    window.context,
                    object : KeyboardUtils.OnSoftInputChangedListener {
                        override fun onSoftInputChanged(height: Int) {
                            keyboardController?.onKeyBoardChange(height > 0, height)
                            sendGlobalEvent(
                                "bulletOnSoftInputChangedAction",
                                JSONObject().also {
                                    it.put(KEY_CONTAINER_ID, containerID())
                                    it.put(KEY_KEY_BOARD_SHOW, height > 0)
                                }
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * Mode 0 gives a center sheet, 2 a bottom sheet, and 1 and 3 a bottom-up layout whose first
     * flag is true only for 3. Any other mode builds and binds the Lynx view but adds no panel.
     */
    private fun constructUIBody(worldWidth: Int, worldHeight: Int) {
        val body = constructLynxView()
        when (config.mode) {
            0 -> {
                if (!config.disableExtraUX) {
                    exitAnimType = ExitAnimType.ALPHA_OUT
                }
                // In modes 0, 1 and 3 the mask enters at once; mode 2 hands onEnter to the layout
                // as a callback instead.
                maskViewAnimation?.onEnter()
                (CenterSheetLayout.wrap(
                    body.context,
                    body,
                    CenterSheetConfig(
                        if (config.keyboardStyle?.has("top") == true) KeyboardStyle("top", config.keyboardStyle?.optInt("top") ?: 0)
                        else if (config.keyboardStyle?.has("bottom") == true) KeyboardStyle("bottom", config.keyboardStyle?.optInt("bottom") ?: 0)
                        else KeyboardStyle(),
                        if (config.style?.has("top") == true) KeyboardStyle("top", config.style?.optInt("top") ?: 0)
                        else if (config.style?.has("bottom") == true) KeyboardStyle("bottom", config.style?.optInt("bottom") ?: 0)
                        else KeyboardStyle(),
                        config.showClose,
                        config.width,
                        config.height,
                        config.radius,
                        cancelableProvider
                    )
                ) {
                    // The center layout's close callback always dismisses through the exit
                    // animation.
                    dismiss()
                }).also {
                    keyboardController = it
                    triggerOriginController = it
                    panelContentView = it
                }
            }

            2 -> {
                if (!config.disableExtraUX) {
                    exitAnimType = ExitAnimType.BOTTOM_OUT
                }
                (BottomSheetLayout.wrap(
                    body.context,
                    body,
                    BottomSheetConfig(
                        worldWidth = worldWidth,
                        worldHeight = worldHeight,
                        touchLimit = config.touchLimit,
                        width = if (config.width > 0) config.width else worldWidth,
                        height = if (config.height > 0) config.height else worldHeight,
                        radius = config.radius,
                        cancelableProvider = cancelableProvider
                    ),
                    { maskViewAnimation?.onEnter() }
                ) { dismissImmediately ->
                    if (!dismissImmediately) {
                        mHideCB?.invoke()
                        mHideCB = null
                    } else {
                        dismiss()
                    }
                }).also {
                    keyboardController = it
                    triggerOriginController = it
                    panelContentView = it
                }
            }

            1, 3 -> {
                if (!config.disableExtraUX) {
                    exitAnimType = ExitAnimType.ALPHA_OUT
                }
                maskViewAnimation?.onEnter()
                (BottomUpLayout.wrap(
                    body.context,
                    body,
                    BottomUpConfig(
                        config.mode == 3,
                        worldHeight,
                        worldWidth,
                        if (config.width > 0) config.width else worldWidth,
                        if (config.height > 0) config.height else worldHeight,
                        config.radius,
                        cancelableProvider
                    )
                ) { dismissImmediately ->
                    if (!dismissImmediately) {
                        mHideCB?.invoke()
                        mHideCB = null
                    } else {
                        dismiss()
                    }
                }).also {
                    keyboardController = it
                    triggerOriginController = it
                    panelContentView = it
                }
            }
        }

        // A panel is attached only when one of the mode branches produced a layout.
        panelContentView?.let {
            mContentFrameLayout.addView(it)
        }
    }

    private fun createLynxBundle(initialData: String): Bundle {
        return Bundle().apply {
            putString("initial_data", initialData)
        }
    }

    /**
     * The provider and lynxContentView are set before binding, so bridge calls made during load
     * can reach the view. Global props and XBridges are also registered before bind starts loading
     * the url from the schema.
     */
    private fun constructLynxView(): TTLynxView {
        val lynxView = TTLynxView.create(act, createLynxViewBuilder(), 3)
        lynxViewProvider.setLynxView(lynxView)
        lynxContentView = lynxView
        val lynxBundle = createLynxBundle(config.extras.toString())
        // Each query key is stored once; for a repeated key, the value comes from
        // getParameterString.
        config.schema.queryParameterNames.forEach { key ->
            mSchemaMap.put(key, config.schema.getParameterString(key))
        }
        if (TTLynxPopUpConfig.isFullScreen(config)) {
            config.screenWidth?.run {
                lynxBundle.putInt("lynxview_width", this)
            }
            config.screenHeight?.run {
                lynxBundle.putInt("lynxview_height", this)
            }
        }
        try {
            config.extraBundle?.run {
                lynxBundle.putAll(this)
            }
        } catch (_: Exception) {
        }
        // A failure to fetch the template dismisses the popup through the exit animation.
        val lynxViewObserver = object : ITTLynxViewObserver {
            override fun onGetTemplateFailed(failInfo: TemplateFailInfo) {
                super.onGetTemplateFailed(failInfo)
                dismiss()
            }
        }

        val lynxViewClient = object : LynxViewClient() {
            // Only a successful load puts the popup on the tracked stack.
            override fun onLoadSuccess() {
                super.onLoadSuccess()
                isLoaded = true
                createUIDialog(this@TTLynxPopUpFragment)
            }

            // Only error codes that isRenderFailedCode accepts dismiss the popup; other errors
            // leave it shown.
            override fun onReceivedError(e: LynxError?) {
                super.onReceivedError(e)
                isLoaded = true
                if (isRenderFailedCode(e?.errorCode)) {
                    dismiss()
                }
            }

            override fun onRuntimeReady() {
                super.onRuntimeReady()
                onFeJsRuntimeReady()
            }

        }

        lynxView.setLynxViewObserver(lynxViewObserver)
        lynxView.addLynxViewClient(lynxViewClient)

        (TTLynxDepend.clientBridge?.getGlobalProps() ?: mutableMapOf()).also { props ->
            if (mSchemaMap.isNotEmpty()) {
                // A failure to build queryItems is ignored, and the remaining props are still
                // injected.
                try {
                    props.put("queryItems", JSONObject(mSchemaMap))
                } catch (_: Throwable) {
                }
            }

            // A containerID already supplied by the host props is kept.
            if (!props.containsKey(KEY_CONTAINER_ID)) {
                props.put(KEY_CONTAINER_ID, containerID())
            }
            lynxView.injectGlobalProps(props)
        }

        registerXBridges()

        // Restricts template loading to the three listed loader types with the given task
        // priority.
        val lynxResourceLoaderConfig = LoaderTaskConfig().also {
            it.setPriority(3)
            it.channelConfig = LoaderChannelConfig(false).also { channelConfig ->
                channelConfig.setLoaderTypes(
                    mutableListOf(LoaderType.GECKO, LoaderType.CDN, LoaderType.BUILTIN)
                )
            }
        }

        val option =
            ResourceLoaderOption(config.schema.getQueryParameter("url") ?: "").also {
                it.bid = config.bid
                it.taskConfig = lynxResourceLoaderConfig
                it.useCacheTemplate = true
            }

        // Extras that fail to parse fall back to empty template data instead of aborting the bind.
        val templateData = try {
            TemplateData.fromString(config.extras.toString())
        } catch (e: Exception) {
            TemplateData.empty()
        }
        lynxView.bind(option, templateData)
        return lynxView
    }

    /**
     * Posted through the fragment's view; if the view is already gone, nothing runs and
     * isRuntimeReady stays null. onShow happens before the ready flag is set.
     */
    private fun onFeJsRuntimeReady() {
        view?.post {
            if (isResuming == true) {
                lynxContentView?.onShow()
            }
            isRuntimeReady = true
        }
    }

    /**
     * Handler() uses the looper of the calling thread. For DELAY_100 ms after onDestroy, the popup
     * can still be found with trackUIDialogDestroying, and only then is the view unbound.
     */
    private fun releaseResources() {
        Handler().postDelayed(
            {
                (lynxContentView)?.unbind()
                destroyUIDialogThoroughly(this)
            },
            DELAY_100
        )
    }

    private fun hideSoftInput(window: Window) {
        var view = window.currentFocus
        if (view == null) {
            val decorView = window.decorView
            var hideSoftInputView = decorView.findViewWithTag<View>("keyboardTagView")
            if (hideSoftInputView == null) {
                hideSoftInputView = EditText(window.context)
                hideSoftInputView.tag = "keyboardTagView"
                (decorView as ViewGroup).addView(hideSoftInputView, 0, 0)
            }
            hideSoftInputView.requestFocus()
            view = hideSoftInputView
        }
        hideSoftInput(view!!)
    }

    private fun hideSoftInput(view: View) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Called only from createFragment; it must precede onViewCreated.
     */
    private fun init(act: Activity, config: TTLynxPopUpConfig) {
        this.act = act
        this.config = config
    }

    /**
     * Adds the fragment without a back stack entry and commits even after state is saved, so the
     * transaction can be lost on restore.
     */
    fun showAllowingStateLoss(fragmentManager: FragmentManager, tag: String) {
        fragmentManager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    /**
     * The "bridge" module is given extraData that maps ILynxViewProvider to this fragment's
     * provider, which holds the view once it is built. Subclasses may override this method and
     * getThreadStrategyForRendering.
     */
    open fun createLynxViewBuilder(): LynxViewBuilder {
        val extraData = HashMap<Class<*>, Any?>()
        LynxBridgeManager.registerCurrentActivity(activity)
        extraData[ILynxViewProvider::class.java] = lynxViewProvider
        val builder = LynxViewBuilder()
        builder.threadStrategyForRendering = getThreadStrategyForRendering()
        builder.registerModule("bridge", LynxBridgeModule::class.java, extraData)
        return builder
    }

    /**
     * By default all rendering runs on the UI thread.
     */
    open fun getThreadStrategyForRendering(): ThreadStrategyForRendering {
        return ThreadStrategyForRendering.ALL_ON_UI
    }

    /**
     * On first use, looks up the PageContainer service registered for this bid.
     */
    override val loggerWrapper: LoggerWrapper by lazy {
        LoggerWrapper(ServiceRegistryHolder.registry.getService(bid, PageContainer::class.java), "TTLynxPopUpFragment")
    }

    /**
     * These getters read config, so they must not be called before init.
     */
    open val bid: String
        get() = config.bid

    open val containerId: String
        get() = containerID()

    override val schema: Uri
        get() = config.schema

    open val channel: String
        get() = config.channelId

    open val bundle: String
        get() = config.bundleId

    /**
     * Same as dismiss, including the exit animation.
     */
    open fun close() {
        dismiss()
    }

    /**
     * Adds the interceptor globally, builds a context holder with a weak Activity reference and a
     * JS event delegate, creates one instance per configured bridge class, and routes each
     * registered method name to a BridgeCallHandler on the interceptor.
     */
    open fun registerXBridges() {
        mInterceptor.let {
            JsCallInterceptorManager.addInterceptor(it)
        }

        val bridgeContextHolder = XContextProviderFactory().also {
            it.registerWeakHolder(Context::class.java, activity)

            it.registerHolder(XBridgeMethod.JsEventDelegate::class.java, object : XBridgeMethod.JsEventDelegate {
                override fun sendJsEvent(eventName: String, params: XReadableMap?) {
                    // params becomes the single element of the event array; null params push a
                    // null map.
                    lynxContentView?.sendGlobalEvent(
                        eventName,
                        JavaOnlyArray().also {
                            it.pushMap(
                                params?.let { paras ->
                                    XReadableJavaOnlyUtils.xReadableMapToJavaOnlyMap(paras)
                                }
                            )
                        }
                    )
                }
            })
        }

        val register = XBridgeRegister()

        (LynxBisConfigManager.getPopupBisConfig(config.bid)?.getXBridges() ?: getDefaultXBridges())?.run {
            forEach {
                //新建实例
                val bridge = it.newInstance() as XBridgeMethod
                register.registerMethod(
                    bridge.name,
                    BridgeMethodProvider(bridge, register, this@TTLynxPopUpFragment, bridgeContextHolder)
                )
            }
        }

        mInterceptor?.let { interceptor ->
            register.getMethodList().entries.forEach {
                // Only methods in the register at this point are routed; each name maps to a
                // handler wrapping its provider.
                interceptor.registerJsHandler(it.key, BridgeCallHandler(it.value))
            }
        }
    }
}
