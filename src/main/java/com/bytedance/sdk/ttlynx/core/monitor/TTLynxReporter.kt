/*
 * Collects timing, error and source data for one Lynx view in mutable fields and turns each
 * lifecycle step into a JSON event. The callers stamp start times with startGetTemplate and
 * startRenderTemplate, then call a success or failure method, which fills fields from the template
 * option and computes the elapsed cost. Every event is built by getCommonReportJsonObject from the
 * current field values and sent to the app log, the monitor and the logger from TTLynxDepend.
 * Fields are never cleared between reports, so values from one step appear in later events.
 */
package com.bytedance.sdk.ttlynx.core.monitor

import com.bytedance.sdk.ttlynx.api.model.ChannelAndKeyOption
import com.bytedance.sdk.ttlynx.api.model.TemplateSuccessInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceLoaderOption
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceOption
import com.bytedance.sdk.ttlynx.api.template.BaseTemplateOption
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.bytedance.ies.bullet.service.base.resourceloader.config.TaskConfig
import com.lynx.tasm.LynxEnv
import org.json.JSONObject

/**
 * lynxViewId goes into every event as lynx_view_id, so events from one instance can be grouped.
 */
class TTLynxReporter(private val lynxViewId: String) {

  // tt status code
  var ttErrorCode: Int = 0

  // lynx error code
  var lynxErrorCode: Int = 0

  var errorMsg: String = ""

  /**
   * Both start times are epoch milliseconds set by the start methods; a cost is the current time
   * minus the matching start.
   */
  var startGetTemplateTime: Long = 0

  var startRenderTemplateTime: Long = 0

  var getTemplateCost: Long = 0

  var renderTemplateCost: Long = 0

  var lynxUrl: String = ""

  var originalUrl = ""

  var templateFrom = ""

  var settingsFetchWay = ""

  var scmVersion = ""

  /**
   * Stays 0 when geckoImpl is null, and keeps its last value when a branch does not set it.
   */
  var geckoVersion = 0

  var templateConfigVersion = 0L

  private val lynxSdkVersion: String

  var fallbackReason = ""

  var bizTag = ""

  var scene = 0

  init {
    // Read once at construction, so every report from this instance carries the same SDK version.
    lynxSdkVersion = LynxEnv.inst().lynxVersion
  }

  fun startGetTemplate() {
    startGetTemplateTime = System.currentTimeMillis()
  }

  fun startRenderTemplate() {
    startRenderTemplateTime = System.currentTimeMillis()
  }

  fun updateScmVersion(version: String) {
    scmVersion = version
  }

  fun reportGetTemplateSuccess(option: BaseTemplateOption, scmVersion: String, successInfo: TemplateSuccessInfo) {
    // The cost assumes startGetTemplate ran first; a start at 1000 and a success at 1250 give 250,
    // while an unset start of 0 gives the full epoch time.
    getTemplateCost = System.currentTimeMillis() - startGetTemplateTime
    this.scmVersion = scmVersion
    templateConfigVersion = successInfo.version
    templateFrom = successInfo.source

    // Only the first matching type is handled, and an option of none of these types leaves the
    // URL, fetch-way and gecko fields unchanged.
    if (option is ChannelAndKeyOption) {
      lynxUrl = option.channel + "/" + option.templateKey
      // settingsFetchWay is reset before appending, so each report carries only its own ways; ways
      // ["a","b"] give "a|b", also when the same option is reported twice.
      settingsFetchWay = ""
      option.fetchTemplateWay.forEachIndexed { index, item ->
        settingsFetchWay += if (index != 0) "|$item" else item
      }
      // The version is looked up by the option's own channel; for the other types it comes from
      // the channel in successInfo.
      geckoVersion = TTLynxDepend.geckoImpl?.getChannelVersion(option.channel) ?: 0
    } else if (option is ResourceLoaderOption) {
      originalUrl = option.url
      lynxUrl = option.url
      // getChannel may return an empty string, which is still passed to getChannelVersion.
      geckoVersion = TTLynxDepend.geckoImpl?.getChannelVersion(getChannel(successInfo)) ?: 0
    } else if (option is ResourceOption) {
      originalUrl = option.url
      lynxUrl = option.url
      geckoVersion = TTLynxDepend.geckoImpl?.getChannelVersion(getChannel(successInfo)) ?: 0
    }

    reportGetTemplateResult(true)
  }

  // channel from the config, falling back to the model's when it is empty
  private fun getChannel(templateSuccessInfo: TemplateSuccessInfo): String {
    // A config that is null or not a TaskConfig gives an empty string here, which triggers the
    // fallback to the model.
    val channel = (templateSuccessInfo.config as? TaskConfig)?.channel ?: ""
    if (channel.isEmpty()) {
      return templateSuccessInfo.model?.channel ?: ""
    }
    return channel
  }

  /**
   * getTemplateCost is not recomputed here, so the failure event carries the cost from the last
   * success, or 0 if there was none.
   */
  fun reportGetTemplateFailed(ttErrorCode: Int, fallbackReason: String, option: BaseTemplateOption) {
    this.ttErrorCode = ttErrorCode
    this.fallbackReason = fallbackReason

    if (option is ChannelAndKeyOption) {
      lynxUrl = option.channel + "/" + option.templateKey
      settingsFetchWay = ""
      option.fetchTemplateWay.forEachIndexed { index, item ->
        settingsFetchWay += if (index != 0) "|$item" else item
      }

      geckoVersion = TTLynxDepend.geckoImpl?.getChannelVersion(option.channel) ?: 0

    } else if (option is ResourceLoaderOption) {
      // geckoVersion is not updated for these types on failure.
      originalUrl = option.url
      lynxUrl = option.url

    } else if (option is ResourceOption) {
      originalUrl = option.url
      lynxUrl = option.url
    }

    reportGetTemplateResult(false)
  }

