/*
 * Opens a Lynx dialog from a popup schema URI: show() reads channel, template key and URL from the
 * query, starts a lifecycle record and asks TemplateManager for the template. Loading goes by
 * channel and key when both are present, and otherwise by URL with gecko and cdn added as load
 * ways in that order. On success the callback records source and version on the lifecycle, turns
 * schema parameters into a LynxDialogOption and shows a LynxDialog on the context's activity. On
 * failure it only records the error. The popup stack is always empty and dismiss never acts.
 */
package com.bytedance.sdk.ttlynx.container.dialog

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.bytedance.android.monitor.util.ActivityUtil
import com.bytedance.ies.bullet.service.base.PopupConfig
import com.bytedance.ies.bullet.service.base.PopupItem
import com.bytedance.ies.bullet.service.base.PopupService
import com.bytedance.ies.bullet.service.base.api.BulletOptions
import com.bytedance.ies.bullet.service.base.impl.BaseService
import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption
import com.bytedance.sdk.ttlynx.api.model.TemplateFailInfo
import com.bytedance.sdk.ttlynx.api.model.TemplateSuccessInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceOption
import com.bytedance.sdk.ttlynx.api.template.ITemplateCallback
import com.bytedance.sdk.ttlynx.container.utils.getIntNumber
import com.bytedance.sdk.ttlynx.container.utils.getParameterString
import com.bytedance.sdk.ttlynx.core.monitor.LynxLifeCycleWrapper
import com.bytedance.sdk.ttlynx.core.template.TemplateManager
import com.bytedance.sdk.ttlynx.core.util.defineTemplateSourceByPath
import org.json.JSONObject

class TTPopupService : BaseService(), PopupService {
    private var popupConfig: PopupConfig? = null

    fun getPopupConfig(): PopupConfig?{
        return popupConfig
    }

    override fun getBid(): String {
        return "ttlynx"
    }

    /**
     * A new empty list on each call; this service keeps no record of the dialogs it shows.
     */
    override fun getPopupStack(): List<PopupItem> {
        return ArrayList()
    }

    /**
     * Returns true once the template request has been made, whatever the load later does; returns
     * false for an opaque URI or for any exception that reaches the outer catch.
     */
    override fun show(context: Context, schema: Uri, config: BulletOptions): Boolean {
        try {
            if (!schema.isHierarchical) {
                return false
            }

            val channel = schema.getParameterString("channel") ?: ""
            val templateKey = schema.getParameterString("template_key") ?: ""
            val url = schema.getParameterString("url") ?: ""

            // Keys the lifecycle record; when both parameters are missing it is just "/".
            var viewId = channel + "/" + templateKey

            //使用原始版本号
            val originVersion = TemplateManager.getChannelLynxConfig(channel)?.version ?: 0L
            // The start time is taken here, before the template request, so the record spans the
            // whole load.
            val lynxLifeCycle = LynxLifeCycleWrapper(viewId, System.currentTimeMillis(),originVersion)
            val callback = object : ITemplateCallback {
                override fun onGetTemplateSuccess(successInfo: TemplateSuccessInfo) {
                    val way = defineTemplateSourceByPath(successInfo.path)
                    // The version is looked up for the source the template actually came from and
                    // is stored next to the originVersion given at construction.
                    val version = TemplateManager.getTemplateVersionBySource(way, channel, templateKey)
                    lynxLifeCycle.way = way
                    lynxLifeCycle.templateVersion = version
                    lynxLifeCycle.onGetTemplateSucceed(false, successInfo.subWay, successInfo.fallbackReason)

                    var lynxDialogOption = LynxDialogOption(channel, templateKey).url(url)
                        .data(schema.getParameterString("data"))
                        .x(schema.getIntNumber("x"))
                        .y(schema.getIntNumber("y"))
                        .lynxLifeCycle(lynxLifeCycle)

                    val touchModal = schema.getIntNumber("container_touch_modal")
                    // Only an explicit 0 turns focus off; any other value keeps the default of
                    // true.
                    if (touchModal == 0) {
                        lynxDialogOption.requestFocus(false)
                    }

                    val mode = schema.getIntNumber("mode")
                    // Negative values keep the default of 0; for example, mode=2 sets 2 and
                    // mode=-1 leaves 0.
                    if (mode >= 0) {
                        lynxDialogOption.dialogMode(mode)
                    }

                    // A value of 1 or more shows the status bar and 0 or less hides it, replacing
                    // the option's default of true.
                    lynxDialogOption.showStatusBar(schema.getIntNumber("show_status_bar") > 0)
                    val extraData = schema.getParameterString("extra_data")
                    try {
                        // When parsing fails, extraData keeps its null default.
                        lynxDialogOption.extraData(JSONObject(extraData))
                    } catch (e: Exception) {
                        //extra_data 缺失或不是合法 JSON 时忽略
                    }

                    val activity = ActivityUtil.getActivityByContext(context)

                    // The dialog is built and shown only inside the success callback, so nothing
                    // appears when loading fails.
                    val lynxDialog = LynxDialog(activity, lynxDialogOption)
                    lynxDialog.show()

                }

                override fun onGetTemplateFailed(failInfo: TemplateFailInfo) {
                    // A failure does not change show()'s return value, which has already been
                    // decided by the request.
                    lynxLifeCycle.onGetTemplateFailed(failInfo.errorCode, failInfo.fallbackReason)
                }
            }
            // Both values must be non-empty for a channel lookup; if either is missing the URL
            // path is used, even when url is empty.
            if(!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(templateKey)){
                TemplateManager.getTemplate(ChannelAndKeyOption(channel,templateKey),callback)
            }else{
                //默认使用gecko/cdn
                val resourceOption = ResourceOption(url)
                resourceOption.addLoadResourceWay("gecko")
                resourceOption.addLoadResourceWay("cdn")
                TemplateManager.getTemplate(resourceOption,callback)
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    override fun dismiss(containerId: String): Boolean {
        //默认不执行
        return false
    }
}
