/*
 * Displays one clickable play-list entry. It shows an item title and remembers the ids it was
 * bound with. On a click it opens a secondary-page URL through UrlOpener and logs a click event. A
 * click does nothing until bind has set a positive pageId, and each bind logs a show event with
 * the same parameters the click uses.
 */
package com.alvabex.tv.plugin.longvideo.base.item.olympicplaylist.playlist

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alvabex.commonui.click.DebouncedClickListener
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.UrlBuilder
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.TVPlayList
import com.alvabex.tv.plugin.service.urlopen.UrlOpener
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.alvabex.utility.JsonUtils2
import org.json.JSONObject

class PlayListElement @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ShadowRelativeLayout(context, attrs) {

    private val routerService: UrlOpener

    private val titleView: TextView

    init {
        setForceInvalidateWhenNeedUnion(true)
        // The URL opener is looked up once, at construction, and reused for every click.
        routerService = PluginServiceLocator.obtainService(UrlOpener::class.java)

        val view = LayoutInflater.from(context).inflate(R.layout.layout_olympic_play_list_element, this)
            .findViewById<TextView>(R.id.title)
        titleView = view

        // Only clicks passed on to onValidClick by DebouncedClickListener open the page.
        setOnClickListener(object : DebouncedClickListener() {
            override fun onValidClick(view: View) {
                openPage()
            }
        })
    }

    /**
     * These keep their defaults until the first bind with a non-null item. A pageId of 0 makes
     * openPage return without opening anything.
     */
    private var pageId = 0L
    private var cellId = 0L
    private var block: Block? = null
    private var childRank = 0
    private var blockId = 0L
    private var categoryName = ""
    private var schemaUrl = ""
    private var cellName = ""

    fun bind(
        playListItem: TVPlayList.PlayListItem?,
        pageId: Long,
        blockId: Long,
        category: String,
        block: Block?,
        cellName: String?,
        index: Int
    ) {
        // A null item leaves the title and all stored fields unchanged and logs no show event.
        playListItem?.let { item ->
            titleView.text = item.title

            cellId = item.itemId
            this.pageId = pageId
            this.blockId = blockId
            categoryName = category
            this.block = block
            this.cellName = cellName ?: ""
            childRank = index
            schemaUrl = ""

            AppLogCompat.onEventV3("category_cell_show", getEventParams())
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Selected state follows focus so selector backgrounds react. On gaining focus the parent
        // is asked to lay out again.
        isSelected = gainFocus
        if (gainFocus) parent.requestLayout()
    }

    private fun openPage() {
        // Zero or negative page ids are ignored, which includes the unbound default.
        if (pageId <= 0) return
        // The URL is built once and cached. bind clears it whenever it binds an item, so the ids
        // in this URL match the current binding.
        if (schemaUrl.isEmpty()) {
            // The parameters are page_type 3 followed by the bound page, block and cell ids and
            // the category name.
            schemaUrl = UrlBuilder("sslocal://secondarypage")
                .addParam("page_type", 3)
                .addParam("page_id", pageId)
                .addParam("block_id", blockId)
                .addParam("cell_id", cellId)
                .addParam("category_name", categoryName)
                .build()
        }
        routerService.tryOpenUrl(context, schemaUrl)

        // The click event is logged after the open attempt, whatever its outcome.
        AppLogCompat.onEventV3("category_cell_click", getEventParams())
    }

    private fun getEventParams(): JSONObject {
        val eventParams = JSONObject()

        // Block fields are added only when a block was bound.
        block?.let {
            JsonUtils2.put(eventParams, "category_name", it.category)
            JsonUtils2.put(eventParams, "block_name", it.name)
            JsonUtils2.put(eventParams, "block_style", it.style)
            JsonUtils2.put(eventParams, "block_id", it.id)
        }

        // rank_in_block is 3 for every element, while rank_in_child_block carries the 1 to 3 index
        // given to bind.
        JsonUtils2.put(eventParams, "rank_in_block", 3)
        JsonUtils2.put(eventParams, "cell_name", cellName)
        JsonUtils2.put(eventParams, "cell_id", cellId)
        JsonUtils2.put(eventParams, "rank_in_child_block", childRank)

        return eventParams
    }
}
