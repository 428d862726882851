/*
 * Shows a half-screen QR-code login panel over a video page and closes it when a login or bind
 * finishes or the user leaves. A caller passes a JSON object to setParams, then calls setActivity,
 * setMask, setFinalFocusView and setAccountListener, and finally show. show either queues the view
 * with popViewService or calls showPopView directly. showPopView inflates the layout, styles it
 * for the scene and, in onShow, animates it in and calls showQrCodeOrBind. QR results come back
 * through the QCCodeView and LoginCallback overrides, while accountEventListener reacts to account
 * events. Every close path runs through dismiss, which fades the view out, restores focus and
 * playback, and hands the view to LoginGlobalViewManager.
 */
package com.alvabex.tv.plugin.account.login.view.globalview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.api.BDAccountEvent
import com.bytedance.sdk.account.api.call.UserApiResponse
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ActivityStack
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.account.login.utils.LoginGuideHelper
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.ecommerce.ShortLinkService
import com.alvabex.tv.plugin.common.business.login.LoginCallback
import com.alvabex.tv.plugin.common.business.login.LoginParams
import com.alvabex.tv.plugin.common.business.login.QrCodeBizType
import com.alvabex.tv.plugin.common.business.login.QrCodeResult
import com.alvabex.tv.plugin.common.business.login.helper.LoginFlags
import com.alvabex.tv.plugin.common.business.login.image.ImageLoadListener
import com.alvabex.tv.plugin.common.business.login.dybind.ConnectQCCodeBizType
import com.alvabex.tv.plugin.common.business.login.dybind.DyQrCodeBindController
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.business.login.dybind.QCCodeView
import com.alvabex.tv.plugin.common.business.login.globalview.GlobalLoginView
import com.alvabex.tv.plugin.common.business.login.model.GetQRCodeResponseXSG as GetQRCodeResponse
import com.alvabex.tv.plugin.common.business.login.model.LoginViewListener
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType
import com.alvabex.tv.plugin.common.business.videolayer.util.SizeHolder
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.animation.SlideFadeAnimator
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.ui.tvview.TvAppCompatTextView
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout
import com.alvabex.tv.plugin.library.common.widget.CommonToast
import com.alvabex.tv.plugin.library.common.widget.FakeBoldTextView
import com.alvabex.tv.plugin.pop.protocol.PopViewManager as IPopViewService
import com.alvabex.tv.plugin.pop.protocol.PopViewItem
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority
import com.alvabex.tv.plugin.pop.protocol.PopViewStrategy
import com.alvabex.tv.plugin.service.antiaddiction.AntiAddictionComponents
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.utility.GlobalHandler
import com.alvabex.utility.JsonUtils
import com.ss.android.videoshop.context.VideoContext
import com.ss.android.videoshop.event.CommonLayerEvent
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

/**
 * Also serves as the PopViewItem that popViewService orders by getPriority and getStrategy. The
 * fields that setParams fills drive the titles, the layout and the event params, so setParams must
 * run before show.
 */
class HalfLoginView(context: Context) : RelativeLayout(context), LoginCallback, QCCodeView, GlobalLoginView, PopViewItem {
    init {
        // Once it starts GONE, the view becomes visible only in the AnimatorSet's onAnimationStart
        // in startEnterAnimation, or in onShow on devices where animation is not supported.
        if (PluginSettings.inst().mUsePopViewManager.enable()) {
            // 初始化时setVisibility(View.GONE),不显示出来，等出来才显示
            this.visibility = View.GONE
        }
    }

    /**
     * Back and Escape are consumed on both the down and the up event. The down event releases the
     * bind controller and closes the panel with reason exit. Consuming the matching up event keeps
     * the key release from reaching whatever is behind the panel.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN && (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE)) {
            dyBindController?.release()
            hide("exit")
            return true
        }
        if (event?.action == KeyEvent.ACTION_UP && (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE)) {
            return true
        }
        // Other keys are dispatched while the decor view is set to FOCUS_AFTER_DESCENDANTS, so
        // focus can move. The posted restoreDescendantFocus then sets FOCUS_BLOCK_DESCENDANTS
        // again, but only while isShown.
        blockDescendantFocus()
        val res = super.dispatchKeyEvent(event)
        post { restoreDescendantFocus() }
        return res
    }

    /**
     * setParams fills these coupon and guide fields, and buildEventParams and buildLoginEvent copy
     * them into events. A value of 0 or an empty string means the params did not contain the key.
     */
    private var couponId: Long = 0
    private var couponType = ""
    private var guidIntensity = ""
    private var guidScene = ""

    /**
     * Obtained when the view is constructed, so IMineService must already be available.
     * resumeVideoIfNeeded reads it so that a paused video is not restarted while a benchmark runs.
     */
    private val benchMarkManager = PluginServiceLocator.obtainService(IMineService::class.java).benchMarkManager

    /**
     * 记录show内容的时间，用来统计展示时长
     */
    private var showStartTime: Long = SystemClock.elapsedRealtime()

    /**
     * 记录是否从登录引导进来的
     */
    private var isFromLoginGuide = false

    /**
     * Set only by setActivity. Lifecycle registration, notifyVideoLayerEvents, resumeVideoIfNeeded
     * and both full-screen key methods go through it, so they all do nothing while it is null.
     */
    private var activity: Activity? = null
    /**
     * setMask supplies this view and hides it at once. onShow shows it unless the video is full
     * screen or immersive, focusChangeListener keeps it visible alongside this view, and dismiss
     * fades it out and hides it.
     */
    private var maskView: View? = null
    private var qrCodeView: View? = null
    /**
     * Created in initView over the laser view. It runs while the QR container has focus or is
     * clicked, and stops when focus leaves, on dismiss and on a failed QR response.
     */
    private var qrLaserAnimator: SlideFadeAnimator? = null
    /**
     * Decoded lazily in loadBindQrCode and reused until it is recycled. refreshQCCode recycles it
     * and clears the field, so the next bind code decodes it again.
     */
    private var qrLogoBitmap: Bitmap? = null
    /**
     * Receives focus twice during dismiss: once before the fade starts and again when the fade
     * ends.
     */
    private var finalFocusView: View? = null

    private var fallbackFocusView: View? = null
    private var accountListener: LoginViewListener? = null
    /**
     * Built once and then reused, so calling setActivity again adds this same observer instead of
     * creating a new one.
     */
    private var lifecycleObserver: LifecycleObserver? = null

    /**
     * 标记是否经历过onPause，如果是则在onResume时重新请求二维码
     */
    private var pausedByActivity: Boolean? = false
    private var interactionType: String = ""
    private var enterFrom: String = ""
    /**
     * True from onShow until dismiss. restoreDescendantFocus acts only while this is true, so a
     * closing panel stops locking focus in the window.
     */
    private var isShown: Boolean = false
    private var loginGuideShape: String = ""
    /**
     * Created on demand when a bind code is needed, either in showQrCodeOrBind or in
     * accountEventListener. It is released on Back, in dismiss and in refreshQCCode.
     */
    private var dyBindController: DyQrCodeBindController? = null
    /**
     * Converts the setting from seconds to milliseconds; for example, a setting of 10 gives 10000
     * ms before hide("auto") runs.
     */
    private val closeDurationMs = (PluginSettings.inst().mHalfLoginViewCloseDuration.get() as Int) * 1000
    private val autoCloseEnabled = PluginSettings.inst().mAutoCloseHalfLoginViewEnable.enable()
    /**
     * Declared nullable but always filled by setParams through optBoolean. The checks compare it
     * with true or false, so a null value would match neither the true branches nor onShow's false
     * branch.
     */
    private var jumpToLogin: Boolean? = false
    private var jumpToLoginFrom = ""
    private var loginTitle: String? = ""
    private var loginSubTitle: String? = ""

