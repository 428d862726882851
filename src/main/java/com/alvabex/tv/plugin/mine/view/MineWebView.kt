/*
 * A layout that shows one of two agreement pages in an embedded AppWebView, chosen by the
 * agreeMentType XML attribute when the view is built. The init block picks the page URL, rewrites
 * its host through NetHostProxyUtils, inflates the layout, loads the page and then hands the web
 * view to the WebService. In debug builds, loadUrl may point the URL at a test host through
 * toBoeHost and sends environment headers taken from XGBoeProxyHelper.
 */
package com.alvabex.tv.plugin.mine.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.NetHostProxyUtils
import com.alvabex.hostcommon.proxy.utils.XGBoeProxyHelper
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.ui.AppWebView
import com.alvabex.tv.plugin.library.player.url.UrlBuilderUtils
import com.alvabex.tv.plugin.service.web.WebService
import java.net.URL
import java.util.HashMap

class MineWebView @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Read once in init; only "privacy" and "user" choose a page.
     */
    private var agreementType: String
    private var url = ""

    private lateinit var rootView: View
    private lateinit var webView: AppWebView

    init {
        val typedArray = this.context.obtainStyledAttributes(attrs,
                com.alvabex.tv.plugin.R.styleable.MineWebView, defStyleAttr, 0)
        agreementType = typedArray.getString(com.alvabex.tv.plugin.R.styleable.MineWebView_agreeMentType) ?: ""
        typedArray.recycle()
        // Any other value, including a missing attribute read as "", leaves url empty, and that
        // empty string still goes through renameUrl and loadUrl.
        when(agreementType) {
            "privacy" -> { url = UrlBuilderUtils.appendH5Params(TvConstants.TV_OTT_H5_PRIVACY_URL) }
            "user" -> { url = UrlBuilderUtils.appendH5Params(TvConstants.TV_OTT_H5_USER_URL) }
        }
        val host = NetHostProxyUtils.getHost()
        url = NetHostProxyUtils.renameUrl(host, url)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // rootView is this layout.
        rootView = inflater.inflate(R.layout.mine_view_web, this)
        webView = rootView.findViewById(R.id.webview)
        loadUrl(url)
        webView.settings?.javaScriptEnabled = true
        webView.setBackgroundColor(2)

        // The result may be null, in which case both calls are skipped; when present, release()
        // runs before this web view is bound.
        val webService = PluginServiceLocator.obtainService(WebService::class.java)
        webService?.release()
        webService?.bindWebView(webView, null, null)
    }

    /**
     * Forwards up-focus navigation to the inner web view instead of setting it on the wrapper
     * layout.
     */
    override fun setNextFocusUpId(id: Int) {
        webView.setNextFocusUpId(id)
    }

    private fun loadUrl(url: String) {
        var boeUrl = url
        // Release builds load the plain URL with no extra headers.
        if (DebugUtils.isDebugMode()) {
            if (XGBoeProxyHelper.isEnabled()) {
                boeUrl = toBoeHost(boeUrl)
            }
            // If getEnv() is empty, the map stays empty and is still passed to loadUrl.
            val header = HashMap<String, String>()
            if (!TextUtils.isEmpty(XGBoeProxyHelper.getEnv())) {
                if (XGBoeProxyHelper.isUsePPE()) {
                    header["X-Use-Ppe"] = "1"
                } else {
                    header["X-Use-Boe"] = "1"
                }
                // "empty" still sets the Ppe or Boe header but sends no X-Tt-Env; for example, env
                // "empty" with PPE on sends only X-Use-Ppe: 1.
                if ("empty" != XGBoeProxyHelper.getEnv()) {
                    header["X-Tt-Env"] = XGBoeProxyHelper.getEnv()
                }
            }
            webView?.loadUrl(boeUrl, header)
        } else {
            webView?.loadUrl(boeUrl)
        }
    }

    // Downgrades to http and points the url at the test host, unless it already targets it
    private fun toBoeHost(url: String): String {
        var url = url
        var hasBoeHost = false
        // A URL already on the test host keeps its host and only loses https below.
        if (url.contains("test-proxy.example")) {
            hasBoeHost = true
        }
        if (url.startsWith("https")) {
            url = "http" + url.substring("https".length)
        }
        if (url.indexOf("http") == 0 && !hasBoeHost) {
            try {
                val urlObj = URL(url)
                val oriHost = urlObj.host
                url = url.replace(oriHost, "test-proxy.example")
            } catch (e: Exception) {
            }
        }
        return url
    }
}
