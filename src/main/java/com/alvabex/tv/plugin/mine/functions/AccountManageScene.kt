/*
 * Builds and drives the account settings scene: it inflates the layout, shows the signed-in user's
 * name and avatar, and switches the Dy binding block between three layouts (bound by scan, bound
 * without scan, unbound) based on flags read from DyTokenManager. onCreateView wires the views and
 * listeners once and records the start time. onResume calls refreshView, which re-reads the flags
 * and either moves focus to the logout button or starts QR binding through DyQrCodeBindController.
 * As a QCCodeView, the scene receives showQCCodeImage and refreshQCCode callbacks; refreshQCCode
 * marks connectSuccess, so onDestroyView logs a login_success exit with the elapsed seconds.
 * Clicks on the logout button, the binding block and the optional platform block open dialogs and
 * send account_setting_page_click events.
 */
package com.alvabex.tv.plugin.mine.functions

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.common.utility.StringUtils
import com.bytedance.common.utility.UIUtils
import com.bytedance.sdk.account.api.IBDAccountPlatformAPI
import com.bytedance.sdk.account.api.call.AbsApiCall
import com.bytedance.sdk.account.api.call.BaseApiResponse
import com.bytedance.sdk.account.impl.BDAccountDelegate
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.lightrx.functions.Consumer
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.core.service.manager.ServiceManager
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.business.ad.incentive.AdController
import com.alvabex.tv.plugin.common.business.ad.ecommerce.ShortLinkService
import com.alvabex.tv.plugin.common.business.login.dybind.ConnectQCCodeBizType
import com.alvabex.tv.plugin.common.business.login.dybind.DyQrCodeBindController
import com.alvabex.tv.plugin.common.business.login.dybind.DyTokenManager
import com.alvabex.tv.plugin.common.business.login.dybind.QCCodeView
import com.alvabex.tv.plugin.common.business.login.userinfo.UserInfoCallback
import com.alvabex.tv.plugin.common.business.login.userinfo.UserInfoLoader
import com.alvabex.tv.plugin.library.common.model.UserInfoBean
import com.alvabex.tv.plugin.library.common.ui.ScrollCenterView
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.library.common.widget.UIButton
import com.alvabex.tv.plugin.library.common.widget.dialog.CommonConfirmDialog
import com.alvabex.tv.plugin.mine.ReleaseDyActivity
import com.alvabex.tv.plugin.mine.view.QCCodeDialog
import com.alvabex.tv.plugin.scene.TvBaseScene
import com.alvabex.tv.plugin.service.ad.AdService
import com.alvabex.tv.plugin.service.login.LoginService
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost as IVipService
import com.alvabex.tv.plugin.tvbase.common.utils.AsyncQrCodeLoader
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import java.lang.ref.WeakReference

/**
 * Implements QCCodeView so the bind controller can push QR content and binding results back into
 * this scene's views.
 */
class AccountManageScene : TvBaseScene(), QCCodeView {

    /**
     * Assigned in onCreateView; all lateinit view fields below must not be read before that,
     * including by onStop, which reads rootView.
     */
    private lateinit var rootView: View

    private lateinit var blockManageAccount: ShadowRelativeLayout
    private lateinit var btnLogout: UIButton
    private lateinit var imageUserIcon: AsyncImageView
    private lateinit var textUserName: TextView
    private lateinit var textUserDy: TextView
    private lateinit var imageLogoDy: AsyncImageView
    private lateinit var textAccountDirect: TextView
    private lateinit var textUpdate: TextView
    private lateinit var imageQcCode: AsyncImageView
    private lateinit var whiteBgQcCode: View
    private lateinit var textHolder: TextView
    /**
     * Focus captured in onStop and re-applied in onResume after refreshView, so returning from
     * another activity restores the last focused view; null until the first stop.
     */
    private var mFocusVIew: View? = null

