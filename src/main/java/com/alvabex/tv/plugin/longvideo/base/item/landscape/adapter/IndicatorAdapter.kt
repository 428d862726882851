/*
 * Shows a row of indicator items, one per cell of a block, each with a title and a subtitle from
 * LongVideoCellUtils. setCellGroup fills the cell list and keeps the group for click handling.
 * setSelectedIndex marks one position, and bind draws that item as activated, with its subtitle
 * visible and its title bold. When an item gains focus the listener gets its position, and a click
 * logs an event and passes the cell to LongVideoCellClicker. Each bind builds the item background
 * from a focused layer pair and a per-position normal shape, and applyFocusBackground then
 * replaces it when a channel UI config is present.
 */
package com.alvabex.tv.plugin.longvideo.base.item.landscape.adapter

import com.alvabex.tv.plugin.library.common.widget.parseColorString
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.BlockCells
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.ui.withFocusNormal
import com.alvabex.tv.plugin.library.common.ui.withFocused
import com.alvabex.tv.plugin.library.common.ui.withNormal
import com.alvabex.tv.plugin.longvideo.base.item.landscape.history.LandscapeItemViewHolder
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellClicker
import com.alvabex.tv.plugin.longvideo.utils.LongVideoCellUtils
import com.alvabex.tv.plugin.ui.DrawableUtils

/**
 * 指示器
 *
 */
