/*
 * Turns in-app URLs into purchase actions: opening a purchase page, resuming playback, or placing
 * an order for a list of product ids. handleUrl is the entry point; it classifies the URL with the
 * prefix checks at the bottom of the object and dispatches to openPurchasePage or requestOrder.
 * openPurchasePage builds an H5 purchase URL, then picks a Lynx intent or a web intent, and passes
 * that H5 URL as "url". Both purchase paths set the shared "need_refresh_page" flag first.
 * showPurchaseTip separately shows a tip dialog that observes the activity's lifecycle.
 */
package com.alvabex.tv.plugin.longvideo.detail.view.purchase

import android.app.Activity
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.account.DeviceInfo
import com.alvabex.tv.plugin.library.common.model.TipListBean
import com.alvabex.utility.CollectionUtils2
import com.alvabex.tv.plugin.library.common.utility.hook.UriHostHook
import com.alvabex.tv.plugin.longvideo.base.SharedDataHolder
import com.alvabex.tv.plugin.purchase.protocol.IPluginPurchaseApi
import com.alvabex.tv.plugin.service.lynx.TvPlayerService
import com.alvabex.tv.plugin.service.web.WebService
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.ss.android.videoshop.context.VideoContext

object PurchaseRouter {

  @JvmStatic
  fun handleUrl(context: Context?, url: String?, openFrom: String?, scene: String? = "") {
    if (context == null || url == null) {
      return
    }
    if(url.isLocalVideoScheme()) {
      when {
        url.isPurchaseScheme() -> {
          val uri = Uri.parse(url)
          openPurchasePage(context, uri, openFrom)
        }
        isReplayScheme(url) -> {
          val videoContext = VideoContext.findVideoContext(context)
          videoContext?.simpleMediaView?.play()
        }
        url.isBuyIptvVipScheme() -> {
          val uri = Uri.parse(url)
          val albumId = uri.getQueryParameter("album_id")
          val orderInfo = uri.getQueryParameter("product_ids")
          val productIds = orderInfo?.split(",")
          // split never returns an empty list: an empty product_ids gives [""]. So this only skips
          // a URL with no product_ids parameter.
          if (productIds.isNullOrEmpty().not()) {
            // Any exception thrown while requesting the order is caught and dropped, so handleUrl
            // returns normally.
            kotlin.runCatching {
              requestOrder(albumId, productIds, scene)
            }
          }
        }
      }
    } else if(url.isLynxPageUrl()){
      val uri = Uri.parse(url)
      openPurchasePage(context, uri, openFrom)
    }
  }

  @JvmStatic
  private fun getUriHost(uri: Uri): String? {
    if (!ChannelUtils.isHebei()) {
      return uri.host
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      return uri.host
    }
    // low version, 通过反射访问并赋值
    return try {
      val javaClass = uri::class.java
      // Reads the private "host" field declared on the Uri's superclass. If it holds the "NOT
      // CACHED" marker, the host is computed and written back into that field. Any reflection
      // failure falls back to uri.host.
      val declaredField = javaClass.superclass.getDeclaredField("host")
      declaredField.isAccessible = true
      var hostValue = declaredField.get(uri) as String?
      if ("NOT CACHED" == hostValue) {
        // host 未缓存，调用host字段，赋值
        hostValue = UriHostHook.getHost(uri)
        declaredField.set(uri, hostValue)
      }
      hostValue
    } catch (e: Exception) {
      uri.host
    }
  }

  private fun openPurchasePage(context: Context, uri: Uri, openFrom: String?) {
    // A lynx_page host forces the Lynx branch below, even when the player service reports no
    // "purchase" episode.
    val fromLynxPage = getUriHost(uri) == "lynx_page"
    val albumId = uri.getQueryParameter("album_id")
    val epId = uri.getQueryParameter("episode_id")
    val productId = uri.getQueryParameter("product_id")
    val builder = UrlBuilder(TvConstants.TV_OTT_H5_LONG_VIDEO_PURCHASE_URL).apply {
      addParam("aid", HostApplicationUtils.getAid())
      addParam("package_type", HostBuildUtils.getPackageType())
      addParam("album_id", albumId)
      addParam("episode_id", epId)
      addParam("product_id", productId)
      // scene is added only for a non-empty openFrom, so a null or "" caller value leaves the
      // parameter out.
      if (!TextUtils.isEmpty(openFrom)) {
        addParam("scene", openFrom)
      }
    }
    // Set before any intent is resolved, so the flag stays true even when no intent is built and
    // nothing is started.
    SharedDataHolder.getSharedData().put("need_refresh_page", true)
    var intent: Intent? = null
    val playerService = PluginServiceLocator.obtainService(TvPlayerService::class.java)
    if (playerService?.hasEpisode("purchase") == true || fromLynxPage) { //直接拉起lynx
      val schema =
          PluginSettings.inst().mPurchaseLynxSchema?.get()
      //优先使用下发的lynxSchema
      val lynxUri = if (schema.isNullOrEmpty()) null else Uri.parse(schema)
      val newIntent =
          PluginServiceLocator.obtainService(
              TvPlayerService::class.java)
              .buildIntentForUri(lynxUri)
      if (newIntent != null && lynxUri != null) {
        newIntent.data = lynxUri
        // A fallback_url already carried by the Lynx schema wins over the H5 URL built above.
        val fallbackUrl = lynxUri.getQueryParameter("fallback_url")
        if (fallbackUrl.isNullOrEmpty()) {
          newIntent.putExtra("fallback_url", builder.build())
        } else {
          newIntent.putExtra("fallback_url", fallbackUrl)
        }
        intent = newIntent
      } else {
        val webService = PluginServiceLocator.obtainService(WebService::class.java)
        intent = webService?.buildIntent(AbsPluginApplication.getInst())
        intent?.putExtra("fallback_url", builder.build())
      }
    } else {
      val purchase = PluginServiceLocator.obtainService(WebService::class.java)
      intent = purchase?.buildIntent(AbsPluginApplication.getInst())
      intent?.putExtra("fallback_url", builder.build())
    }

    // With no usable Lynx intent and no WebService, the method returns without starting anything.
    if (intent == null) {
      return
    }
    // The built H5 URL is used as fallback_url only when no branch above has set one.
    if (intent.getStringExtra("fallback_url").isNullOrEmpty()) {
      intent.putExtra("fallback_url", builder.build())
    }
    // On the Lynx path too, "url" is always the H5 purchase URL, whatever fallback_url holds.
    intent.putExtra("url", builder.build())
    intent.putExtra("fix_host", true)
    intent.putExtra("add_params", true)
    //统一使用https购买页
    intent.putExtra("force_https", true)
    context.startActivity(intent)
  }

