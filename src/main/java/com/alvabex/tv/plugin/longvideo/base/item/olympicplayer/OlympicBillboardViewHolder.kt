/*
 * Shows a billboard of hot topics inside a block. The constructor inflates the billboard stub and
 * caches the title view and the three content views. setUiConf styles these views from the channel
 * config, and bindCell fills them from the cell's tvBillboard. The billboard id saved at bind time
 * and the listener's category feed the route that opens when the title is clicked. The item
 * adapter applies the UI config before it binds the data.
 */
package com.alvabex.tv.plugin.longvideo.base.item.olympicplayer

import com.alvabex.tv.plugin.library.common.widget.applyBorder
import com.alvabex.tv.plugin.library.common.widget.applyImageGray
import com.alvabex.tv.plugin.library.common.widget.parseColorString
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.commonui.click.DebouncedClickListener
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.longvideo.base.item.olympicplayer.billboard.SingleBillBoardContentView
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.HotTopic
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.makeNormalButtonSelector
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout

class OlympicBillboardViewHolder constructor(
    context: Context,
    itemView: View
) : OlympicViewHolder(context, itemView) {

    private val billBoardStub: ViewStub?

    private val billBoardLayout: ViewGroup

    private val titleLayout: ShadowRelativeLayout

    private val titleView: TextView

    private val subTitleView: TextView

    private val titleBgView: AsyncImageView

    private val firstContent: SingleBillBoardContentView

    private val secondContent: SingleBillBoardContentView

    private val thirdContent: SingleBillBoardContentView

    private val hotTopics = mutableListOf<HotTopic>()

    /**
     * Id of the last bound billboard, read when a title click builds its route; it stays 0 until a
     * cell with a billboard is bound.
     */
    private var billboardId: Long = 0

    private val routeService = PluginServiceLocator.obtainService(UrlOpener::class.java)

    init {
        billBoardStub = itemView.findViewById(R.id.view_stub_bill_board)
        // Making the stub visible inflates its layout, so the billboard views looked up below
        // exist; a layout without the stub must already contain them.
        if (billBoardStub != null) UIUtils.setViewVisibility(billBoardStub, View.VISIBLE)
        billBoardLayout = itemView.findViewById(R.id.layout_tv_bill_board)
        titleLayout = itemView.findViewById(R.id.layout_tv_bill_board_title)
        titleView = itemView.findViewById<TextView>(R.id.tv_bill_board_title).apply {
            paint?.isFakeBoldText = true
        }
        subTitleView = itemView.findViewById(R.id.tv_bill_board_sub_title)
        titleBgView = itemView.findViewById(R.id.tv_bill_board_title_bg)
        firstContent = itemView.findViewById(R.id.first_content)
        secondContent = itemView.findViewById(R.id.second_content)
        thirdContent = itemView.findViewById(R.id.third_content)
    }

    override fun bindCell(cell: LVideoCell?, block: Block?) {
        // Nothing is rebound when the cell has no tvBillboard, so the views keep whatever the
        // previous bind showed.
        cell?.tvBillboard?.let { billboard ->
            billboardId = billboard.billboardId
            val titleImage = billboard.titleImage
            val cover = titleImage?.run {
                with(ImageBindUtils) { this@run.findSuitImageUrlList(3) }?.firstOrNull()
            }
            bindTitle(
                titleBgView,
                cover,
                titleView,
                billboard.title,
                billBoardLayout,
                subTitleView,
                firstContent,
                secondContent,
                thirdContent
            )
            // A new debounced listener is set on each bind, so the logged list name is the current
            // billboard's title, while the route itself reads billboardId and the category at
            // click time.
            titleLayout.setOnClickListener(object : DebouncedClickListener() {
                override fun onValidClick(view: View?) {
                    AppLogCompat.onEventV3("winter_olympic_click_more", "list_name", billboard.billboardTitle)
                    bindUiConf()
                }
            })

            val hotList = billboard.hotList
            // Cleared before the empty check: with a null or empty hot list, hotTopics ends up
            // empty, the three content views are not rebound and no show event is logged.
            hotTopics.clear()
            if (hotList.isNullOrEmpty()) {
                return
            }
            hotTopics.addAll(hotList)
            val category = listener?.category.orEmpty()

            // Each content view receives the whole list plus its own slot index, 0, 1 or 2.
            firstContent.bind(hotList, 0, category, billboard.billboardTitle)
            secondContent.bind(hotList, 1, category, billboard.billboardTitle)
            thirdContent.bind(hotList, 2, category, billboard.billboardTitle)

            AppLogCompat.onEventV3(
                "hot_list_show",
                "category_name",
                category,
                "list_type",
                "winter_olympic"
            )
        }
    }

    private fun bindUiConf() {
        // Builds the category-entry route from the stored billboard id and the listener's
        // category, which is empty when there is no listener or no category, then opens it with no
        // extras.
        val targetUrl = UrlBuilder("sslocal://home/enter_category")
            .addParam("category_id", "xg_tv_hotnews")
            .addParam("billboard_id", billboardId)
            .addParam("hot_topic_from_category_name", listener?.category.orEmpty())
            .build()

        routeService.tryOpenUrlWithExtras(
            context,
            targetUrl,
            null
        )
    }

    override fun setUiConf(uiConf: ChannelUiConf?) {
        // Borders and image graying are applied only when a config is given.
        uiConf?.run {
            this.applyBorder(titleLayout, true)
            this.applyBorder(firstContent, true)
            this.applyBorder(secondContent, true)
            this.applyBorder(thirdContent, true)
            this.applyImageGray(titleBgView)
        }

        val focusColor = uiConf?.cardFocusColor
        // Backgrounds are reset on every call. With a null config or an empty focus color, the
        // default selectors are used; otherwise the parsed color sets the focus state. In both
        // cases only the third view gets right-side corner styles, and the first two use 0f.
        if (focusColor.isNullOrEmpty()) {
            firstContent.background = makeNormalButtonSelector(0f)
            secondContent.background = makeNormalButtonSelector(0f)
            thirdContent.background = makeNormalButtonSelector(normalCornerStyle = CornerStyle.Right, focusCornerStyle = CornerStyle.Right)
        } else {
            val cardFocusColor = parseColorString(focusColor)
            firstContent.background = makeNormalButtonSelector(0f, focusColor = cardFocusColor)
            secondContent.background = makeNormalButtonSelector(0f, focusColor = cardFocusColor)
            thirdContent.background = makeNormalButtonSelector(focusColor = cardFocusColor, normalCornerStyle = CornerStyle.Right, focusCornerStyle = CornerStyle.Right)
        }
    }
}