class IndicatorAdapter(
        private val channelUiConf: ChannelUiConf?,
        private val category: String,
        private val context: Context) :
        RecyclerView.Adapter<LandscapeItemViewHolder>() {

    /**
     * Position drawn as activated. It is not range-checked, so a value outside 0 until
     * getItemCount leaves no item activated.
     */
    private var selectedIndex = 0
    /**
     * Told of focus changes only, not of clicks. It stays null until setListener is called, and
     * focus changes then notify nobody.
     */
    private var listener: OnIndexSelectedListener? = null
    /**
     * Kept as given to setCellGroup, even when it holds no cells, and passed along with every
     * clicked cell.
     */
    private var cellGroup: BlockCells? = null
    /**
     * Copy of the group's cells that getItemCount and bind read. It is replaced only by a
     * non-empty list.
     */
    private val cells = arrayListOf<LVideoCell>()

    /**
     * Ids equal adapter positions, so an item's id follows its slot, not its cell.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LandscapeItemViewHolder {
        return createIndicator(parent, viewType)
    }

    fun setListener(listener: OnIndexSelectedListener) {
        this.listener = listener
    }

    fun createIndicator(parent: ViewGroup, viewType: Int): LandscapeItemViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself. Passing parent still
        // lets the layout params of the XML root apply.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_land_indicator, parent, false)
        return LandscapeItemViewHolder(view, channelUiConf, category)
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        // Rebinds every item, so both the old and the new position redraw their activated state.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: LandscapeItemViewHolder, position: Int) {
        bindIndicator(holder, position)
    }

    fun bindIndicator(holder: LandscapeItemViewHolder, position: Int) {
        // Positions come from RecyclerView below getItemCount. A stale position past the list
        // would throw IndexOutOfBoundsException.
        val cell: LVideoCell? = cells[position]
        if (cell != null) {
            // Activation is recomputed from selectedIndex on each bind. A state flipped by a click
            // therefore lasts only until the next rebind, for example after setSelectedIndex.
            holder.itemView.isActivated = position == selectedIndex
            holder.titleView.text = LongVideoCellUtils.getTitle(cell, true)
            holder.subtitleView.text = LongVideoCellUtils.getSubtitle(cell)
            // A new listener on each bind replaces the one left on a recycled holder and captures
            // this bind's cell.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Flips the flag on this view only. It leaves selectedIndex unchanged and does
                    // not notify the listener.
                    holder.itemView.isActivated = !holder.itemView.isActivated
                    // Album and episode ids are sent as strings, and as null when the cell has no
                    // album or no episode.
                    AppLogCompat.onEventV3(
                            "click_button_lunbo",
                            "category_name", category,
                            "type", "operation_poster",
                            "button_name", cell.title,
                            "group_id", with(LongVideoCellUtils) { cell.getLogGroupId() },
                            "album_id", cell.album?.album_id?.toString(),
                            "episode_id", cell.episode?.episode_id?.toString()
                    )
                    LongVideoCellClicker.handleCellClick(cellGroup, cell, context, null)
                }
            })

            // Subtitle and bold title follow activation. For example, with selectedIndex 2 only
            // the third item shows its subtitle until focus changes that.
            if (holder.itemView.isActivated) {
                UIUtils.setViewVisibility(holder.subtitleView, View.VISIBLE)
                holder.titleView.paint.isFakeBoldText = true
            } else {
                UIUtils.setViewVisibility(holder.subtitleView, View.GONE)
                holder.titleView.paint.isFakeBoldText = false
            }
            val bg = StateListDrawable()

            // The focused state layers the page colour under the white gradient, and the normal
            // state uses the position's shape from buildBackground. A missing drawable throws an
            // Error.
            holder.itemView.background = bg.withFocusNormal(
                    LayerDrawable(
                            arrayOf<Drawable>(
                                    ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.color.ui_bg_page_09)
                                            ?: throw Error("drawable is null"),
                                    ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.ui_bg_gradient_white_6_6_16)
                                            ?: throw Error("drawable is null")
                            )
                    ),
                    buildBackground(position)
            )
            // Focus takes priority over activation: a focused item shows its subtitle and bold
            // title, and on losing focus it falls back to its activated look.
            holder.itemView.onFocusChangeListener = object : View.OnFocusChangeListener {

                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    holder.itemView.isSelected = hasFocus
                    if (hasFocus) {
                        // Passes the position captured at bind time. selectedIndex is not changed
                        // here.
                        listener?.onIndexSelected(position)
                        UIUtils.setViewVisibility(holder.subtitleView, View.VISIBLE)
                        holder.titleView.paint.isFakeBoldText = true
                    } else if (holder.itemView.isActivated) {
                        UIUtils.setViewVisibility(holder.subtitleView, View.VISIBLE)
                        holder.titleView.paint.isFakeBoldText = true
                    } else {
                        UIUtils.setViewVisibility(holder.subtitleView, View.GONE)
                        holder.titleView.paint.isFakeBoldText = false
                    }
                }
            }
        }

        // Runs outside the cell check and after the background set above. With a non-null
        // channelUiConf its background replaces that one, and with a null config the bind
        // background stays.
        applyFocusBackground(holder.itemView, channelUiConf, position)
    }

    /**
     * Gives the view a focused/normal StateListDrawable. The base of the focused layer is the
     * config's card focus colour when one is set, else the page colour, with the white gradient on
     * top in both cases. Returns without change when the config or the view is null.
     */
    fun applyFocusBackground(view: View?, channelUiConf: ChannelUiConf?, position: Int) {
        channelUiConf ?: return
        view ?: return
        // A null or empty colour string takes the page-colour branch below.
        val focusColor = if (!channelUiConf.cardFocusColor.isNullOrEmpty()) {
            parseColorString(channelUiConf.cardFocusColor)
        } else null
        // The normal state is the same per-position shape that bind uses.
        val bg = buildBackground(position)
        if (focusColor != null) {
            view.background = StateListDrawable()
                    .withFocused(
                            LayerDrawable(
                                    arrayOf<Drawable>(
                                            DrawableUtils.makeShape(
                                                    0, focusColor,
                                                    AbsPluginApplication.getInst().resources.getDimension(
                                                            R.dimen.ui_corner_radius_normal
                                                    ).toInt()
                                            ),
                                            ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.ui_bg_gradient_white_6_6_16)
                                                    ?: throw Error("drawable is null")
                                    )
                            )
                    )
                    .withNormal(bg)
        } else {
            view.background = StateListDrawable()
                    .withFocused(
                            LayerDrawable(
                                    arrayOf<Drawable>(
                                            ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.color.ui_bg_page_09)
                                                    ?: throw Error("drawable is null"),
                                            ContextCompat.getDrawable(AbsPluginApplication.getInst(), R.drawable.ui_bg_gradient_white_6_6_16)
                                                    ?: throw Error("drawable is null")
                                    )
                            )
                    )
                    .withNormal(bg)
        }
    }

    // Items 0 and 3 get a rounded shape, the rest a plain one
    private fun buildBackground(position: Int): Drawable {
        // Every position is filled with white_6. Only the first argument and the radius differ: 8
        // or 9 with the normal corner radius for positions 0 and 3, and 0 with radius 0 for all
        // others.
        return when (position) {
            0 -> DrawableUtils.makeShape(
                    8, ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.white_6
            ),
                    AbsPluginApplication.getInst().resources.getDimension(
                            R.dimen.ui_corner_radius_normal
                    ).toInt()
            )
            3 -> DrawableUtils.makeShape(
                    9, ContextCompat.getColor(
                AbsPluginApplication.getInst(),
                R.color.white_6
            ),
                    AbsPluginApplication.getInst().resources.getDimension(
                            R.dimen.ui_corner_radius_normal
                    ).toInt()
            )
            else -> DrawableUtils.makeShape(
                    0,
                    ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
                    0
            )
        }
    }

    override fun getItemCount(): Int {
        return cells.size
    }

    /**
     * Stores the group first and copies its cells only when there are some.
     */
    fun setCellGroup(cellGroup: BlockCells?) {
        val cells = cellGroup?.cells
        this.cellGroup = cellGroup
        // A null group or an empty list leaves the old cells shown, while clicks already pass the
        // new cellGroup.
        if (!cells.isNullOrEmpty()) {
            this.cells.clear()
            this.cells.addAll(cells)
            notifyDataSetChanged()
        }
    }

    /**
     * Callback for focus moving onto an item, given that item's adapter position.
     */
    interface OnIndexSelectedListener {
        fun onIndexSelected(index: Int)
    }
}