    /**
     * Created lazily through LoginService on the first logout click that does not show the ad
     * dialog, then reused.
     */
    private var mMineDialog: Dialog? = null

    /**
     * Created lazily on the first logout click made while an ad plays full screen, then reused for
     * later clicks.
     */
    private var mAdController: AdController? = null
    private var qcCodeDialog: QCCodeDialog? = null

    /**
     * Both flags are cached copies of DyTokenManager state, refreshed by refreshDyState and
     * refreshQCCode; they choose the layout, the block's click action and the status string sent
     * with every event.
     */
    private var dyBound = false // 是否绑定了第三方账号
    private var linkBound = false // 是否通过扫码绑定（绑定后才可以解绑）

    /**
     * Elapsed-realtime milliseconds since the view was built or a connected QR code was shown;
     * onDestroyView turns the difference into whole seconds, e.g. 95,400 ms gives 95.
     */
    private var startTime: Long = 0
    /**
     * Set only by refreshQCCode; it chooses "login_success" over "exit" in the page-exit log.
     */
    private var connectSuccess = false
    /**
     * True after each onCreateView and cleared the first time refreshView finds a bound account,
     * so focus jumps to the logout button only once per view creation.
     */
    private var statusChanged = false

    /**
     * Fetched from LoginService on the first confirmed platform unbind and kept for later ones.
     */
    private var accountApi: IBDAccountPlatformAPI? = null

    /**
     * The dialog and its listener are built together on the first click of the platform block; if
     * either is null, both are rebuilt.
     */
    private var confirmDialog: CommonConfirmDialog? = null
    private var confirmListener: CommonConfirmDialog.ButtonListener? = null
    private val userInfoLoader = UserInfoLoader()

    /**
     * One controller per scene, released in onDestroyView before the exit is logged.
     */
    private var dyBindManager = DyQrCodeBindController()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false; the returned view is attached by the scene framework.
        rootView = inflater.inflate(R.layout.mine_scene_account_manage, container, false)
        blockManageAccount = rootView.findViewById(R.id.block_manage_account)
        imageUserIcon = rootView.findViewById(R.id.image_mine_user_icon)
        textUserName = rootView.findViewById(R.id.text_mine_user_name)
        textUserDy = rootView.findViewById(R.id.text_mine_user_dy)
        textAccountDirect = rootView.findViewById(R.id.text_mine_connect)
        textUpdate = rootView.findViewById(R.id.text_mine_update)
        imageQcCode = rootView.findViewById(R.id.image_qc_code)
        whiteBgQcCode = rootView.findViewById(R.id.white_bg_qc_code)
        btnLogout = rootView.findViewById(R.id.btn_mine_logout)
        imageLogoDy = rootView.findViewById(R.id.image_logo_dy)
        textHolder = rootView.findViewById(R.id.text_qc_code_holder)

        // Must run after blockManageAccount is bound above, because both of its branches set that
        // view's key listener.
        setupHuaweiBinding()
        ViewShakeHelper.setDirectionalKeyListener(btnLogout, true, false, false, true)
        DyTokenManager.refreshBindInfo()
        setupUserName()
        refreshDyState()
        setupClickListeners()

        startTime = SystemClock.elapsedRealtime()
        // Sent after refreshDyState so getAppLogStatus reports the freshly read binding flags.
        reportPageShow()

