/*
 * Builds the "mine" home as a vertical column inside a `ScrollView`: login block, a row of cards,
 * VIP center, purchases and settings. The card row is added empty and filled later by
 * `CardsSubscriber` from the bottom-setting repository. A custom `focusSearch` keeps left and
 * right moves inside one block, and a layout listener scrolls the focused view into sight.
 * Creating the view also fires a background request to the mine settings URL, whose failure text
 * goes to `SoftwareInfoScene.errorMessage`, and a draw listener reports to `PerformanceTimer` on
 * each draw.
 */
package com.alvabex.tv.plugin.mine

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ScrollView
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils
import com.bytedance.scene.Scene
import com.bytedance.ttnet.INetworkApi
import com.alvabex.hostcommon.proxy.utils.ProxyRetrofitUtils
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.lightrx.Subscriber
import com.alvabex.tv.plugin.app.framework.constant.TvConstants
import com.alvabex.tv.plugin.library.common.model.StreamActionBean
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.mine.data.MineBottomSettingRepository
import com.alvabex.tv.plugin.mine.functions.SoftwareInfoScene
import com.alvabex.tv.plugin.mine.model.MineBottomSettingBean
import com.alvabex.tv.plugin.mine.view.MineBlockView
import com.alvabex.tv.plugin.mine.view.MineLoginView
import com.alvabex.tv.plugin.mine.view.MinePurchaseView
import com.alvabex.tv.plugin.mine.view.MineSettingView
import com.alvabex.tv.plugin.mine.view.MineVipCenterView
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.vmmapping.ChangeObserver

class MineScene : Scene() {
    /**
     * Held so the view can be refocused from outside and released in `onDestroyView`.
     */
    private var loginView: MineLoginView? = null
    private var vipCenterView: MineVipCenterView? = null
    private var settingView: MineSettingView? = null