  fun reportRenderTemplateSuccess() {
    // startRenderTemplate must have been called first for the cost to be meaningful.
    renderTemplateCost = System.currentTimeMillis() - startRenderTemplateTime
    reportRenderTemplateResult(true)
  }

  fun reportRenderTemplateFailed(lynxErrorCode: Int, errorMsg: String) {
    this.lynxErrorCode = lynxErrorCode
    this.errorMsg = errorMsg
    reportRenderTemplateResult(false)
  }

  fun reportJsError(lynxErrorCode: Int, errorMsg: String) {
    this.lynxErrorCode = lynxErrorCode
    this.errorMsg = errorMsg

    // Unlike the fetch and render events, this one adds no lynx_status or cost; the error code and
    // message also stay set for later events.
    val commonReportJsonObject = getCommonReportJsonObject()
    TTLynxDepend.appLogImpl.onAppLogEvent("tt_lynx_js_error", commonReportJsonObject)
    TTLynxDepend.monitorImpl.monitorEvent("tt_lynx_js_error", commonReportJsonObject, null, null)
    TTLynxDepend.logger.i("tt_lynx_js_error", commonReportJsonObject.toString())
  }

  private fun reportGetTemplateResult(status: Boolean) {
    val commonReportJsonObject = getCommonReportJsonObject()
    // The status is sent as 1 or 0, not as a boolean.
    commonReportJsonObject.putOpt("lynx_status", if (status) 1 else 0)
    commonReportJsonObject.putOpt("cost", getTemplateCost)

    TTLynxDepend.appLogImpl.onAppLogEvent("tt_lynx_template_fetch_result", commonReportJsonObject)
    // The monitor gets the full common object plus a separate object that holds only the cost.
    TTLynxDepend.monitorImpl.monitorEvent(
      "tt_lynx_template_fetch_result",
      commonReportJsonObject,
      JSONObject().apply {
        putOpt("cost", getTemplateCost)
      },
      null
    )
    TTLynxDepend.logger.i("tt_lynx_template_fetch_result", commonReportJsonObject.toString())
  }

  private fun reportRenderTemplateResult(status: Boolean) {
    val commonReportJsonObject = getCommonReportJsonObject()
    commonReportJsonObject.putOpt("lynx_status", if (status) 1 else 0)
    commonReportJsonObject.putOpt("cost", renderTemplateCost)

    TTLynxDepend.appLogImpl.onAppLogEvent("tt_lynx_render_result", commonReportJsonObject)
    TTLynxDepend.monitorImpl.monitorEvent(
      "tt_lynx_render_result",
      commonReportJsonObject,
      JSONObject().apply {
        putOpt("cost", renderTemplateCost)
      },
      null
    )
    TTLynxDepend.logger.i("tt_lynx_render_result", commonReportJsonObject.toString())
  }

  fun reportJsRenderFirstScreen(enablePrefetch: Boolean, hitPrefetchDataWhenEnter: Boolean, cost: Long, renderSuccessJsbCalled: Boolean, extra: String) {
    val commonReportJsonObject = getCommonReportJsonObject()
    commonReportJsonObject.putOpt("enable_prefetch", if (enablePrefetch) 1 else 0)
    commonReportJsonObject.putOpt("hit_prefetch_data_when_enter", if (hitPrefetchDataWhenEnter) 1 else 0)
    commonReportJsonObject.putOpt("cost", cost)
    // Both stored costs are 0 if the matching success method has not run yet; cost itself comes
    // from the caller.
    commonReportJsonObject.putOpt("get_template_cost", getTemplateCost)
    commonReportJsonObject.putOpt("render_template_cost", renderTemplateCost)
    commonReportJsonObject.putOpt("render_success_jsb_called", if (renderSuccessJsbCalled) 1 else 0)
    commonReportJsonObject.putOpt("log_extra", extra)

    TTLynxDepend.appLogImpl.onAppLogEvent("tt_lynx_page_first_screen", commonReportJsonObject)
    TTLynxDepend.monitorImpl.monitorEvent(
      "tt_lynx_page_first_screen",
      commonReportJsonObject,
      JSONObject().apply {
        putOpt("cost", cost)
        putOpt("get_template_cost", getTemplateCost)
        putOpt("render_template_cost", renderTemplateCost)
      },
      null
    )
    TTLynxDepend.logger.i("tt_lynx_page_first_screen", commonReportJsonObject.toString())
  }

  fun reportUnsafeUrl(url: String) {
    // The error code stays set in this instance's later events, and the URL is reported through
    // the same fetch-result event with status 0.
    ttErrorCode = 34
    lynxUrl = url
    originalUrl = url
    reportGetTemplateResult(false)
  }

  private fun getCommonReportJsonObject() : JSONObject {
    // A new object is built on each call, so later field changes do not alter events already sent.
    return JSONObject().apply {
      putOpt("lynx_view_id", lynxViewId)
      putOpt("tt_error_code", ttErrorCode)
      putOpt("lynx_error_code", lynxErrorCode)
      putOpt("error_msg", errorMsg)
      putOpt("lynx_url", lynxUrl)
      putOpt("original_url", originalUrl)
      putOpt("template_from", templateFrom)
      putOpt("settings_fetch_way", settingsFetchWay)
      putOpt("scm_version", scmVersion)
      // Both versions are sent as strings, while scene and the error codes stay numbers.
      putOpt("gecko_version", geckoVersion.toString())
      putOpt("lynx_sdk_version", lynxSdkVersion)
      putOpt("template_config_version", templateConfigVersion.toString())
      putOpt("fallback_reason", fallbackReason)
      putOpt("scene", scene)
      putOpt("biz_tag", bizTag)
    }
  }
}