    /**
     * Resolved on first use, and only the pop-view paths use it. LazyThreadSafetyMode.NONE does no
     * locking, so the first access must happen on one thread.
     */
    private val popViewService by lazy(LazyThreadSafetyMode.NONE) {
        PluginServiceLocator.obtainService(IPopViewService::class.java)
    }
    private val usePopViewManager = PluginSettings.inst().mUsePopViewManager.enable()

    /**
     * scheduleAutoClose posts this runnable and dismiss removes it first. A panel closed by
     * another path therefore does not get a second hide from a stale timer.
     */
    private val autoCloseRunnable = Runnable {
        hide("auto")
    }

    /**
     * showPopView calls this before setupLayoutStyle. The scene and coupon styling applied
     * afterwards overwrites the texts, icons and backgrounds set here.
     */
    private fun initView() {
        inflate(context, R.layout.layout_float_account_login, this)
        qrCodeView = findViewById(R.id.login_qr_code_container)

        // onShow removes this listener and adds it again. dismiss removes it when the fade-out
        // ends.
        viewTreeObserver?.addOnGlobalFocusChangeListener(focusChangeListener)
        findViewById<ButtonFrameLayout>(R.id.login_qr_code_container).setRoundRadius(VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal_border))
        findViewById<ButtonFrameLayout>(R.id.login_qr_code_container).requestFocus()
        // Before onShow runs, isShown is still false, so this call does not change the decor view
        // yet.
        restoreDescendantFocus()
        // The laser sweep travels 150 dp, converted to pixels with the top activity's density.
        qrLaserAnimator = SlideFadeAnimator(findViewById(R.id.login_qr_code_laser)).apply {
            setTranslationDistance(UIUtils.dip2Px(ActivityStack.getTopActivity(),150f).toInt())
        }