    /**
     * The mine home: the login block, the VIP center, purchases and settings, top to bottom, scrolled to the
     * focused entry.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = object : LinearLayout(context) {
            // LEFT and RIGHT stay in the focused block: past the end of a top row the search would reach a wider
            // settings row below
            override fun focusSearch(focused: View?, direction: Int): View? =
                super.focusSearch(focused, direction)?.takeIf {
                    // `&&` binds tighter than `||`, so UP and DOWN results are always kept. A LEFT
                    // or RIGHT result is kept only when it is in the focused view's block;
                    // otherwise null is returned and focus stays put.
                    direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT || blockOf(it) == blockOf(focused)
                }

            // Walks up the parents to the direct child of root. For example, a card's parent is
            // `cards`, whose parent is root, so it returns `cards`. Null, or a view outside root,
            // gives null.
            fun blockOf(view: View?): View? = if (view == null || view.parent == this) view else blockOf(view.parent as? View)
        }
        root.orientation = LinearLayout.VERTICAL
        val padding = VUIUtils.dp2px(48f)
        // Half padding vertically: 48dp sides and 24dp top and bottom.
        root.setPadding(padding, padding / 2, padding, padding / 2)
        loginView = MineLoginView(context).also { root.addView(it) }
        // The focused card draws its ring outside itself, over the margins and padding around the row
        root.clipChildren = false
        root.clipToPadding = false
        // Added empty at this position, so the cards stay second in the column whatever time the
        // data arrives.
        val cards = LinearLayout(context).also { it.clipChildren = false; root.addView(it) }
        // The subscriber holds the row, so `onNext` can append cards after the other blocks are
        // already laid out.
        MineBottomSettingRepository.getInstance().fetchMineBottomSetting().subscribe(CardsSubscriber(cards))
        vipCenterView = MineVipCenterView(context).also { root.addView(it) }
        root.addView(MinePurchaseView(context))
        settingView = MineSettingView(context).also { root.addView(it) }
        root.viewTreeObserver.addOnDrawListener(DrawReporter)
        // The blocking `execute()` runs on a new thread each time the view is created.
        Thread(MineSettingsLoader).start()
        // Asks for focus on the login block while the tree is still being built.
        requestDefaultFocus()
        // The rows that MENU shows in the settings push the focused entry down: the scroll follows it
        root.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            root.findFocus()?.let { it.requestRectangleOnScreen(Rect(0, 0, it.width, it.height), true) }
        }
        // The `ScrollView` is the scene's `view`, which `onDestroyView` reads to remove the draw
        // listener.
        return ScrollView(context).also { it.addView(root) }
    }

    fun requestDefaultFocus() {
        loginView?.requestFocus()
    }

    override fun onDestroyView() {
        // `DrawReporter` is a single shared object, so it is removed here to stop reporting after
        // the view goes.
        view.viewTreeObserver.removeOnDrawListener(DrawReporter)
        loginView?.release()
        vipCenterView?.release()
        settingView?.onDetach()
        super.onDestroyView()
    }

    object MineSettingsLoader : Runnable {
        override fun run() {
            try {
                // The request asks for all cards through the `is_need_all_cards` parameter. The
                // response is not read; only a failure has an effect.
                val oldStr = UrlBuilder(TvConstants.TV_OTT_SERVER_SETTING_MINE_URL)
                oldStr.addParam("is_need_all_cards", "true")
                val strUrl = oldStr.build()
                val queryMap = LinkedHashMap<String, String>()
                // `first` serves as the service base and `second` as the path for `doGet`;
                // `queryMap` carries the parsed query parameters.
                val urlParts = UrlUtils.parseUrl(strUrl, queryMap)
                ProxyRetrofitUtils.createSsService(urlParts.first, INetworkApi::class.java).doGet(
                    true, -1, urlParts.second, queryMap, null, null
                ).execute()
            } catch (e: Throwable) {
                // Any `Throwable` is caught, and the message stored may be null.
                val errMsg = e.localizedMessage
                SoftwareInfoScene.errorMessage = errMsg
            }
        }
    }

    /**
     * Shows the mine page's "more" cards (my favourites, my likes, ...) in a row; each opens its schema.
     */
    class CardsSubscriber(private val row: LinearLayout) : Subscriber<MineBottomSettingBean>() {
        override fun onNext(bean: MineBottomSettingBean) {
            // A null card list adds nothing. Each card appends one wrap-content block with a 16dp
            // right margin, in list order.
            bean.homePageMoreCard?.forEach { card ->
                val block = MineBlockView(row.context)
                row.addView(block, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply { rightMargin = VUIUtils.dp2px(16f) })
                block.setDesc(card.txt)
                block.setIconUrl(card.iconUrl)
                block.setGoUrl(card.schemaUrl)
                // The click tracks the entrance before opening the card's schema through
                // `UrlOpener`.
                block.setOnClickListener {
                    block.trackEntranceClick()
                    PluginServiceLocator.obtainService(UrlOpener::class.java).tryOpenUrl(row.context, card.schemaUrl)
                }
            }
        }

        /**
         * Errors and completion are ignored, so on failure the row simply stays empty.
         */
        override fun onError(e: Throwable) {
        }

        override fun onCompleted() {
        }
    }

    object DrawReporter : ViewTreeObserver.OnDrawListener {
        /**
         * Runs on every draw of the tree, not just the first.
         */
        override fun onDraw() {
            PerformanceTimer.endMineDraw()
        }
    }

    class StreamBeanObserver : ChangeObserver<Any?> {
        override fun onChanged(value: Any?) {
            // The cast requires a non-null `StreamBean`; any other value throws.
            onStreamChanged(value as StreamBean)
        }

        open fun onStreamChanged(stream: StreamBean) {
        }
    }

    class StreamActionObserver : ChangeObserver<Any?> {
        override fun onChanged(value: Any?) {
            // The cast requires a non-null `StreamActionBean`; any other value throws.
            onStreamActionChanged(value as StreamActionBean)
        }

        open fun onStreamActionChanged(streamAction: StreamActionBean) {
        }
    }
}
