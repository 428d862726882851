/*
 * Shows a focusable TV card for the landscape history row: either one watched item's title and
 * progress or, after bindMore, a single arrow tile that opens the full history list. The
 * constructor inflates the layout and installs the focus and click handlers. After that, bind or
 * bindMore fills the card, and each passes the channel config to setUIControl, which replaces the
 * background once. The click handler picks its action by whether moreView is visible, so bindMore
 * is what turns a card into the history shortcut. Inside this class, pos is used only to pick the
 * shape of the unfocused background.
 */
package com.alvabex.tv.plugin.longvideo.base.item.landscape.history

import com.alvabex.tv.plugin.library.common.widget.applyBorder
import com.alvabex.tv.plugin.library.common.widget.parseColorString
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.commonui.click.DebouncedClickListener
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.StreamBean
import com.alvabex.tv.plugin.library.common.ui.applyViewAlpha
import com.alvabex.tv.plugin.library.common.ui.withFocused
import com.alvabex.tv.plugin.library.common.ui.withNormal
import com.alvabex.tv.plugin.library.common.widget.ChannelUiTarget
import com.alvabex.tv.plugin.longvideo.detail.DetailIntentBuilder
import com.alvabex.tv.plugin.service.mine.IMineService
import com.alvabex.tv.plugin.ui.DrawableUtils
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout

/**
 * The context given here is kept for inflating, for opening the history screen and for starting
 * the detail activity, while drawables, colours and dimensions are read from the plugin
 * application.
 */
