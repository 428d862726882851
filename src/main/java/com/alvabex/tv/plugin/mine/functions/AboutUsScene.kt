/*
 * Builds the "about us" settings page: it inflates a layout, fills in a logo, version text and
 * product description, and wires four focusable entries to one shared click and focus handler.
 * onCreateView binds the views first, then updateLogo reads them, so bindViews must run before
 * anything touches the view fields. Update state comes from the optional update service and is
 * read again on each click instead of being cached. Clicks either push a child scene with one
 * shared slide animation, open a URL through UrlOpener, or show an update dialog or toast, and
 * every entry bolds its text while it has focus.
 */
package com.alvabex.tv.plugin.mine.functions

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.UIUtils
import com.bytedance.module.container.AppServiceManager
import com.bytedance.scene.interfaces.PushOptions
import com.alvabex.android.tv.hostbase.service.update.IUpdateService
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.utils.AppFrameworkConfig
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.utility.LogoDrawableProvider
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.library.common.widget.TvScaleFrameLayout
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCommonButtonSelector
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.utility.JsonUtils2

class AboutUsScene(category: String) : MineCategoryScene(category), View.OnClickListener, View.OnFocusChangeListener {
    private var logoView: ImageView? = null
    private var versionDescView: TextView? = null
    private var productDescView: TextView? = null
    private var findNewVersionContainer: TvScaleFrameLayout? = null
    private var openSourceAgreementContainer: TvAutoScaleTextView? = null
    private var findNewVersionView: TextView? = null
    private var softWareInfoContainer: TvScaleFrameLayout? = null
    private var softWareInfoView: TextView? = null
    private var userPrivacyAgreementContainer: TvScaleFrameLayout? = null
    private var userPrivacyAgreementView: TextView? = null
    private var newVersionLabelView: ImageView? = null
    /**
     * May be null; every read below uses safe calls, so a missing service shows the page as
     * already up to date.
     */
    private var updateService: IUpdateService? = AppServiceManager.get(
        IUpdateService::class.java
    )
    private val openSourceService = PluginServiceLocator.obtainService(
        UrlOpener::class.java
    )

