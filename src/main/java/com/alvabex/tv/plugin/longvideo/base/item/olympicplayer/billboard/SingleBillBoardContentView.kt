/*
 * Shows one hot topic from a billboard list as a focusable card with title and heat/video-count
 * subtitle. bind stores the whole list, the position and labels, and logs a show event. A
 * debounced click then pushes a stream scene built from the stored list onto the hosting
 * navigation scene and logs a click event. The card does nothing on click until bind has succeeded
 * once.
 */
package com.alvabex.tv.plugin.longvideo.base.item.olympicplayer.billboard

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.bytedance.scene.Scene
import com.bytedance.scene.a.a.x30_d
import com.bytedance.scene.b.x30_f
import com.bytedance.scene.navigation.NavigationScene
import com.alvabex.commonui.click.DebouncedClickListener
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.service.player.PlayerHotTopicListSource
import com.alvabex.tv.plugin.service.player.StreamSceneFactory
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout

class SingleBillBoardContentView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : ShadowRelativeLayout(context, attributeSet) {

    private val streamSceneFactory =
        PluginServiceLocator.obtainService(StreamSceneFactory::class.java)
    private val iconView: ImageView
    private val titleView: TextView
    private val subTitleView: TextView
    /**
     * Stays -1 until bind succeeds; it is passed to the scene source and used for the 1-based rank
     * in both events.
     */
    private var index = -1
    private var hotTopics: List<HotTopic>? = null
    private var hotId: Long = 0
    private var categoryName: String = ""
    private var eventLabel: String = ""
    private var billBoardTitle: String? = null

    init {
        setForceInvalidateWhenNeedUnion(true)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_single_bill_board_content_view, this)
        iconView = view.findViewById(R.id.icon)
        titleView = view.findViewById(R.id.title)
        subTitleView = view.findViewById(R.id.sub_title)

        // Attribute index 0 is the icon resource; when it is absent the resource id is 0 and the
        // icon is hidden rather than left empty.
        context.obtainStyledAttributes(attributeSet, R.styleable.SingleBillBoardContentView).apply {
            getResourceId(0, 0).apply {
                if (this != 0) {
                    iconView.setImageResource(this)
                } else {
                    UIUtils.setViewVisibility(iconView, View.GONE)
                }
            }
            recycle()
        }

        // The debounced listener lets rapid repeated clicks trigger navigation only through
        // onValidClick.
        setOnClickListener(object : DebouncedClickListener() {
            override fun onValidClick(view: View?) {
                navigateToDetail()
            }
        })
    }

    fun bind(hotTopics: List<HotTopic>?, index: Int, category: String, billBoardTitle: String?) {
        // A null list or an out-of-range index returns before any field changes, so the card keeps
        // its previous binding and logs no show event.
        hotTopics ?: return
        val hotTopic = hotTopics.getOrNull(index) ?: return
        this.hotTopics = hotTopics
        this.index = index
        this.categoryName = category
        this.billBoardTitle = billBoardTitle
        this.hotId = hotTopic.hot_id
        eventLabel = hotTopic.realLabel
        titleView.text = hotTopic.hot_name
        // The heat value goes through formatHeat and is followed by the topic's video count.
        subTitleView.text =
            "${NumberFormatUtils.formatHeat(hotTopic.hot_level)} · 共${hotTopic.videoNumber}个视频"

        // The rank is 1-based: index 2 is logged as event_rank "3", matching the click event.
        AppLogCompat.onEventV3("hot_event_show",
            "category_name", category,
            "list_type", "winter_olympic",
            "event_id", this.hotId.toString(),
            "event_label", eventLabel,
            "event_rank", (index + 1).toString()
        )
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // The subtitle is shown only while the card has focus; selected mirrors focus so selector
        // drawables follow it.
        isSelected = gainFocus
        subTitleView.visibility = if (gainFocus) {
            View.VISIBLE
        } else {
            View.GONE
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
    }

    private fun navigateToDetail() {
        // Without a prior successful bind the list is null and the click neither navigates nor
        // logs.
        hotTopics?.let {
            // Both branches create the same scene from the stored list, id, index, category and
            // billboard title; only the else branch passes an extra push-options argument.
            if (PluginSettings.inst().mScenePopAnimEnable.enable()) {
                getNavigationScene()?.push(
                    streamSceneFactory.createScene(PlayerHotTopicListSource(it, hotId, index, categoryName, billBoardTitle))
                )
            } else {
                getNavigationScene()?.push(
                    streamSceneFactory.createScene(PlayerHotTopicListSource(it, hotId, index, categoryName, billBoardTitle)),
                    x30_f.x30_a()
                        .a(x30_d())
                        .a()
                )
            }

            // This is logged even when no navigation scene was found, because the pushes above are
            // null-safe calls.
            AppLogCompat.onEventV3(
                "hot_event_click",
                "category_name", this.categoryName,
                "list_type", "winter_olympic",
                "event_id", this.hotId.toString(),
                "event_label", this.eventLabel,
                "event_rank", (index + 1).toString()
            )
        }
    }

    private fun getNavigationScene(): NavigationScene? {
        // Returns null when the context does not supply a Scene under "scene", in which case
        // nothing is pushed.
        return (context.getSystemService("scene") as? Scene)?.navigationScene
    }
}