  /**
   * Marks "order_request" as false in the shared killProcessList map and sets the refresh flag
   * before handing the product ids, album id and device extras to the purchase plugin. The
   * openFrom argument is not passed on.
   */
  private fun requestOrder(albumId: String?, productIds: List<String>?, openFrom: String?) {
    val value = AbsPluginApplication.killProcessList
    value["order_request"] = false
    SharedDataHolder.getSharedData().put("need_refresh_page", true)
    val purchase = PluginServiceLocator.obtainService(IPluginPurchaseApi::class.java)
    purchase?.orderRequest(AbsPluginApplication.getInst(), productIds, albumId, DeviceInfo.getInstance().extras)
  }

  @JvmStatic
  fun showPurchaseTip(activity: Activity?, tipListBean: TipListBean?) {
    if (activity == null || tipListBean == null || tipListBean.description == null) {
      return
    }
    val purchaseTipDialog = PurchaseTipDialog(activity)
    if (activity is LifecycleOwner) {
      activity.lifecycle.addObserver(purchaseTipDialog)
    }
    purchaseTipDialog.setContent(tipListBean.description?.content)
    purchaseTipDialog.setDescText(tipListBean.description?.descText)
    if (!CollectionUtils2.isEmpty(tipListBean.buttonList)) {
      val contentInfo = tipListBean.buttonList!![0].contentInfo
      contentInfo?.apply {
        purchaseTipDialog.setPositiveTextAndUrl(content, schema)
      }
    }
    purchaseTipDialog.show()
  }

  /**
   * The match ignores case and surrounding whitespace. It has no "://", so any string starting
   * with "lvideo_local" counts.
   */
  private fun String.isLocalVideoScheme(): Boolean {
    if (TextUtils.isEmpty(this)) {
      return false
    } else {
      val trimUrl = this.trim().toLowerCase()
      return trimUrl.startsWith("lvideo_local")
    }
  }

  private fun String.isLynxPageUrl(): Boolean {
    if (TextUtils.isEmpty(this)) {
      return false
    } else {
      // The whole string is percent-decoded once before parsing, so an encoded
      // "x%3A%2F%2Flynx_page" is read with host lynx_page.
      val uri = Uri.parse(Uri.decode(this))
      return uri?.let { getUriHost(it) } == "lynx_page"
    }
  }

  /**
   * Like the scheme checks below, this is a trimmed, case-insensitive prefix test that returns
   * false for null or empty input.
   */
  fun String?.isPurchaseScheme(): Boolean {
    return if (TextUtils.isEmpty(this)) {
      false
    } else {
      val trimUrl = this?.trim()?.toLowerCase()
      return trimUrl?.startsWith("lvideo_local://purchase") ?: false
    }
  }

  fun String?.isBuyIptvVipScheme(): Boolean {
    return if (TextUtils.isEmpty(this)) {
      false
    } else {
      val trimUrl = this?.trim()?.toLowerCase()
      return trimUrl?.startsWith("lvideo_local://buy_iptv_vip") ?: false
    }
  }

  fun isReplayScheme(schema: String): Boolean {
    return if (TextUtils.isEmpty(schema)) {
      false
    } else {
      val trimUrl = schema.trim().toLowerCase()
      return trimUrl.startsWith("lvideo_local://replay")
    }
  }

  @JvmStatic
  fun String?.isShowDialogScheme(): Boolean {
    return if (TextUtils.isEmpty(this)) {
      false
    } else {
      val trimUrl = this?.trim()?.toLowerCase()
      return trimUrl?.startsWith("lvideo_local://show_dialog") ?: false
    }
  }

  @JvmStatic
  fun isDismissDialogScheme(url: String?): Boolean {
    return if (TextUtils.isEmpty(url)) {
      false
    } else {
      val trimUrl = url?.trim()?.toLowerCase()
      return trimUrl?.startsWith("lvideo_local://dismiss_dialog") ?: false
    }
  }
}