class HistoryCardLayout(
    private val context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val pos: Int = 0
) : ShadowRelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var rootView: View
    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var moreView: TextView
    /**
     * Null until bind is called; the click handler starts the detail page only when it is set.
     */
    private var dataBean: StreamBean? = null
    /**
     * Sent as category_name with both click events; set by bind and by bindMore.
     */
    private var category: String? = null

    /**
     * There are two paths: the more tile logs all_history and opens the long-video history screen,
     * while an item card builds a detail intent from its album and episode ids, logs video_history
     * and starts it.
     */
    private val clickListener: DebouncedClickListener = object : DebouncedClickListener() {
        override fun onValidClick(v: View) {
            // bindMore makes moreView visible, so this branch is taken for the more tile.
            if (moreView.visibility == View.VISIBLE) {
                com.alvabex.hostcommon.proxy.common.applog.AppLogCompat.onEventV3(
                    "click_button_lunbo",
                    "category_name",
                    category,
                    "type",
                    "all_history"
                )
                PluginServiceLocator.obtainService(IMineService::class.java)
                    .goUserHistoryActivity(
                        context,
                        "long",
                        "",
                        "other",
                        "other"
                    )
                // Returning here keeps the more tile from ever reaching the detail intent below.
                return
            }
            // The intent is built even when dataBean is null, but it is started only inside the
            // let below.
            val intent = DetailIntentBuilder.buildSingleIntent(
                context,
                dataBean?.businessModel?.category_name,
                dataBean?.log_pb?.toJsonObject().toString(),
                "",
                dataBean?.businessModel?.album_id.toString(),
                dataBean?.businessModel?.episode_id.toString(),
                "",
                "lv_channel_detail",
                "0",
                0,
                -1,
                "",
                ""
            )
            intent.putExtra("lv_rank_in_block", 0)
            dataBean?.let {
                com.alvabex.hostcommon.proxy.common.applog.AppLogCompat.onEventV3(
                    "click_button_lunbo",
                    "category_name",
                    category,
                    "type",
                    "video_history",
                    "button_name",
                    dataBean?.title,
                    "group_id",
                    dataBean?.group_id.toString(),
                    "album_id",
                    dataBean?.businessModel?.album_id.toString(),
                    "episode_id",
                    dataBean?.businessModel?.episode_id.toString()
                )
                context.startActivity(intent)
            }
        }
    }

    init {
        // Blocking descendants makes the card itself the only focus target, so D-pad focus and
        // clicks land on it and not on its TextViews.
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        isFocusable = true
        isFocusableInTouchMode = true
        gravity = Gravity.CENTER
        setShowFocusLight(true)

        initViews()
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with attachToRoot true, so the layout's views become children of this card and
        // the returned rootView is this card itself.
        rootView = inflater.inflate(R.layout.item_land_history, this, true)
        titleView = rootView.findViewById(R.id.tv_item_title)
        subtitleView = rootView.findViewById(R.id.tv_item_subtitle)
        moreView = rootView.findViewById(R.id.tv_item_more)

        setOnClickListener(clickListener)

        this.onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // isSelected follows focus, and each visible text turns fake bold while focused
                // and goes back to normal when focus leaves.
                isSelected = hasFocus
                if (titleView.visibility == View.VISIBLE) {
                    val paint = titleView.paint
                    paint.isFakeBoldText = hasFocus
                }
                if (moreView.visibility == View.VISIBLE) {
                    val paint = moreView.paint
                    paint.isFakeBoldText = hasFocus
                }
            }

        }
        val resource = AbsPluginApplication.getInst().resources
        setBorderWidth(resource.getDimension(R.dimen.ui_border_width_normal).toInt())
        setGap(0f)
        setRoundRadius(resource.getDimension(R.dimen.ui_corner_radius_normal).toInt())
        var bg = StateListDrawable()
        // A missing drawable throws an Error, which fails construction instead of showing a card
        // without its focus background.
        val focusBg = ContextCompat.getDrawable(
            AbsPluginApplication.getInst(),
            R.drawable.ui_bg_gradient_white_6_6_16
        ) ?: throw java.lang.Error("drawable is null")
        bg = bg.withFocused(focusBg)
        // Until setUIControl runs with a config, this is the background: the gradient when focused
        // and the pos-dependent shape otherwise.
        background = bg.withNormal(getNormalDrawable())
    }

    /**
     * Makes the config apply once per card, so after the first non-null config every later call,
     * including rebinding, changes nothing.
     */
    private var uiApplied = false
    fun setUIControl(conf: ChannelUiConf?) {
        if (conf != null && !uiApplied) {
            conf.applyBorder(this as ChannelUiTarget)
            // A positive cardRound is in dp and converted to px. Otherwise the default corner
            // radius is used. radiusPx sets the corner radius of the focus colour shape below.
            val radiusPx: Float = if (conf.cardRound > 0) {
                VUIUtils.dp2px(conf.cardRound.toFloat()).toFloat()
            } else {
                AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal)
            }

            val focusColorStr = conf.cardFocusColor
            // A null or empty string skips parsing and leaves focusColor null, so the else branch
            // keeps the plain gradient background.
            val focusColor = if (!focusColorStr.isNullOrEmpty()) {
                parseColorString(focusColorStr)
            } else null

            val bg = if (focusColor != null) {
                val selectedBg = DrawableUtils.makeShape(
                    0,
                    focusColor,
                    radiusPx.toInt()
                )
                var bg = StateListDrawable()
                val normalBg = ContextCompat.getDrawable(
                    AbsPluginApplication.getInst(), R.drawable.ui_bg_gradient_white_6_6_16
                ) ?: throw Error("drawable is null")

                // Layers draw in array order, so the colour shape sits underneath the gradient
                // drawable and shows through wherever the gradient lets it.
                val focusBg = LayerDrawable(arrayOf(selectedBg, normalBg))
                bg = bg.withFocused(focusBg)
                // The normal state uses the same pos-dependent shape as the constructor, so only
                // the focused look depends on the config.
                bg.withNormal(getNormalDrawable())
            } else {
                var bg = StateListDrawable()
                val focusBg = ContextCompat.getDrawable(
                    AbsPluginApplication.getInst(), R.drawable.ui_bg_gradient_white_6_6_16
                ) ?: throw Error("drawable is null")
                bg = bg.withFocused(focusBg)
                bg.withNormal(getNormalDrawable())
            }
            background = bg
            uiApplied = true
        }
    }


    /**
     * Fills an item card; the subtitle comes from buildProgressText, and the config takes effect
     * only on the first call that carries one.
     */
    fun bind(category: String, dataBean: StreamBean, conf: ChannelUiConf?) {
        this.category = category
        this.dataBean = dataBean
        titleView.text = dataBean.title
        subtitleView.text = buildProgressText(dataBean)

        setUIControl(conf)
    }

    /**
     * Turns the card into the more tile: moreView is shown with a 10 dp arrow placed 4 dp after
     * its text, and title and subtitle are hidden, which also switches the click handler to the
     * history branch.
     */
    fun bindMore(category: String, conf: ChannelUiConf?) {
        this.category = category
        setUIControl(conf)
        UIUtils.setViewVisibility(moreView, View.VISIBLE)
        val drawable = ContextCompat.getDrawable(
            AbsPluginApplication.getInst(),
            R.drawable.icon_arrow_right
        ) ?: throw Error("drawable is null")
        val widthAndHeight = VUIUtils.dp2px(10f)
        drawable.setBounds(0, 0, widthAndHeight, widthAndHeight)
        moreView.setCompoundDrawables(null, null, drawable, null)
        moreView.compoundDrawablePadding = VUIUtils.dp2px(4f)
        UIUtils.setViewVisibility(titleView, View.GONE)
        UIUtils.setViewVisibility(subtitleView, View.GONE)
    }

    private fun getNormalDrawable(): Drawable {
        // Positions 0 and 3 get a shape with the default corner radius and differing first
        // arguments, while every other position gets a zero-radius shape; all of them use the
        // white_6 colour.
        return when (pos) {
            0 -> DrawableUtils.makeShape(
                3,
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
                AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal).toInt())
            3 -> DrawableUtils.makeShape(
                4,
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
                AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_corner_radius_normal).toInt())
            else -> DrawableUtils.makeShape(
                0,
                ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6),
                0)
        }
    }

    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Updates moreView's alpha to match the new focus state.
        applyViewAlpha(moreView, null, gainFocus)
        // When needUnion returns true, the card is redrawn right after each focus change.
        if (ShadowRelativeLayout.needUnion()) {
            invalidate()
        }
    }

    companion object {
        // Builds the subtitle telling how far the item has been watched.
        fun buildProgressText(dataBean: StreamBean): String {
            // A zero duration gives 0 and avoids dividing by zero; otherwise integer division
            // applies, so historyDuration 120000 and video_duration 2000 give 120000 / 10 / 2000 =
            // 6.
            var progress = if (dataBean.video_duration == 0L) 0L else dataBean.historyDuration / 10 / dataBean.video_duration
            // Any result below 1, including the zero-duration case and small values truncated to
            // 0, is shown as 1.
            if (progress < 1L) progress = 1
            var subtitle = "观看至$progress%"
            // For seqType 1 the percentage is replaced by the seq number only when label is
            // non-empty, seqType 2 always uses seq with a different suffix, and any other type
            // keeps the percentage.
            if (dataBean.businessModel.seqType == 1) {
                if (!TextUtils.isEmpty(dataBean.businessModel.label)) {
                    subtitle = "观看至第" + dataBean.businessModel.seq + "集"
                }
            } else if (dataBean.businessModel.seqType == 2) {
                subtitle = "观看至第" + dataBean.businessModel.seq + "期"
            }
            return subtitle
        }
    }
}