    /**
     * Binding must come before updateLogo, which writes into the fields that bindViews fills.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, bundle: Bundle?): View {
        val view: View = inflater.inflate(R.layout.mine_scene_about_us, container, false)
        bindViews(view)
        updateLogo()
        return view
    }

    private fun bindViews(view: View) {
        logoView = view.findViewById(R.id.about_us_logo)
        versionDescView = view.findViewById(R.id.about_us_version_desc)
        productDescView = view.findViewById(R.id.about_us_product_desc)
        findNewVersionView = view.findViewById(R.id.about_us_find_new_version)
        findNewVersionContainer = view.findViewById(R.id.about_us_find_new_version_container)
        softWareInfoContainer = view.findViewById(R.id.about_us_soft_ware_info_container)
        userPrivacyAgreementContainer = view.findViewById(R.id.about_us_user_privacy_agreement_container)
        userPrivacyAgreementContainer = view.findViewById(R.id.about_us_user_privacy_agreement_container)
        softWareInfoView = view.findViewById(R.id.about_us_soft_ware_info)
        userPrivacyAgreementView = view.findViewById(R.id.about_us_user_privacy_agreement)
        newVersionLabelView = view.findViewById(R.id.new_version_label)
        openSourceAgreementContainer = view.findViewById(R.id.about_us_open_source_agreement_container)
        // Sets both scale factors to 1.0 on the three frame containers; the open-source entry is a
        // text view and gets no such call.
        findNewVersionContainer?.setZoomInScale(1.0f, 1.0f)
        softWareInfoContainer?.setZoomInScale(1.0f, 1.0f)
        userPrivacyAgreementContainer?.setZoomInScale(1.0f, 1.0f)
        openSourceAgreementContainer?.let { ViewBackgrounds.setTvBackground(it, makeCommonButtonSelector()) }
        findNewVersionContainer?.let { ViewBackgrounds.setTvBackground(it, makeCommonButtonSelector()) }
        softWareInfoContainer?.let { ViewBackgrounds.setTvBackground(it, makeCommonButtonSelector()) }
        userPrivacyAgreementContainer?.let { ViewBackgrounds.setTvBackground(it, makeCommonButtonSelector()) }
        // The same instance listens on all four entries; onClick and onFocusChange tell them apart
        // by view id.
        findNewVersionContainer?.onFocusChangeListener = this
        softWareInfoContainer?.onFocusChangeListener = this
        userPrivacyAgreementContainer?.onFocusChangeListener = this
        openSourceAgreementContainer?.onFocusChangeListener = this
        findNewVersionContainer?.setOnClickListener(this)
        softWareInfoContainer?.setOnClickListener(this)
        userPrivacyAgreementContainer?.setOnClickListener(this)
        openSourceAgreementContainer?.setOnClickListener(this)

        // A framework config flag can hide the update entry here, and updateLogo can also hide it
        // later for the isHebei channel.
        if (AppFrameworkConfig.isAboutUsUpdateBtnHidden()) {
            UIUtils.setViewVisibility(findNewVersionContainer, View.GONE)
        }
    }

    /**
     * Besides the logo, this fills the version line, the update entry's text, color and badge, and
     * the product description.
     */
    private fun updateLogo() {
        val params: ViewGroup.LayoutParams? = logoView?.layoutParams
        val logoAboutLogo = LogoDrawableProvider.getAboutLogo()
        // Branch order sets priority: teenager mode wins over a provider logo, which wins over the
        // channel checks; if none match, the layout's own size and background stay.
        if (ChannelUtils.isInTeenagerMode()) {
            params?.width = VUIUtils.dp2px(
                activity, 263f
            )
            params?.height = VUIUtils.dp2px(
                activity, 49f
            )
            logoView?.setBackgroundResource(R.drawable.logo_about_us_mw)
        } else if (logoAboutLogo != null) {
            params?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            logoView?.background = logoAboutLogo
        } else if (ChannelUtils.isWasu()) {
            params?.width = VUIUtils.dp2px(activity, 227f)
            params?.height = VUIUtils.dp2px(activity, 49f)
            logoView?.setBackgroundResource(R.drawable.logo_wasu_xsg_tv2)
        } else if (ChannelUtils.isBestv()) {
            params?.width = VUIUtils.dp2px(activity, 263f)
            params?.height = VUIUtils.dp2px(activity, 49f)
            logoView?.setBackgroundResource(R.drawable.logo_bestv_xsg_about)
        }
        // Reassigning the params is what applies the changed width and height; mutating them alone
        // does not relayout the view.
        logoView?.layoutParams = params
        versionDescView?.text = this.getString(
            R.string.mine_about_us_version, HostApplicationUtils.getManifestVersion()
        )
        // Null service, helper or flag all count as "not out of date".
        val currentVersionOut = updateService?.updateHelper?.isCurrentVersionOut == true
        // Puts a dot between every digit of the version code, e.g. 123 -> "1.2.3"
        val apkVersionName = updateService?.updateHelper?.versionCode?.toString()?.toCharArray()?.joinToString(".") { it.toString() } ?: "0.0.0"
        val finalVersionName = if (apkVersionName.length > 5) apkVersionName.substring(0, 5) else apkVersionName
        // The same flag picks both the text and its color, so the entry reads as either a new
        // version to get or as current.
        findNewVersionView?.text = if (currentVersionOut) this.getString(R.string.mine_about_us_find_new_version, finalVersionName) else this.getString(R.string.mine_about_us_is_new_version)
        findNewVersionView?.setTextColor(resources.getColorStateList(if (currentVersionOut) R.color.mine_scene_about_us_item_text_color else R.color.mine_scene_about_us_no_new_version_text_color))
        UIUtils.setViewVisibility(newVersionLabelView, if (currentVersionOut) View.VISIBLE else View.GONE)
        // The local copy makes the getter, which parses settings JSON, run only once.
        val productDesc = productDesc
        // A null or empty result leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(productDesc)) {
            productDescView?.text = productDesc
        }
        // Any throwable from the channel check is only logged, and the entry then keeps its
        // earlier visibility.
        try {
            if (ChannelUtils.isHebei() && !HostApplicationUtils.isHebeiAPKUpdate()) {
                UIUtils.setViewVisibility(findNewVersionContainer, View.GONE)
            }
        } catch (e: Throwable) {
            Logger.e("hebei error")
        }
    }

    override fun onClick(v: View?) {
        // Built on every click, even for the update entry, which does not use it; the same options
        // give both pushed scenes matching enter and exit animations.
        val options = PushOptions.Builder().setAnimation(
            activity!!, R.anim.scene_in, R.anim.scene_out
        ).build()
        when (v?.id) {
            // Ids that match no case, or a null view, fall through and do nothing.
            R.id.about_us_find_new_version_container -> checkForUpdate()
            R.id.about_us_soft_ware_info_container -> {
                navigationScene?.push(
                    SoftwareInfoScene(),
                    options
                )
                AppLogCompat.onEventV3("software_info_click")
            }
            R.id.about_us_user_privacy_agreement_container -> navigationScene?.push(
                AgreementScene("agreement"),
                options
            )
            // The URL is resolved at click time, so a settings change takes effect without
            // rebuilding the page.
            R.id.about_us_open_source_agreement_container -> openSourceService.tryOpenUrlWithExtras(
                sceneContext,
                openSourceWebUrl, null
            )
        }
    }

    /**
     * A non-empty value from settings always wins; otherwise one of two built-in fallback schemas
     * is picked by teenager mode.
     */
    private val openSourceWebUrl: String
        get() {
            var lynxSchema = PluginSettings.inst().mOpenSourceLynxSchema.get()
            if (TextUtils.isEmpty(lynxSchema)) {
                lynxSchema = if (ChannelUtils.isInTeenagerMode()) {
                    "sslocal://lynx_page?url=https%253A%252F%252Fcdn-one.example%252Fobj%252Ftv-app%252Ffe%252Flynx%252Fopen-source-protocol%252Ftemplate.js%253Fbd_hybrid_monitor_bid%253Dtv_lynx%2526update%253D20230307&hide_status_bar=1&show_loading=1&show_error=1&check_plugin_in_page=1&container_bgcolor=000000&min_lynx_plugin_version=990000&max_lynx_plugin_version=3460000"
                } else {
                    "sslocal://lynx_page?url=https%253A%252F%252Fcdn-two.example%252Fobj%252Ftv-app%252Ffe%252Flynx%252Fopen-source-protocol%252Ftemplate.js%253Fbd_hybrid_monitor_bid%253Dtv_lynx%2526update%253D20230307&hide_status_bar=1&show_loading=1&show_error=1&check_plugin_in_page=1&container_bgcolor=000000&min_lynx_plugin_version=990000&max_lynx_plugin_version=3460000"
                }
            }
            return lynxSchema
        }

    /**
     * Re-reads the out-of-date flag instead of trusting the text set in updateLogo, so the action
     * matches the state at click time.
     */
    private fun checkForUpdate() {
        val currentVersionOut = updateService?.updateHelper?.isCurrentVersionOut == true
        if (currentVersionOut) {
            updateService?.updateHelper?.showUpdateAvailDialog(activity, false)
        } else {
            // If the toast with a background drawable throws, a plain long centered toast with the
            // same message is shown instead.
            try {
                ToastUtils.showCenterToastWithDrawable(
                    activity,
                    getString(R.string.mine_about_us_is_new_version_tips),
                    R.drawable.ui_bg_2d_r6
                )
            } catch (e: Throwable) {
                ToastUtils.showCenterToast(
                    activity,
                    R.string.mine_about_us_is_new_version_tips,
                    Toast.LENGTH_LONG
                )
            }
        }
        // Logged on both paths, with status "update" or "latest" taken from the same flag that
        // chose the action.
        AppLogCompat.onEventV3(
            "find_new_version_click",
            "status",
            if (currentVersionOut) "update" else "latest"
        )
    }

    /**
     * Treats the settings value as a JSON object keyed by the mapped package type and returns that
     * key's string.
     */
    private val productDesc: String?
        private get() {
            val packageType = ChannelUtils.getMappedPackageType()
            val productDescJson: String? = PluginSettings.inst().mSceneAboutUsProductDesc?.get()
            var result: String? = null
            // An empty package type or empty JSON skips parsing and yields null.
            if (!TextUtils.isEmpty(packageType) && !TextUtils.isEmpty(productDescJson)) {
                val jsonObject = JsonUtils2.parseJsonObject(productDescJson)
                // Unparseable JSON also yields null, so updateLogo leaves the description as it
                // was.
                if (jsonObject != null) {
                    result = jsonObject.optString(packageType)
                }
            }
            return result
        }

    /**
     * Bolds the entry's label while it has focus and clears it when focus leaves.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        var textView: TextView? = null
        when (v?.id) {
            R.id.about_us_find_new_version_container -> textView = findNewVersionView
            R.id.about_us_soft_ware_info_container -> textView = softWareInfoView
            R.id.about_us_user_privacy_agreement_container -> textView = userPrivacyAgreementView
            // The open-source entry is itself a text view, so it is bolded directly and textView
            // stays null.
            R.id.about_us_open_source_agreement_container -> openSourceAgreementContainer?.paint?.isFakeBoldText = hasFocus
        }
        // Only the three frame entries reach here, each through its inner text view.
        if (textView != null) {
            textView.paint?.isFakeBoldText = hasFocus
        }
    }
}