        // Makes the first refreshView after creation focus the logout button when an account is
        // already bound.
        statusChanged = true
        return rootView
    }

    /**
     * Shows the extra binding block only when ChannelUtils.isHuaweiHarmonyDevice() is true.
     * Clicking that block asks for confirmation and then unbinds the "huawei" platform through the
     * account API. Both branches set blockManageAccount's directional key listener; its second
     * flag is false when the extra block is shown and true otherwise.
     */
    private fun setupHuaweiBinding() {
        if (ChannelUtils.isHuaweiHarmonyDevice()) {
            // Typed nullable and used with safe calls, so a layout without these ids leaves the
            // block hidden instead of crashing.
            val scrollBind: ScrollCenterView? = rootView.findViewById(R.id.scrollview_bind)
            val blockBindHw: RelativeLayout? = rootView.findViewById(R.id.block_bind_hw)
            val htvBindHw: TextView? = rootView.findViewById(R.id.text_mine_bind_hw)
            val accountBdService = BDAccountDelegate.instance(AbsPluginApplication.getInst())

            val accountHuawei = accountBdService.f()?.h()?.get("huawei")?.get("4840")

            // Any null step in the lookup chain falls back to a fixed label, which is then
            // appended to the bound-account prefix.
            val nickname = accountHuawei?.d ?: "华为帐号"
            htvBindHw?.text = ("已绑定："+nickname)
            blockBindHw?.visibility = View.VISIBLE
            scrollBind?.let {
                it.isSmoothScrollingEnabled = false
            }
            blockBindHw?.setOnClickListener {
                // Built once and reused on later clicks; the confirm dialog is shown on every
                // click.
                if (confirmListener == null || confirmDialog == null) {
                    confirmListener = object : CommonConfirmDialog.ButtonListener {
                        override fun onLeftButtonClick(view: View?) {
                            // The dialog is dismissed before the unbind request starts, so the
                            // network result arrives with no dialog open.
                            confirmDialog?.dismiss()
                            val loginService = ServiceManager.getService(
                                LoginService::class.java
                            )
                            if (accountApi == null) {
                                accountApi =
                                    loginService.getAccountApi(AbsPluginApplication.getInst())
                            }
                            accountApi?.let {
                                it.unbindPlaform("huawei",
                                    object : AbsApiCall<BaseApiResponse>() {
                                        override fun onResponse(ev: BaseApiResponse?) {
                                            // On a successful response the login is cancelled, the
                                            // induce dialog opens with source "unbind", and the
                                            // logout is tracked. A null or failed response only
                                            // shows a retry toast.
                                            if (ev != null && ev.success) {
                                                loginService.onLoginCancel()
                                                loginService.showInduceDialog(
                                                    WeakReference(activity),
                                                    "",
                                                    "",
                                                    "unbind"
                                                )
                                                trackLogout()
                                            } else {
                                                ToastUtils.showCenterToast(
                                                    sceneContext,
                                                    "华为帐号解绑失败，请稍后重试"
                                                )
                                            }
                                        }
                                    })
                            }
                        }
                    }
                    // The left button uses the R.string.ok label and is the one the listener above
                    // maps to unbinding; the right button uses the cancel label.
                    confirmDialog = CommonConfirmDialog.create(activity!!)
                        .setTitle("")
                        .setContent(getString(R.string.unbind_hw_text))
                        .setLeftText(getString(R.string.ok))
                        .setRightText(getString(R.string.cancel))
                        .setListener(confirmListener)
                        .build()
                }
                // The "unbind" click is reported each time the dialog is shown, whether or not the
                // user goes on to confirm.
                confirmDialog?.show()
                reportButtonClick("unbind")
            }
            ViewShakeHelper.setDirectionalKeyListener(
                blockBindHw, false,
                true, true, true
            )
            blockManageAccount.let {
                ViewShakeHelper.setDirectionalKeyListener(
                    it, false,
                    false, true, true
                )
            }
        } else {
            blockManageAccount.let {
                ViewShakeHelper.setDirectionalKeyListener(
                    it, false,
                    true, true, true
                )
            }
        }
    }

    /**
     * The avatar loads asynchronously, while the name is set synchronously from the account
     * delegate.
     */
    private fun setupUserName() {
        loadUserAvatar()
        val accountBdService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
        val name = accountBdService.e()
        textUserName.text = name
    }

    /**
     * The flags must be read before the text and layout refreshes, because both branch on them.
     */
    private fun refreshDyState() {
        dyBound = DyTokenManager.isDyBound()
        linkBound = DyTokenManager.isLinkBound()
        refreshDyText()
        refreshDyButtons()
    }

    private fun loadUserAvatar() {
        // Only success is handled; a null bean or an empty avatarUrl shows the default logged-out
        // avatar instead.
        userInfoLoader.loadUserInfo(false, object : UserInfoCallback {
            override fun onLoadSuccess(bean: UserInfoBean?) {
                if (bean != null && !TextUtils.isEmpty(bean.avatarUrl)) {
                    imageUserIcon.setUrl(bean.avatarUrl)
                } else {
                    imageUserIcon.setActualImageResource(R.drawable.ic_logout_avatar)
                }
            }
        })
    }

    /**
     * A bound account shows the has-connect prefix followed by the nickname; an unbound one shows
     * a fixed message.
     */
    private fun refreshDyText() {
        if (dyBound) {
            textUserDy.text = resources.getString(R.string.has_connect_dy) + DyTokenManager.getDyNickname()
        } else {
            textUserDy.text = resources.getString(R.string.manage_no_connect_dy)
        }
    }

    private fun refreshDyButtons() {
        if (dyBound) {
            setConnectedLayout()
        } else {
            setUnconnectedLayout()
        }
    }

    /**
     * Both bound layouts hide the QR image and its white background. When bound by scan, the
     * modify text stays visible with the normal logo. Otherwise the text is greyed, textUpdate is
     * removed, textAccountDirect gets a 68dp margin through UIUtils.updateLayoutMargin, and the
     * grey logo is used.
     */
    private fun setConnectedLayout() {
        val nickname = DyTokenManager.getDyNickname()
        if (linkBound) {
            // 已绑定code
            textAccountDirect.text = resources.getString(R.string.has_connected) + nickname
            textUpdate.text = resources.getString(R.string.modify_dy)
            textUpdate.visibility = View.VISIBLE
            textUpdate.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_70))
            imageLogoDy.setPlaceHolderImage(resources.getDrawable(R.drawable.dy_logo))
            imageQcCode.visibility = View.INVISIBLE
            whiteBgQcCode.visibility = View.INVISIBLE
        } else {
            // 未绑定code时
            textAccountDirect.text = resources.getString(R.string.has_connected) + nickname
            textAccountDirect.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_30))
            textUpdate.visibility = View.GONE
            UIUtils.updateLayoutMargin(
                textAccountDirect, -3, VUIUtils.dp2px(
                    68f
                ), -3, -3
            )
            imageLogoDy.setPlaceHolderImage(resources.getDrawable(R.drawable.dy_logo_grey))
            imageQcCode.visibility = View.INVISIBLE
            whiteBgQcCode.visibility = View.INVISIBLE
        }
    }

    /**
     * The unbound layout shows the QR image and its background, restores the brighter text colour,
     * and picks the hint wording from PersonalRecommendManager.isPersonalRecommend().
     */
    private fun setUnconnectedLayout() {
        textAccountDirect.text = resources.getString(R.string.manage_connect_dy_direct)
        textAccountDirect.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90))
        textUpdate.text =
            if (PersonalRecommendManager.isPersonalRecommend()) resources.getString(R.string.recommend_more_correctly) else resources.getString(
                R.string.content_more_correctly
            )
        textUpdate.setTextColor(ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_70))
        imageLogoDy.setPlaceHolderImage(resources.getDrawable(R.drawable.dy_logo))
        imageQcCode.visibility = View.VISIBLE
        whiteBgQcCode.visibility = View.VISIBLE
    }

    /**
     * A logout click shows the ad dialog only when an ad is ready and the player is both full
     * screen and playing; every other case shows the login dialog. The "unlogin" click is reported
     * in all cases.
     */
    private fun setupClickListeners() {
        val adService = ServiceManager.getService(
            AdService::class.java
        )
        btnLogout.setOnClickListener {
            if (adService.isAdReady()) {
                val vipService = ServiceManager.getService(IVipService::class.java)
                val isFullScreen = vipService.isFullScreen()
                // Counts as playing only when the controller is not paused, not stopped and not
                // completed.
                val isPlay = adService.getPlaybackController().let { !it.isPaused() && !it.isStopped() && !it.isCompleted() }
                if (isFullScreen && isPlay) {
                    if (mAdController == null) {
                        val loginService = ServiceManager.getService(
                            LoginService::class.java
                        )
                        mAdController =
                            loginService.createAdDialog(
                                WeakReference(activity),
                                "mine_tab",
                                "mine_tab_top"
                            )
                    }
                    mAdController?.show()
                } else {
                    showMineDialog()
                }
            } else {
                showMineDialog()
            }
            reportButtonClick("unlogin")
        }

        // The three branches follow getAppLogStatus: not bound opens the QR dialog and reports
        // "qr_code"; bound by scan opens the release activity; bound otherwise shows a
        // not-supported toast. The last two both report "unbind".
        blockManageAccount.setOnClickListener {
            if (!dyBound) {
                // 二维码弹窗
                if (qcCodeDialog == null) {
                    qcCodeDialog = QCCodeDialog(activity!!)
                }
                qcCodeDialog?.show()
                reportButtonClick("qr_code")
            } else if (linkBound) {
                // 解绑页面
                activity?.startActivity(Intent(activity, ReleaseDyActivity::class.java))
                reportButtonClick("unbind")
            } else {
                // 未绑定code时
                ToastUtils.showCenterToast(
                    sceneContext,
                    resources.getString(R.string.not_support_release)
                )
                reportButtonClick("unbind")
            }
        }
    }

    /**
     * Created once through LoginService with the mine_tab source pair, then shown again on each
     * later call.
     */
    private fun showMineDialog() {
        if (null == mMineDialog) {
            val loginService = ServiceManager.getService(
                LoginService::class.java
            )
            mMineDialog =
                loginService.createLoginDialog(WeakReference(activity), "mine_tab", "mine_tab_top")
        }
        mMineDialog?.show()
    }

    override fun dismissQCCodeDialog() {
    }

    /**
     * Does nothing once bound. Otherwise it starts QR generation with this scene as the view and
     * polling with the application context, both tagged "account_setting_small", the same page id
     * used in the exit log.
     */
    private fun showDyBindDialog() {
        if (!dyBound) {
            activity?.apply {
                // 自动唤起扫码
                dyBindManager.startBindQrCode(this@AccountManageScene, true, "account_setting_small")
                dyBindManager.startScanPolling(applicationContext, "account_setting_small", this@AccountManageScene)
            }
        }
    }

    /**
     * refreshView sets focus first; a focus saved by onStop then overrides it, so after a stop and
     * resume the user lands where they left off.
     */
    override fun onResume() {
        super.onResume()
        refreshView()
        mFocusVIew?.requestFocus()
    }

    override fun showQCCodeImage(
        appId: String?,
        linkUrl: String?,
        hasConnected: Boolean
    ) {
        // The start time is first recorded when the view is built, and reset here when
        // hasConnected is true, so the exit duration in onDestroyView never counts from boot.
        if (hasConnected) {
            // 记录二维码展示的开始时间，用于退出时上报停留时长
            startTime = SystemClock.elapsedRealtime()
        }
        // An empty appId shows the placeholder text and makes no image request; otherwise the
        // placeholder is hidden and a QR code is built for linkUrl.
        if (StringUtils.isEmpty(appId)) {
            textHolder.visibility = View.VISIBLE
        } else {
            textHolder.visibility = View.GONE
            setQRCodeImage(linkUrl)
        }
    }

    /**
     * A null linkUrl becomes an empty string. A non-empty shortened URL replaces the content; on
     * an error the unshortened content is encoded. Either way the QR code is drawn 140dp square.
     */
    private fun setQRCodeImage(linkUrl: String?) {
        var content = linkUrl ?: ""
        ShortLinkService.shortenUrl(content)
            .subscribe(object : Consumer<String> {
                override fun accept(t: String?) {
                    if (t!!.isNotEmpty()) {
                        content = t
                    }
                    AsyncQrCodeLoader.load(
                        imageQcCode, content,
                        VUIUtils.dp2px(140f), VUIUtils.dp2px(140f)
                    )
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    AsyncQrCodeLoader.load(
                        imageQcCode, content,
                        VUIUtils.dp2px(140f), VUIUtils.dp2px(140f)
                    )
                }
            })
    }

    /**
     * The duration is whole seconds, e.g. startTime 10,000 ms and now 73,900 ms gives 63.
     * recycleLogo runs only if the QR dialog was ever created.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dyBindManager.release()
        dyBindManager.logPageExit(
            "account_setting_small",
            if (connectSuccess) { "login_success" } else { "exit" },
            ((SystemClock.elapsedRealtime() - startTime) / 1000)
        )
        qcCodeDialog?.recycleLogo()
    }

    /**
     * Called from onResume. A bound account seen for the first time since creation takes focus to
     * logout and clears statusChanged. Every other case calls showDyBindDialog, which acts only
     * when unbound, and focuses the binding block.
     */
    fun refreshView() {
        refreshDyState()
        if (dyBound && statusChanged) {
            btnLogout.requestFocus()
            statusChanged = false
        } else {
            showDyBindDialog()
            blockManageAccount.requestFocus()
        }
    }

    override fun onStop() {
        // Saved before super.onStop; findFocus returns null when nothing in the hierarchy holds
        // focus, which then leaves refreshView's focus choice in place.
        mFocusVIew = rootView.findFocus()
        super.onStop()
    }

    /**
     * Repeats refreshDyState's steps and also sets connectSuccess, so the exit log records
     * login_success even if the user leaves right after binding.
     */
    override fun refreshQCCode() {
        dyBound = DyTokenManager.isDyBound()
        linkBound = DyTokenManager.isLinkBound()
        refreshDyText()
        refreshDyButtons()
        connectSuccess = true
    }

    override fun getConnectQCCodeBizType(): ConnectQCCodeBizType {
        return ConnectQCCodeBizType.SCENE_ACCOUNT_MANAGE
    }

    /**
     * Maps the two flags to the status reported with every event: not bound gives not_bind, bound
     * by scan gives soft_bind, and any other bound state gives hard_bind.
     */
    private fun getAppLogStatus(): String {
        return if (!dyBound) {
            "not_bind"
        } else if (linkBound) {
            "soft_bind"
        } else {
            "hard_bind"
        }
    }

    private fun reportPageShow() {
        // Alternating key/value strings, spread as varargs into the event call.
        val states = arrayOf("status", getAppLogStatus())
        AppLogCompat.onEventV3("account_setting_page_show", *states)
    }

    private fun reportButtonClick(buttonName: String) {
        // For example, clicking the block while unbound sends status=not_bind and
        // button_name=qr_code.
        val states = arrayOf("status", getAppLogStatus(), "button_name", buttonName)
        AppLogCompat.onEventV3("account_setting_page_click", *states)
    }

    /**
     * Called only after a successful platform unbind; it logs the app id, user trigger, the value
     * of b() as uid, and source "unbind".
     */
    private fun trackLogout() {
        val bdAccountService = BDAccountDelegate.instance(AbsPluginApplication.getInst())
        val params = arrayOf(
            "aid", TvConstants.AID.toString(),
            "trigger", "user",
            "params_for_special", "uc_login",
            "uid", bdAccountService.b().toString(),
            "source", "unbind"
        )
        AppLogCompat.onEventV3("uc_user_logout_click", *params)
    }
}
