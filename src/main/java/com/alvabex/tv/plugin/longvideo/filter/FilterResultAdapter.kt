/*
 * Shows a list of video cells as ChannelCardView items in the general section of a header/footer
 * RecyclerView adapter. Binding an item fills the card's title, label, bottom label and cover,
 * then logs a "filter_result_show" event. The event's params combine the search info stored by
 * setSearchInfo with the bound cell and its 1-based rank. setCells replaces the list, appendCells
 * extends it and clearCells empties it, and each change notifies the RecyclerView. Call
 * setSearchInfo before items bind; until then the search fields are null, and JSONObject.put drops
 * keys with null values.
 */
package com.alvabex.tv.plugin.longvideo.filter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.ViewGroup
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.widget.ChannelCardView
import com.alvabex.tv.plugin.library.common.widget.ImpressionRecyclerAdapter.ImpressionViewHolder
import com.alvabex.tv.plugin.longvideo.utils.LVImageBindUtils
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter
import org.json.JSONObject

class FilterResultAdapter(context: Context) : AbsHeaderFooterAdapter<RecyclerView.ViewHolder>(context) {

    /**
     * Backing list for the general items; getCell reads it with a bounds check.
     */
    private val cells = ArrayList<LVideoCell>()

    private var searchKeys : String? = null
    private var enterFrom : String? = null
    private var categoryName : String?=null
    /**
     * Null, like false, is logged as search_type "switch".
     */
    private var autoSearch : Boolean? = null

    override fun onBindGeneralViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        bindCellViewHolder(viewHolder as ImpressionViewHolder?, position)
    }

    override fun onCreateGeneralViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return createCellViewHolder(parent, viewType);
    }

    protected fun createCellViewHolder(parent: ViewGroup?, viewType: Int): ImpressionViewHolder {
        // viewType is ignored because getGeneralItemType always returns 0, so every item is the
        // same card.
        var vh = ImpressionViewHolder(ChannelCardView(context));
        return vh;

    }

    protected fun bindCellViewHolder(vh: ImpressionViewHolder?, realPosition: Int) {
        (vh?.itemView as? ChannelCardView)?.let { card ->
            val cell = getCell(realPosition)
            val album = cell?.album
            // Fixed layout arguments; every card gets type 2 and isMCol false.
            var type = 2
            var isMCol = false;
            card.applyLayout(type, false, isMCol)
            // Only the title and label slots get values; the other text slots are empty and the
            // last argument is null.
            card.bind("", album?.title, "", album?.label, null)
            LongVideoCellUtils.setBottomLabel(card.mTvLeftBottom, getCell(realPosition), false, false, true);
            LVImageBindUtils.bindCoverList(card.mAivCover, album?.cover_list, 2, 3)
        }
        // Runs on every bind, including rebinds while scrolling, and also when the holder is not a
        // ChannelCardView; position 0 is logged as rank "1".
        AppLogCompat.onEventV3("filter_result_show", buildLogParams(searchKeys, autoSearch, getCell(realPosition), realPosition + 1))
    }

    /**
     * Stores values that buildLogParams reads at each later bind, so a change applies to items
     * bound afterwards.
     */
    fun setSearchInfo(searchKeys: String, autoSearch: Boolean, whereClick: String, categoryName: String) {
        this.searchKeys = searchKeys
        this.enterFrom = whereClick
        this.categoryName = categoryName
        this.autoSearch = autoSearch
    }

    private fun buildLogParams(search_keys: String?, auto: Boolean?, cell: LVideoCell?, rank: Int?): JSONObject {
        var params = JSONObject()

        try {
            params.put("enter_from", enterFrom)
            params.put("from_category_name", categoryName)
            params.put("search_type", if (auto == true) "auto" else "switch")

            // search keys come as "key:value" pairs separated by commas
            if (!TextUtils.isEmpty(search_keys)) {
                // For "genre:drama,area:hk" this adds genre=drama and area=hk; a piece such as "a"
                // or "a:b:c" is skipped because it splits into a count other than 2. A key may
                // overwrite enter_from or another earlier key, but rank, log_pb and title are put
                // afterwards and win.
                search_keys!!.split(",").forEach {
                    val kv = it.split(":")
                    if (kv.size == 2) {
                        params.put(kv!![0], kv!![1])
                    }
                }
            }

            // A null rank becomes the string "null".
            params.put("rank", rank.toString())
            params.put("log_pb", cell?.album?.log_pb)
            params.put("title", cell?.album?.title)

        } catch (e: Throwable) {

        }
        // Any exception is swallowed, so the result holds whatever was put before the failure.
        return params;
    }

    override fun getGeneralItemCount(): Int {
        return cells.size
    }

    override fun getGeneralSpanSize(position: Int): Int {
        return 1
    }

    override fun getGeneralItemType(position: Int): Int {
        return 0
    }


    public fun getCellCount(): Int {
        return cells.size
    }

    public fun setCells(newCells: List<LVideoCell>?) {
        // A null or empty list leaves the current cells unchanged; use clearCells to empty the
        // adapter.
        if (newCells != null && !newCells.isEmpty()) {
            cells.clear();
            cells.addAll(newCells)
            notifyDataSetChanged();
        }
    }

    fun clearCells() {
        cells.clear();
        notifyDataSetChanged();
    }

    public fun appendCells(appendedCells: List<LVideoCell>?) {
        if (appendedCells != null && !appendedCells.isEmpty()) {
            val startPos: Int = (cells.size + 1);
            val count: Int = appendedCells.size;
            cells.addAll(appendedCells);
            notifyItemRangeInserted(startPos, count);
        }
    }

    /**
     * Returns null for an out-of-range position, so binding a stale position yields an empty card
     * instead of throwing.
     */
    fun getCell(position: Int): LVideoCell? {
        if (position < 0 || position >= cells.size) {
            return null;
        }
        return cells[position];
    }

}