        // Links the laser to focus on the QR container: the laser is hidden and cancelled when
        // focus leaves, and shown and restarted when focus returns.
        findViewById<ButtonFrameLayout>(R.id.login_qr_code_container).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                qrLaserAnimator?.cancelAnimation()
                findViewById<View>(R.id.login_qr_code_laser).visibility = View.GONE
            } else {
                findViewById<View>(R.id.login_qr_code_laser).visibility = View.VISIBLE
                qrLaserAnimator?.startAnimation()
            }
        }
        //优惠券入口且没开启跳转登录才引入
        val isInvite = isCouponScene() && !(PluginSettings.inst().mCouponJumpPhoneLogin.enable())
        // isInvite is the third flag here, so this flag differs from the other calls only in
        // coupon scenes where the jump-to-phone-login setting is off. The other button always
        // passes true in that position.
        ViewShakeHelper.setDirectionalKeyListener(
            findViewById<ButtonFrameLayout>(R.id.login_qr_code_container),
            true,
            isInvite,
            true,
            true
        )

        ViewShakeHelper.setDirectionalKeyListener(findViewById<TvAppCompatTextView>(R.id.login_other_btn),
            false,
            true,
            true,
            true
        )
        findViewById<ButtonFrameLayout>(R.id.login_qr_code_container).requestFocus()

        // Titles are written again in onShow and, in coupon scenes, in applyCouponTexts. Whichever
        // of these writes runs last decides the text on screen.
        findViewById<FakeBoldTextView>(R.id.login_title_tv).text = buildLoginTitle(interactionType)
        findViewById<TextView>(R.id.login_qr_code_desc_tv).text =
            getQRCodeString()
        // In teenager mode the button gets 8 dp of horizontal padding, but 6 and 4 raw pixels of
        // vertical padding.
        if (ChannelUtils.isInTeenagerMode()) {
            findViewById<TvAppCompatTextView>(R.id.login_other_btn).setPadding(VUIUtils.dp2px(8f), 6, VUIUtils.dp2px(8f), 4)
        }
        ViewBackgrounds.setTvBackground(findViewById(R.id.login_other_btn), makeCustomButtonSelector(
            VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_label_small).toFloat(),
            CornerStyle.ALL,
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent),
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent),
            null, VUIUtils.dp2px(2f), false
        ))
        // First sets FOCUS_AFTER_DESCENDANTS so that views outside the panel can take focus. It
        // then closes the panel and opens the full login flow in the top activity, passing these
        // enter params and accountListener. Nothing happens after the close if LoginService is
        // missing.
        findViewById<TvAppCompatTextView>(R.id.login_other_btn).setOnClickListener {
            blockDescendantFocus()
            this.dismiss()
            val loginService = PluginServiceLocator.obtainService(LoginService::class.java)
            if (loginService != null) {
                val topActivity = ActivityStack.getTopActivity()
                val json = JSONObject()
                json.put("from", "fullscreen")
                json.put("enter_from", "login_popup")
                json.put("guid_scene", guidScene)
                json.put("guid_intensity", guidIntensity)
                json.put("enter_method", getRealCurTypeForEvent())
                loginService.startLoginInView(topActivity, json, false, null, accountListener)
            }
        }
        // The unfocused arrow is 5 by 9 dp with an alpha of 178 out of 255. If the drawable is
        // missing, an Error is thrown instead of drawing the button without an arrow.
        val arrowDrawable =
            ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.qr_code_other_right_arrow)
                ?: throw java.lang.Error("drawable is null")
        arrowDrawable.alpha = 178 // 70% opacity
        arrowDrawable.setBounds(0, 0, VUIUtils.dp2px(5f), VUIUtils.dp2px(9f))
        findViewById<TvAppCompatTextView>(R.id.login_other_btn).compoundDrawablePadding = VUIUtils.dp2px(4f)
        findViewById<TvAppCompatTextView>(R.id.login_other_btn).setCompoundDrawables(null,null, arrowDrawable, null)
        findViewById<TvAppCompatTextView>(R.id.login_other_btn).setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(),R.color.white_70))
        // On focus the button switches to an opaque black arrow with black bold text. On blur it
        // goes back to the dimmed white arrow and normal weight. Both branches set the same bounds
        // and padding, so the text does not shift.
        findViewById<TvAppCompatTextView>(R.id.login_other_btn).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val blackArrowDrawable =
                    ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.qr_code_arrow_black)
                        ?: throw java.lang.Error("drawable is null")
                blackArrowDrawable.setBounds(0, 0, VUIUtils.dp2px(5f), VUIUtils.dp2px(9f))
                findViewById<TvAppCompatTextView>(R.id.login_other_btn).compoundDrawablePadding = VUIUtils.dp2px(4f)
                findViewById<TvAppCompatTextView>(R.id.login_other_btn).setCompoundDrawables(null,null, blackArrowDrawable, null)
                findViewById<TvAppCompatTextView>(R.id.login_other_btn).setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(),R.color.common_font_black))
                // 设置加粗
                findViewById<TvAppCompatTextView>(R.id.login_other_btn).paint.isFakeBoldText = true
            } else {
                val whiteArrowDrawable =
                    ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.qr_code_other_right_arrow)
                        ?: throw java.lang.Error("drawable is null")
                whiteArrowDrawable.alpha = 178 // 70% opacity
                whiteArrowDrawable.setBounds(0, 0, VUIUtils.dp2px(5f), VUIUtils.dp2px(9f))
                findViewById<TvAppCompatTextView>(R.id.login_other_btn).compoundDrawablePadding = VUIUtils.dp2px(4f)
                findViewById<TvAppCompatTextView>(R.id.login_other_btn).setCompoundDrawables(null,null, whiteArrowDrawable, null)
                findViewById<TvAppCompatTextView>(R.id.login_other_btn).setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(),R.color.white_70))
                // 设置不加粗
                findViewById<TvAppCompatTextView>(R.id.login_other_btn).paint.isFakeBoldText = false
            }
        }
        // Passes accountEventListener to the delegate's a(). dismiss, refreshQCCode and the
        // listener itself later pass it to b().
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).a(accountEventListener)

        this.setPadding(0, 0, 0, UIUtils.dip2Px(context, 20f).toInt())
        // A click retries the request only after a failed QR response has set qrLoadFailed.
        // Otherwise the click just restarts the laser sweep.
        findViewById<ButtonFrameLayout>(R.id.login_qr_code_container).setOnClickListener {
            if (qrLoadFailed) {
                showQrCodeOrBind(this@HalfLoginView, qrLaserAnimator)
                qrLoadFailed = false
            } else {
                qrLaserAnimator?.cancelAnimation()
                findViewById<View>(R.id.login_qr_code_laser).visibility = View.VISIBLE
                qrLaserAnimator?.startAnimation()
            }
        }

        findViewById<TextView>(R.id.tv_bottom_bind_dy_hint).text = "绑定后即可享受抖音共享信息服务"
        // The bottom hint stays hidden until applyCouponTexts or accountEventListener shows it for
        // coupon scenes.
        UIUtils.setViewVisibility(findViewById<TextView>(R.id.tv_bottom_bind_dy_hint), View.GONE)

        //修改二级文案
        findViewById<TextView>(R.id.tv_text_second).text = if (PersonalRecommendManager.isPersonalRecommend()) {
            // Shopping and coupon entries overwrite this text in applySceneLayout, which runs
            // after initView.
            AbsPluginApplication.getInst().resources.getString(R.string.recommend_better)
        } else {
            AbsPluginApplication.getInst().resources.getString(R.string.content_better)
        }
    }

    /**
     * Observes nothing when the activity is not a LifecycleOwner. Once onPause sets
     * pausedByActivity, nothing sets it back to false, so every later resume requests a code
     * again.
     */
    private fun registerLifecycleObserver() {
        if (lifecycleObserver == null) {
            lifecycleObserver = object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                fun onResume() {
                    if (pausedByActivity == true) {
                        showQrCodeOrBind(this@HalfLoginView, qrLaserAnimator)
                    }
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                fun onPause() {
                    pausedByActivity = true
                    PluginServiceLocator.obtainService(LoginService::class.java)?.showTipText("activity_pause")
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    PluginServiceLocator.obtainService(LoginService::class.java)?.setLoginSource("activity_destroy")
                }
            }
        }

        lifecycleObserver?.let {
            (activity as? LifecycleOwner)?.lifecycle?.addObserver(it)
        }
    }

    /**
     * Called from dismiss, and from canShow when the panel will not appear. A skipped or closed
     * panel therefore stops requesting codes on resume.
     */
    private fun unregisterLifecycleObserver() {
        lifecycleObserver?.let {
            (activity as? LifecycleOwner)?.lifecycle?.removeObserver(it)
        }
    }

    /**
     * Sets the activity's decor view to FOCUS_AFTER_DESCENDANTS, so views anywhere in the window
     * can take focus. restoreDescendantFocus switches it back.
     */
    private fun blockDescendantFocus() {
        findActivity(context)?.window?.decorView?.let {
            (it as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        }
    }

    /**
     * Unwraps ContextWrapper layers recursively until it reaches an Activity. A chain without one
     * returns null, and the focus methods then do nothing.
     */
    private fun findActivity(ctx: Context): Activity? {
        return when (ctx) {
            is Activity -> ctx
            is ContextWrapper -> findActivity(ctx.baseContext)
            else -> null
        }
    }

    /**
     * Sets the decor view to FOCUS_BLOCK_DESCENDANTS only while isShown. It is called after each
     * key dispatch, from initView and when focus lands outside the panel.
     */
    private fun restoreDescendantFocus() {
        if (isShown) {
            findActivity(context)?.window?.decorView?.let {
                if (it is ViewGroup) {
                    it.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS)
                }
            }

        }
    }

    /**
     * Runs the immediate steps first: it removes the timer, releases the bind controller, resumes
     * video, removes the observer and clears isShown. It then fades this view, and the mask if it
     * is visible, from 1 to 0 over 250 ms and does the remaining cleanup in onAnimationEnd. The
     * reason defaults to an empty string, which is never video_over.
     */
    private fun dismiss(reason: String = "") {
        try {
            GlobalHandler.getMainHandler().removeCallbacks(autoCloseRunnable)
            dyBindController?.release()
            resumeVideoIfNeeded()
            unregisterLifecycleObserver()
            isFromLoginGuide = false
            qrLaserAnimator?.cancelAnimation()
            // Cleared before the fade, so key dispatches during the 250 ms fade no longer lock the
            // window's focus.
            isShown = false
            finalFocusView?.requestFocus()
            accountListener?.onLoginViewShown()
            val animator = ValueAnimator.ofFloat(1f, 0f)
            animator.duration = 250
            animator.addUpdateListener {
                this.alpha = it.animatedValue as Float
                // Only a visible mask fades, so a hidden mask is never left with a partial alpha.
                if (maskView?.visibility == View.VISIBLE) {
                    maskView?.alpha = it.animatedValue as Float
                }
            }
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    val service = BDAccountDelegate.instance(AbsPluginApplication.getInst())
                    // If a() is false or DyTokenManager reports no usable account, the listener
                    // hears onNotBindDyAndLoginViewDismiss(false).
                    if (!service.a() || !DyTokenManager.isAccountAvailable()) {
                        accountListener?.onNotBindDyAndLoginViewDismiss(false)
                    }
                    this@HalfLoginView.visibility = View.GONE
                    UIUtils.setViewVisibility(maskView, View.GONE)
                    // Cleared here; the next initView looks the container up again.
                    qrCodeView = null
                    val login = PluginServiceLocator.obtainService(LoginService::class.java)
                    login?.setLoginSource("exit_half_loginView")
                    viewTreeObserver?.removeOnGlobalFocusChangeListener(focusChangeListener)
                    blockDescendantFocus()
                    clearFullScreenKeyListener()
                    BDAccountDelegate.instance(AbsPluginApplication.getInst()).b(accountEventListener)
                    accountListener?.onLoginViewShown()
                    // Focus on close: with finalFocusView set, a jump from notice focuses the
                    // video's media view and any other source focuses finalFocusView. Without it,
                    // fallbackFocusView gets focus only when the checkout-counter layer exists and
                    // is not showing; a missing layer compares as null, not false.
                    if (finalFocusView != null) {
                        if ("notice" == jumpToLoginFrom) {
                            VideoContext.getVideoContext(context)?.simpleMediaView?.requestFocus()
                        } else {
                            finalFocusView?.requestFocus()
                        }
                    } else {
                        if (fallbackFocusView != null) {
                            val videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity())
                            if (videoContext?.getLayer(IVideoLayerType.LAYER_TYPE_CHECKOUT_COUNTER.ordinal)?.isShowing == false) {
                                fallbackFocusView?.requestFocus()
                            }
                        }
                    }
                    // Unless the video ended, a coupon scene where a() is true but DyTokenManager
                    // has no account shows the bind toast and logs exit with whole seconds since
                    // qrLoadStartTime. For example, 45,500 ms logs as 45.
                    if (reason != "video_over") {
                        val service = BDAccountDelegate.instance(context)
                        if (service.a() && !DyTokenManager.isAccountAvailable()) {
                            if (isCouponScene()) {//优惠券场景且用户已登录，但是没绑定dy,则弹toast提示
                                CommonToast.showToast(resources.getString(R.string.ec_bind_dy))
                                dyBindController?.logPageExit(
                                    enterFrom,
                                    "exit", (SystemClock.elapsedRealtime() - qrLoadStartTime) / 1000
                                )
                            }
                        }
                    }
                    // Under the pop-view manager, the closed view is passed back to
                    // popViewService.show.
                    if (usePopViewManager) {
                        popViewService.show(this@HalfLoginView)
                    }
                    dyBindController?.release()
                    PluginServiceLocator.obtainService(LoginService::class.java).setLoginSource("dismiss_half_loginView")
                    // LoginGlobalViewManager lets go of the view last, after every listener and
                    // hook has been removed.
                    LoginGlobalViewManager.getInstance().releaseView(this@HalfLoginView)
                }
            })
            animator.start()
        } catch (e: Throwable) {
        }
    }

    /**
     * Builds the params sent with showLoginTip. The key spelling coupom_id and coupom_type matches
     * what setParams reads, so both places must change together. jump_2_login_from is added only
     * for jump entries.
     */
    private fun buildEventParams(): JSONObject {
        val json = JSONObject()
        json.put("enter_method", getRealCurTypeForEvent())
        json.put("login_guide_shape", loginGuideShape)
        json.put("guid_intensity", guidIntensity)
        json.put("guid_scene", guidScene)
        json.put("display_type", "window")
        json.put("coupom_id", couponId)
        json.put("coupom_type", couponType)
        json.put("enter_from", getRealEnterFromForEvent())
        if (jumpToLogin == true) {
            json.put("jump_2_login_from", jumpToLoginFrom)
        }
        return json
    }

    /***
     * 显示二维码
     */
    private fun showQrCodeOrBind(contentView: View, qrLaserAnimator: SlideFadeAnimator?, loginCountToAddWhenRequestFailed: Boolean = false) {
        // When a() is false, it turns LoginFlags off and asks LoginService for the login tip,
        // passing this panel and buildEventParams. When a() is true, only a coupon scene without a
        // DyTokenManager account starts the bind code and scan polling; every other case requests
        // nothing.
        val service = BDAccountDelegate.instance(context)
        if (!service.a()) { // 抖音未登录，展示抖音登录二维码
            // accountEventListener sets LoginFlags.enabled back to true 300 ms after it closes the
            // panel.
            LoginFlags.enabled = false
            PluginServiceLocator.obtainService(LoginService::class.java)?.showLoginTip(this, buildEventParams())
        } else {
            if (!DyTokenManager.isAccountAvailable() && isCouponScene()) { // 推荐精选页或者直播间有券
                // An existing controller is reused, so a repeated call does not create a second
                // one.
                if (dyBindController == null) {
                    dyBindController = DyQrCodeBindController()
                }
                dyBindController?.startBindQrCode(this, false, "", couponId, couponType)
                dyBindController?.startScanPolling(context, enterFrom, this, false, couponId, couponType)
            }
        }
    }

    /**
     * showQCCodeImage sets this when its flag is true. dismiss and refreshQCCode log seconds
     * elapsed since this value; while it is 0, that is the whole time since boot.
     */
    private var qrLoadStartTime: Long = 0
    /**
     * Set by the flagged onAccountResult and cleared by the retry in the container's click
     * listener.
     */
    private var qrLoadFailed: Boolean = false

    /***
     * @params: contentView:填充二维码图片的view
     */
    private fun loadQrCodeImage(
        contentView: SimpleDraweeView,
        qrLaserAnimator: SlideFadeAnimator?,
        qrCode: String
    ) {
        // Displays the QR code through a Fresco data URI and logs start, success and failure
        // events. Success logs its duration under timeCost, while failure logs it under time_cost.
        // A failed image load triggers retryQrCode before the failure is logged.
        val startTime = System.currentTimeMillis()
        val imageLoadListener = object : ImageLoadListener() {
            override fun onImageLoaded(url: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                val time = (System.currentTimeMillis() - startTime).toString()
                try {
                    val json = JSONObject()
                    JsonUtils.putAll(
                        json,
                        "type", "half_load",
                        "status", "success",
                        "timeCost", time
                    )
                    AppLogCompat.onEventV3("load_qr_code_image", json)
                } catch (ignored: Exception) {
                }
            }

            override fun onImageFailed(url: String, throwable: Throwable?) {
                retryQrCode(this@HalfLoginView, qrLaserAnimator)

                val time = (System.currentTimeMillis() - startTime).toString()
                try {
                    val json = JSONObject()
                    JsonUtils.putAll(
                        json, "type", "half_load",
                        "status", "fail",
                        "qr_code", qrCode,
                        "time_cost", time,
                        "error_code", (throwable?.toString() ?: "-1")
                    )
                    AppLogCompat.onEventV3("load_qr_code_image", json)
                } catch (ignored: Exception) {
                }
            }
        }
        // The code is inserted raw after the data-URI prefix, so it must already be base64-encoded
        // PNG data.
        val uri = Uri.parse("data:image/png;base64,$qrCode")
        // Passing the current controller as the old one lets Fresco reuse it for the new image on
        // the same drawee.
        val draweeController: DraweeController = Fresco.newDraweeControllerBuilder()
            .setUri(uri)
            .setOldController(contentView.controller)
            .setControllerListener(imageLoadListener).build()
        contentView.controller = draweeController

        try {
            val json = JSONObject()
            JsonUtils.putAll(
                json,
                "type", "half_load",
                "status", "start"
            )
            AppLogCompat.onEventV3("load_qr_code_image", json)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Does nothing while offline. Otherwise it requests again while LoginService.getLoginStatus()
     * is below the limit, which defaults to 3 when the setting is null. With a limit of 3,
     * statuses 0, 1 and 2 retry and 3 stops.
     */
    private fun retryQrCode(contentView: View, qrLaserAnimator: SlideFadeAnimator?) {
        if (!NetworkStateChecker.isNetworkAvailable()) {
            return
        }
        val maxRetryTimes: Int = (PluginSettings.inst().mQRCodeMaxRetryTimes.get() as Int?) ?: 3
        val loginService = PluginServiceLocator.obtainService(LoginService::class.java)
        if (loginService.getLoginStatus() < maxRetryTimes) {
            showQrCodeOrBind(contentView, qrLaserAnimator,true)
        }
    }

    /**
     * Shows or hides the background, image and description together, so the failure frame can take
     * their place.
     */
    private fun setQrCodeVisible(view: View, visible: Boolean) {
        if (visible) {
            view.findViewById<View>(R.id.login_qr_code_bg_view).visibility = View.VISIBLE
            view.findViewById<AsyncImageView>(R.id.login_qr_code_aiv).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.login_qr_code_desc_tv).visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.login_qr_code_bg_view).visibility = View.GONE
            view.findViewById<AsyncImageView>(R.id.login_qr_code_aiv).visibility = View.GONE
            view.findViewById<TextView>(R.id.login_qr_code_desc_tv).visibility = View.GONE
        }
    }

    /**
     * A non-empty subtitle from setParams or applyCouponTexts takes priority. Otherwise it reads
     * qr_code_sub_title from the title setting's JSON, or an empty string when the key is absent.
     * A setting that is not valid JSON throws.
     */
    private fun getQRCodeString(): String {
        return if (!TextUtils.isEmpty(loginSubTitle)) {
            loginSubTitle!!
        } else {
            JSONObject(PluginSettings.inst().mFloatLoginTitle.get() as String).optString("qr_code_sub_title", "")
        }
    }

    /**
     * A non-empty loginTitle takes priority. Otherwise the setting JSON is looked up by
     * interaction type, with a fallback text for each group. For example, force_login with digg
     * reads digg_high_intensity; live_product reads live_product and falls back to the goods text;
     * an unknown type uses the general fallback.
     */
    private fun buildLoginTitle(interactionType: String): String {
       return if (!TextUtils.isEmpty(loginTitle)) {
            loginTitle!!
        } else {
            if ("force_login" == guidIntensity && (interactionType == "favorite" ||
                        interactionType == "digg" || interactionType == "follow")) {
                JSONObject(PluginSettings.inst().mFloatLoginTitle.get() as String)?.optString("${interactionType}_high_intensity", "登录后 享更多权益")
            } else if (interactionType == "normal_shelf" || interactionType == "tab_shelf" || interactionType == "product_detail" || interactionType == "live_product") {
                JSONObject(PluginSettings.inst().mFloatLoginTitle.get() as String)?.optString(interactionType, "登录后查看更多商品")
            } else if (interactionType == "livesdk_coupon" || interactionType == "lv_coupon_dialog") {
                JSONObject(PluginSettings.inst().mFloatLoginTitle.get() as String)?.optString(interactionType, "抖音登录 领优惠券")
            } else {
                JSONObject(PluginSettings.inst().mFloatLoginTitle.get() as String)?.optString(interactionType,"登录后 享更多权益")
            }
        }
    }

    /**
     * A null object leaves every field unchanged. interaction_type is read with getString, so a
     * missing key throws JSONException, while all other keys fall back to defaults; for example,
     * enter_from defaults to others.
     */
    override fun setParams(params: JSONObject?) {
        if (params == null) return
        this.interactionType = params.getString("interaction_type") ?: ""
        this.enterFrom = params.optString("enter_from", "others")
        this.couponId = params.optLong("coupom_id", 0)
        this.couponType = params.optString("coupom_type", "")
        this.isFromLoginGuide = params.optBoolean("is_from_login_guide", false)
        this.loginGuideShape = params.optString("login_guide_shape", "") ?: ""
        this.guidIntensity = params.optString("guid_intensity", "") ?: ""
        this.loginTitle = params.optString("login_guid_title", "") ?: ""
        this.loginSubTitle = params.optString("login_guide_sub_title", "") ?: ""
        this.guidScene = params.optString("guid_scene", "") ?: ""
        jumpToLogin = params.optBoolean("is_jump_2_login", false)
        jumpToLoginFrom = params.optString("jump_2_login_from", "")
    }

    /**
     * With the pop-view manager on, every entry except livesdk_coupon, livesdk_redpacket and
     * live_product is queued through popViewService.add. Those three, and every entry when the
     * manager is off, show at once.
     */
    override fun show() {
        if (usePopViewManager) {
            if (enterFrom != "livesdk_coupon" && enterFrom != "livesdk_redpacket" && enterFrom != "live_product") {
                popViewService.add(this)
            } else {
                showPopView()
            }
        } else {
            showPopView()
        }
    }

    /**
     * Checks the top activity rather than the activity field. In a play-end scene with the EC
     * trailer layer showing, it returns before inflating, so nothing appears. Otherwise it
     * inflates, styles, hooks full-screen keys and then calls onShow, in that order.
     */
    override fun showPopView() {
        val activity = ActivityStack.getTopActivity()
        if (activity != null) {
            val videoContext = VideoContext.getVideoContext(activity)
            if (isPlayEndScene() && videoContext != null && videoContext.getLayer(IVideoLayerType.LAYER_TYPE_EC_TRAILER.ordinal)?.isShowing == true) {
                return
            }
        }
        initView()
        setupLayoutStyle()
        setFullScreenKeyListener()
        onShow()
    }

    /**
     * Animation runs unless the ban setting is on and the OS is older than Lollipop. On those
     * devices the panel simply becomes visible.
     */
    private fun isAnimationSupported(): Boolean =
        !PluginSettings.inst().mNeedBanOs4Anim.enable() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    private fun onShow() {
        notifyVideoLayerEvents()
        PluginServiceLocator.obtainService(AntiAddictionComponents::class.java).controller.onPopViewShown()
        SizeHolder.instance.postSize(-1, 0)
        // Set before the QR request and focus calls, so restoreDescendantFocus starts locking the
        // window's focus from here on.
        isShown = true
        // Removing the listener before adding it replaces the copy added in initView instead of
        // registering it twice.
        viewTreeObserver?.removeOnGlobalFocusChangeListener(focusChangeListener)
        viewTreeObserver?.addOnGlobalFocusChangeListener(focusChangeListener)
        val videoContext = VideoContext.getVideoContext(context)
        val streamBean: StreamBean? = videoContext?.playEntity?.bundle?.getSerializable("streamBean") as? StreamBean
        // The mask appears only for playback that is neither full screen nor immersive. A missing
        // StreamBean counts as not immersive.
        if (videoContext?.isFullScreen == true) {
            UIUtils.setViewVisibility(maskView, View.GONE)
        } else {
            if (streamBean?.isImmersivePagePlay() == true) {
                UIUtils.setViewVisibility(maskView, View.GONE)
            } else {
                UIUtils.setViewVisibility(maskView, View.VISIBLE)
            }
        }

        if (isAnimationSupported()) {
            startEnterAnimation()
        } else {
            this.visibility = View.VISIBLE
        }
        // The QR callbacks ignore results while this view is GONE, so the request starts only
        // after the view has been made visible or its animation has started.
        showQrCodeOrBind(this, qrLaserAnimator)
        findViewById<FakeBoldTextView>(R.id.login_title_tv)?.text = buildLoginTitle(interactionType)
        findViewById<TextView>(R.id.login_qr_code_desc_tv)?.text =
            getQRCodeString()
        findViewById<ButtonFrameLayout>(R.id.login_qr_code_container)?.requestFocus()
        // Reset here, so buildLoginEvent measures from this display rather than from construction.
        showStartTime = SystemClock.elapsedRealtime()
        // Only panels that were not opened as a jump to login report the guide as dismissed.
        if (jumpToLogin == false) {
            LoginGuideHelper.getInstance().onGuideDismissed()
        }
        scheduleAutoClose()
    }

    /**
     * Removes any pending timer before posting a new one, so each show gets the full
     * closeDurationMs before hide("auto").
     */
    private fun scheduleAutoClose() {
        if (autoCloseEnabled) {
            GlobalHandler.getMainHandler().removeCallbacks(autoCloseRunnable)
            GlobalHandler.getMainHandler().postDelayed(autoCloseRunnable, closeDurationMs.toLong())
        }
    }

    /**
     * Sends two layer events to the activity's video context before the panel appears. Nothing is
     * sent without an activity or video context.
     */
    private fun notifyVideoLayerEvents() {
        activity?.let {
            VideoContext.getVideoContext(it)?.let { context ->
                context.notifyEvent(CommonLayerEvent(10088))
                context.notifyEvent(CommonLayerEvent(10089))
            }
        }
    }

    /**
     * Restarts playback only when the video is paused and no benchmark is running; a video that is
     * already playing is left alone.
     */
    private fun resumeVideoIfNeeded() {
        activity?.let {
            if (!benchMarkManager.isBenchMarkRunning()) {
                val videoContext = VideoContext.getVideoContext(it)
                if (videoContext != null && videoContext.isPaused) {
                    videoContext.play()
                }
            }
        }
    }

    /**
     * Fades login_root_view from 0 to 1 over 300 ms and, outside coupon entries, slides it in from
     * 204 dp to 0 at the same time. Coupon here means enterFrom coupon_group or interactionType
     * lv_coupon_dialog. At the end, both onAnimationEnd overloads set this view's alpha, which a
     * previous dismiss left at 0, back to 1.
     */
    private fun startEnterAnimation() {
        var alphaAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            addUpdateListener {
                findViewById<RelativeLayout>(R.id.login_root_view).alpha = (it.animatedValue as? Float) ?: 1f
            }
        }

        var translateXAnim = ValueAnimator.ofFloat(VUIUtils.dp2px(204f).toFloat() * 1f, 0f).apply {
            duration = 300
            addUpdateListener {
                findViewById<RelativeLayout>(R.id.login_root_view).translationX = (it.animatedValue as? Float) ?: 0f
            }
        }

        var isCoupon: Boolean = TextUtils.equals(enterFrom, "coupon_group")
        isCoupon = isCoupon || TextUtils.equals(interactionType, "lv_coupon_dialog")

        val set = AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    UIUtils.setViewVisibility(this@HalfLoginView, View.VISIBLE)
                }
                override fun onAnimationEnd(animation: Animator) {
                    alpha = 1f
                    super.onAnimationEnd(animation)
                }

                override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                    alpha = 1f
                    super.onAnimationEnd(animation, isReverse)
                }
            })
        }
        if (isCoupon) {
            set.play(alphaAnim)
        } else {
            set.playTogether(alphaAnim, translateXAnim)
        }
        set.start()
    }

    /**
     * Routes key events from the full-screen video to this panel's dispatchKeyEvent, so Back also
     * closes the panel in full screen.
     */
    private fun setFullScreenKeyListener() {
        activity?.let { activity ->
            VideoContext.getVideoContext(activity)?.let { videoContext ->
                videoContext.setFullScreenCustomDispatchListener { fullScreenKeyEvent ->
                    dispatchKeyEvent(fullScreenKeyEvent)
                }
            }
        }
    }

    /**
     * The hook stays in place while a SceneKeyHandler reports itself visible; otherwise it is
     * cleared.
     */
    private fun clearFullScreenKeyListener() {
        activity?.let { activity ->
            VideoContext.getVideoContext(activity)?.let { videoContext ->
                val keyHandler = PluginServiceLocator.obtainService(SceneKeyHandler::class.java)
                if ((keyHandler == null) || (!keyHandler.isVisible())) {
                    videoContext.setFullScreenCustomDispatchListener(null)
                }
            }
        }
    }

    /**
     * Registers the lifecycle observer immediately, so it has to run before show for pause and
     * resume to refresh the code.
     */
    override fun setActivity(activity: Activity?) {
        this.activity = activity
        registerLifecycleObserver()
    }

    override fun setMask(mask: View?) {
        this.maskView = mask
        // 半屏登录view mask隐藏
        UIUtils.setViewVisibility(maskView, View.GONE)
    }

    override fun setFinalFocusView(finalFocusView: View?) {
        this.finalFocusView = finalFocusView
    }

    override fun setAccountListener(listener: LoginViewListener?) {
        this.accountListener = listener
    }

    /**
     * Based on visibility rather than isShown, so this stays true until the fade-out ends.
     */
    override fun isShowing(): Boolean {
        return this.visibility == View.VISIBLE
    }

    /**
     * dismiss only starts the fade, so the rest of this method runs while the panel is still
     * visible. If a() is false, exit params go to LoginService, using jumpToLoginFrom as the guide
     * source for jump entries and loginGuideShape otherwise.
     */
    override fun hide(reason: String) {
        dismiss(reason)
        LoginGuideHelper.getInstance().reset()
        val isLogin = BDAccountDelegate.instance(context).a()
        if (!isLogin) {
            if (jumpToLogin == true) {
                val loginService = PluginServiceLocator.obtainService(LoginService::class.java)
                if (loginService != null) {
                    val loginParams = buildLoginEvent()
                    loginParams.loginGuideFrom = jumpToLoginFrom
                    loginParams.scene = "exit"
                    loginService.addLoginListener(loginParams)
                }
            } else {
                val loginService = PluginServiceLocator.obtainService(LoginService::class.java)
                if (loginService != null) {
                    val loginParams = buildLoginEvent()
                    loginParams.loginGuideFrom = loginGuideShape
                    loginParams.scene = "exit"
                    loginService.addLoginListener(loginParams)
                }
            }
        }
    }

    /**
     * Guide-style types become login_guide. Live red-packet and coupon entries keep enterFrom, and
     * the clarity type keeps enterFrom only for clarity_4K, clarity_1080+ and clarity_1080. Any
     * other entry reports the type itself; for example, clarity with enterFrom clarity_720 gives
     * clarity.
     */
    private fun getRealEnterFromForEvent(): String {
        if (interactionType == "play_over_st" || interactionType == "play_over_vv" || interactionType == "play_skip" ||
            interactionType == "video_skip" || interactionType == "video_over" || interactionType == "follow" ||
            interactionType == "favorite" || interactionType == "digg" || interactionType == "cold_start" ||
            interactionType == "hd_guide" || interactionType == "dislike") {
            return "login_guide"
        } else if (enterFrom == "livesdk_redpacket" || enterFrom == "livesdk_coupon") {
            // 直播间红包&优惠券
            return enterFrom
        } else if (interactionType == "clarity" && (enterFrom == "clarity_4K" || enterFrom == "clarity_1080+" || enterFrom == "clarity_1080")) {
            // 清晰度弹窗入口，三种清晰度弹窗入口的enterFrom改为不同清晰度
            return enterFrom
        } else {
            return interactionType
        }
    }

    /**
     * The five play-end types. They stop showPopView from showing over a trailer and let close()
     * hide the panel.
     */
    private fun isPlayEndScene(): Boolean = interactionType == "play_over_st" || interactionType == "play_over_vv" ||
            interactionType == "play_skip" || interactionType == "video_skip" || interactionType == "video_over"

    /**
     * Uses the same guide list as getRealEnterFromForEvent but without dislike. A dislike entry
     * therefore reports dislike as enter_method but login_guide as enter_from.
     */
    private fun getRealCurTypeForEvent(): String {
        if (interactionType == "play_over_st" || interactionType == "play_over_vv" || interactionType == "play_skip" ||
            interactionType == "video_skip" || interactionType == "video_over" || interactionType == "follow" ||
            interactionType == "favorite" || interactionType == "digg" ||
            interactionType == "cold_start" || interactionType == "hd_guide") {
            return "login_guide"
        } else {
            return interactionType
        }
    }
    /**
     * 优惠券相关场景（直播间优惠券、红包、券包）
     */
    private fun isCouponScene(): Boolean {
        // live_product is not in this list, so it gets the shopping icons from applySceneLayout
        // but not the coupon layout or texts.
        return enterFrom == "livesdk_redpacket" || enterFrom == "livesdk_coupon" ||
                enterFrom == "coupon_group"
    }

    /**
     * 绑定中间Toast提示
     */
    private fun showLoginSuccessToast() {
        // Without a nickname or avatar, a plain center toast shows even in the background. With
        // both, the image toast shows only when the app is in the foreground.
        val nickname = DyTokenManager.getDyNickname()
        val avatar = DyTokenManager.getDyAvatar()
        if (nickname.isNullOrEmpty() || avatar.isNullOrEmpty()) {
            ToastUtils.showCenterToast(AbsPluginApplication.getInst(), "登录成功")
        } else if (!AppStateUtils.isBackground()) {
            CommonToast.showImageToast("登录成功，已绑定", nickname, avatar, 0, 0, R.drawable.bg_ring_avatar)
        }
    }

    /**
     * The coupon layout runs after the scene layout, so its background and texts override the
     * scene's.
     */
    private fun setupLayoutStyle() {
        applySceneLayout()
        if (isCouponScene()) {
            applyCouponLayout()
        }
    }

    /**
     * Swaps in the coupon background and shows the icon row only in teenager mode. It points
     * down-focus from the QR container to the other button, and shows that button only when the
     * jump-to-phone-login setting is on and a() is false.
     */
    private fun applyCouponLayout() {
        findViewById<RelativeLayout>(R.id.login_root_view).setBackground(
            ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.bg_login_float_coupon)
                ?: throw java.lang.Error("drawable is null")
        )

        findViewById<ButtonFrameLayout>(R.id.login_qr_code_container).setRoundRadius(VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal_border))
        val isInTeenagerMode = ChannelUtils.isInTeenagerMode()
        if (!isInTeenagerMode) {
            UIUtils.setViewVisibility(findViewById<LinearLayout>(R.id.icon_layout), View.GONE)
        } else {
            UIUtils.setViewVisibility(findViewById<LinearLayout>(R.id.icon_layout), View.VISIBLE)
        }
        // 展示跳转登录
        val isDyLogin = BDAccountDelegate.instance(context).a()
        val isShow = PluginSettings.inst().mCouponJumpPhoneLogin.enable() && !isDyLogin
        findViewById<ButtonFrameLayout>(R.id.login_qr_code_container).setNextFocusDownId(R.id.login_other_btn)
        UIUtils.setViewVisibility(findViewById(R.id.login_other_btn), if (isShow) View.VISIBLE else View.GONE)
        applyCouponTexts(isShow)
    }

    /**
     * When a() is false, it uses the coupon login texts and shows the hint unless the other button
     * is visible. When a() is true without an account, it uses the bind texts and always shows the
     * hint. Otherwise it writes back the current title and subtitle. The fields it sets also take
     * priority in later buildLoginTitle and getQRCodeString calls.
     */
    private fun applyCouponTexts(isShow: Boolean = false) {
        val isDyLogin = BDAccountDelegate.instance(context).a()
        if (!isDyLogin) {
            loginTitle = PluginSettings.inst().mCouponLoginTitle.get()
            loginSubTitle = PluginSettings.inst().mCouponLoginCodeDesc.get()
            if (!isShow) {
                findViewById<TextView>(R.id.tv_bottom_bind_dy_hint).text = PluginSettings.inst().mCouponBindDyBottomDesc.get()
                UIUtils.setViewVisibility(findViewById<TextView>(R.id.tv_bottom_bind_dy_hint), View.VISIBLE)
            }
        } else if (!DyTokenManager.isAccountAvailable()) {
            loginTitle = PluginSettings.inst().mCouponBindDyTitle.get()
            loginSubTitle = PluginSettings.inst().mCouponBindDyCodeDesc.get()
            findViewById<TextView>(R.id.tv_bottom_bind_dy_hint).text = PluginSettings.inst().mCouponBindDyBottomDesc.get()
            UIUtils.setViewVisibility(findViewById<TextView>(R.id.tv_bottom_bind_dy_hint), View.VISIBLE)
        }
        findViewById<FakeBoldTextView>(R.id.login_title_tv).text = loginTitle
        findViewById<TextView>(R.id.login_qr_code_desc_tv).text =
            loginSubTitle
    }

    /**
     * While a() is false, the QR image fills its container. Once a() is true without an account,
     * the image is 233 dp with -23 dp left and top margins. The params are edited in place, so the
     * change appears at the next layout pass.
     */
    private fun applySceneLayout() {
        val isDyLogin = BDAccountDelegate.instance(context).a()
        if (!isDyLogin) {
            findViewById<AsyncImageView>(R.id.login_qr_code_aiv)?.run {
                (layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                    leftMargin = 0
                    topMargin = 0
                }
            }
        } else if (!DyTokenManager.isAccountAvailable()) {
            findViewById<AsyncImageView>(R.id.login_qr_code_aiv)?.run {
                (layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                    width = VUIUtils.dp2px(233f)
                    height = VUIUtils.dp2px(233f)
                    leftMargin = VUIUtils.dp2px(-23f)
                    topMargin = VUIUtils.dp2px(-23f)
                }
            }
        }
        // Product and coupon entries swap all three icons and texts, overwriting the second text
        // chosen in initView.
        if (enterFrom == "normal_shelf" || enterFrom == "product_detail" || enterFrom == "live_product" || enterFrom == "livesdk_coupon" || enterFrom == "coupon_group") {//预览区或直播间 商品
            findViewById<ImageView>(R.id.image_icon_hd).setImageDrawable(resources.getDrawable(R.drawable.login_icon_shopping))
            findViewById<ImageView>(R.id.image_icon_recommend).setImageDrawable(resources.getDrawable(R.drawable.login_icon_discount))
            findViewById<ImageView>(R.id.image_icon_sync).setImageDrawable(resources.getDrawable(R.drawable.login_icon_cart))
            findViewById<TextView>(R.id.tv_text_first).text = "商品更丰富"
            findViewById<TextView>(R.id.tv_text_second).text = "享更多优惠"
            findViewById<TextView>(R.id.tv_text_third).text = "购买更便捷"
        }
    }

    /**
     * On each focus change, the mask is shown while this view is visible and is never hidden here
     * once visible. If focus lands outside the panel while the mask shows, restoreDescendantFocus
     * runs.
     */
    private val focusChangeListener = object : ViewTreeObserver.OnGlobalFocusChangeListener {
        override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
            UIUtils.setViewVisibility(maskView, if (this@HalfLoginView.visibility == View.VISIBLE || maskView?.visibility == View.VISIBLE) View.VISIBLE else View.GONE)
            if (maskView?.visibility == View.VISIBLE && newFocus != null &&
                generateSequence(newFocus.parent) { it.parent }.none { it === this@HalfLoginView }) {
                restoreDescendantFocus()
            }
        }
    }

    /**
     * Reacts only to event type 0, and only when a() is true afterwards. A coupon scene without a
     * DyTokenManager account switches to binding: bind code and polling start, texts and layout
     * change, and the hint replaces the other button. Any other case closes the panel, toasting
     * first in a coupon scene with an account.
     */
    private val accountEventListener = object : com.bytedance.sdk.account.api.x30_b {
        override fun onReceiveAccountEvent(event: BDAccountEvent?) {
            if (event == null) return
            when (event.type) {
                0 -> {
                    val service = BDAccountDelegate.instance(AbsPluginApplication.getInst())
                    if (service.a()) {
                        if (isCouponScene() && !DyTokenManager.isAccountAvailable()) {//优惠券场景且绑定dy未成功 样式切换、二维码切换
                            if (dyBindController == null) {
                                dyBindController = DyQrCodeBindController()
                            }
                            dyBindController?.startBindQrCode(this@HalfLoginView, true, enterFrom, couponId, couponType)
                            dyBindController?.startScanPolling(context, enterFrom,this@HalfLoginView, false, couponId, couponType)
                            applyCouponTexts()
                            applySceneLayout()
                            UIUtils.setViewVisibility(findViewById<TvAppCompatTextView>(R.id.login_other_btn), View.GONE)
                            UIUtils.setViewVisibility(findViewById<TextView>(R.id.tv_bottom_bind_dy_hint), View.VISIBLE)
                        } else {
                            if (isCouponScene() && DyTokenManager.isAccountAvailable()) { // Toast提示绑定dy成功
                                showLoginSuccessToast()
                                accountListener?.onLoginViewDismiss()
                            }
                            dismiss()
                            // Passes this listener to b() and re-enables LoginFlags 300 ms later,
                            // after the panel has started closing.
                            BDAccountDelegate.instance(AbsPluginApplication.getInst()).b(this)
                            postDelayed({ LoginFlags.enabled = true }, 300L)
                        }
                        // Both branches above register login_success params, choosing the guide
                        // source the same way hide does.
                        if (jumpToLogin == true) {
                            PluginServiceLocator.obtainService(LoginService::class.java)?.let { loginService ->
                                val loginParams = buildLoginEvent()
                                loginParams.loginGuideFrom = jumpToLoginFrom
                                loginParams.scene = "login_success"
                                loginService.addLoginListener(loginParams)
                            }
                        } else {
                            PluginServiceLocator.obtainService(LoginService::class.java)?.let { loginService ->
                                val loginParams = buildLoginEvent()
                                loginParams.loginGuideFrom = loginGuideShape
                                loginParams.scene = "login_success"
                                loginService.addLoginListener(loginParams)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * A null URL does nothing. Otherwise the URL is drawn as a 188 dp QR code, with a 50 dp logo
     * when the logo setting is on, and a paused Fresco pipeline is resumed so that the image
     * loads.
     */
    private fun loadBindQrCode(url: String?) {
        if (url == null) return
        if (qrLogoBitmap == null || qrLogoBitmap!!.isRecycled) {
            qrLogoBitmap =
                BitmapFactory.decodeResource(AbsPluginApplication.getInst().resources, R.drawable.dy_logo_in_qr_code)
        }

        if (PluginSettings.inst().mEnableLiveBindDyLogo.enable()) {
            AsyncQrCodeLoader.loadWithLogo(
                findViewById<AsyncImageView>(R.id.bind_dy_qr_code_aiv),
                url,
                VUIUtils.dp2px(188f),
                VUIUtils.dp2px(188f),
                qrLogoBitmap,
                VUIUtils.dp2px(50f),
                VUIUtils.dp2px(50f)
            )
        } else {
            AsyncQrCodeLoader.load(
                findViewById<AsyncImageView?>(R.id.bind_dy_qr_code_aiv), url,
                VUIUtils.dp2px(188f),
                VUIUtils.dp2px(188f)
            )
        }
        val frescoImagePipeline = Fresco.getImagePipeline()
        if (frescoImagePipeline.isPaused) {
            Fresco.getImagePipeline().resume()
        }
    }

    /**
     * Ignored while the view is GONE. A true flag restarts qrLoadStartTime for the exit and
     * success timings. The URL is shortened first; an empty or failed result falls back to the
     * original URL, and a null URL draws nothing.
     */
    override fun showQCCodeImage(qrCode: String?, url: String?, loginCountToAddWhenRequestSucceed: Boolean) {
        if (this.visibility == View.GONE) return
        if (loginCountToAddWhenRequestSucceed) {
            this.qrLoadStartTime = SystemClock.elapsedRealtime()
        }
        findViewById<FrameLayout>(R.id.login_qr_code_fail).visibility = View.GONE
        this.post {
            setQrCodeVisible(this@HalfLoginView, true)
        }
        findViewById<AsyncImageView>(R.id.login_qr_code_aiv).visibility = View.GONE
        var safetyUrl = url ?: ""
        url?.let {
            ShortLinkService.shortenUrl(url).subscribe(Consumer<String> {
                if (it.isNotEmpty()) {
                    safetyUrl = it
                }
                loadBindQrCode(safetyUrl)
            }, Consumer<Throwable> { loadBindQrCode(safetyUrl) })
        }
    }

    // The QR code stays until login succeeds; refreshQCCode closes the view then.
    override fun dismissQCCodeDialog() {
    }

    fun release() {
    }

    /**
     * A close request from the pop-view service goes through hide with reason exit, the same as
     * pressing Back.
     */
    override fun dismissPopView() {
        hide("exit")
    }

    /**
     * Shows unless a() is true and either the scene is not a coupon scene or an account exists.
     * For example, a coupon scene with a() true and no DyTokenManager account still shows, for
     * binding. A false result also detaches the lifecycle observer.
     */
    override fun canShow() : Boolean {
        val service = BDAccountDelegate.instance(AbsPluginApplication.getInst())
        val show : Boolean = !(service.a() && (!isCouponScene() || DyTokenManager.isAccountAvailable()))
        if (!show) {
            unregisterLifecycleObserver()
        }
        return show
    }

    /**
     * Ignored while the view is GONE. Starts the close, toasts and passes accountEventListener to
     * b(). It then releases the bind controller and logs login_success with whole seconds since
     * qrLoadStartTime, recycles the logo bitmap and finally notifies the listener.
     */
    override fun refreshQCCode() {
        if (this.visibility == View.GONE) return
        dismiss()
        showLoginSuccessToast()
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).b(accountEventListener)
        dyBindController?.release()
        dyBindController?.logPageExit(enterFrom, "login_success", (SystemClock.elapsedRealtime() - qrLoadStartTime) / 1000)

        qrLogoBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
                qrLogoBitmap = null
            }
        }

        accountListener?.onLoginViewDismiss()
    }

    /**
     * Tags this panel's QR requests as HALF_LOGIN_VIEW; getConnectQCCodeBizType does the same for
     * bind codes.
     */
    override fun getBizType(): QrCodeBizType {
        return QrCodeBizType.HALF_LOGIN_VIEW
    }

    override fun getConnectQCCodeBizType(): ConnectQCCodeBizType {
        return ConnectQCCodeBizType.HALF_LOGIN_VIEW
    }

    /**
     * These callback overloads are left empty; only the GetQRCodeResponse overloads and the
     * QCCodeView methods act on results.
     */
    override fun onAccountResult(response: com.bytedance.sdk.account.api.call.x30_b<com.bytedance.sdk.account.f.a.x30_e>, flags: Int) {

    }

    override fun onCaptchaResult(result: QrCodeResult?, flags: Int) {

    }

    override fun onTokenResult(response: com.bytedance.sdk.account.api.call.x30_b<com.bytedance.sdk.account.f.a.x30_d>?, flags: Int) {

    }

    override fun onAccountResult(response: com.bytedance.sdk.account.api.call.x30_b<com.bytedance.sdk.account.f.a.x30_e>) {
    }

    override fun onCaptchaResult(result: QrCodeResult?) {
    }

    override fun onTokenResult(response: com.bytedance.sdk.account.api.call.x30_b<com.bytedance.sdk.account.f.a.x30_d>?) {

    }

    override fun onUserResponse(response: UserApiResponse?, flags: Int) {
    }

    override fun onUserResponse(response: UserApiResponse?) {
    }

    /**
     * Read by popViewService when show queues this view.
     */
    override fun getPriority(): PopViewPriority {
        return PopViewPriority.HALF_LOGIN_VIEW
    }

    override fun getStrategy(): PopViewStrategy {
        return PopViewStrategy.IMMEDIATELY
    }

    /**
     * Only play-end panels close when asked through this method; all other panels ignore the
     * request.
     */
    override fun close(reason: String) {
        if (isPlayEndScene()) {
            hide(reason)
        }
    }

    /**
     * Ignored while the view is GONE, and also when the response is null, has a non-zero errorCode
     * or an empty code. Otherwise it hides the failure frame, shows the QR views after a post and
     * loads the image, resuming Fresco if it is paused.
     */
    override fun onAccountResult(response: GetQRCodeResponse?) {
        if (this.visibility == View.GONE) return
        if (response != null && response.errorCode == 0 && response.qrCode.isNotEmpty()) {
            findViewById<FrameLayout>(R.id.login_qr_code_fail).visibility = View.GONE
            this.post {
                setQrCodeVisible(this@HalfLoginView, true)
            }
            loadQrCodeImage(findViewById(R.id.login_qr_code_aiv), qrLaserAnimator, response.qrCode)
            val frescoImagePipeline = Fresco.getImagePipeline()
            if (frescoImagePipeline.isPaused) {
                Fresco.getImagePipeline().resume()
            }
        }
    }

    /**
     * This overload treats any call as a failure. It shows a proxy toast if needed, stops the
     * laser, sets qrLoadFailed so a click can retry, shows the failure frame, and retries at once
     * if the limit allows.
     */
    override fun onAccountResult(response: GetQRCodeResponse, flags: Int) {
        if (this.visibility == View.GONE) return
        ProxyDetector.showProxyToastIfNeeded()
        qrLaserAnimator?.cancelAnimation()
        qrLoadFailed = true
        setQrCodeVisible(this, false)
        findViewById<FrameLayout>(R.id.login_qr_code_fail).visibility = View.VISIBLE
        retryQrCode(this, qrLaserAnimator)
    }

    /**
     * 组装打点事件参数
     */
    private fun buildLoginEvent(): LoginParams {
        // Fills LoginParams for hide and accountEventListener with the same values
        // buildEventParams uses; couponId is converted to its decimal string.
        val loginParams: LoginParams = LoginParams()
        loginParams.enterFrom = getRealEnterFromForEvent()
        loginParams.guideScene = guidScene
        loginParams.displayType = "window"
        loginParams.guideIntensity = guidIntensity
        loginParams.couponId = couponId.toString()
        loginParams.couponType = couponType
        loginParams.userId = SystemClock.elapsedRealtime() - showStartTime
        return loginParams
    }
}
