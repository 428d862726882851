/*
 * Shows each string of the items array as one key of an on-screen keyboard in a RecyclerView and
 * reports key clicks by position. onCreateViewHolder inflates a TextView through createItemHolder.
 * onBindViewHolder goes through bindItemHolder, which rebuilds the key's focus and normal
 * backgrounds in applyItemStyle before setting its text. Each KeyboardViewHolder listens to its
 * own view: clicks reach the listener held in listenerRef, and focus changes toggle bold text.
 */
package com.alvabex.tv.plugin.teenager.specific.view.adapter

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.ui.tvview.TvStateListDrawable
import com.alvabex.tv.plugin.library.common.ui.withFocused
import com.alvabex.tv.plugin.library.common.ui.withNormal
import com.alvabex.tv.plugin.library.common.utility.ArrayUtils
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.widget.RoundDrawable
import java.lang.ref.WeakReference

class KeyboardAdapter
constructor(private val items: Array<String>?,
            listener: KeyboardAdapter.OnItemClickListener?) :
    RecyclerView.Adapter<KeyboardAdapter.KeyboardViewHolder>() {


    // Only a weak reference is kept, so the adapter does not keep the listener reachable, and
    // clicks are ignored once it has been collected. It stays null when no listener is passed.
    private var listenerRef: WeakReference<OnItemClickListener>? =
        null

    init {
        if (listener != null) {
            listenerRef = WeakReference(
                listener)
        }
    }


    override fun onBindViewHolder(holder: KeyboardViewHolder, position: Int) {
        bindItemHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyboardViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): KeyboardViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_teenager_keyboard, parent, false) as TextView

        return KeyboardViewHolder(view)

    }

    // Nothing is bound when items is null or empty, the position lies outside the array, or the
    // holder has no TextView. Otherwise the background is styled before the key text is set.
    fun bindItemHolder(holder: KeyboardViewHolder, position: Int) {
        if (!ArrayUtils.isEmpty(items) && position >= 0) {
            val keys = items ?: return
            val view = holder.textView
            if (position < keys.size && view != null) {
                applyItemStyle(view, position)
                view.text = keys[position]
            }
        }
    }

    override fun getItemCount(): Int {
        // A null array gives an empty list.
        return items?.size ?: 0
    }

    // 位置 0、2、9、11 是键盘四个角上的按键，对应的角使用圆角
    private fun applyItemStyle(view: View?, pos: Int) {
        view ?: return
        // Radius in pixels, shared by the rounded corner of both the focus bitmap and the normal
        // fill.
        val corner = VUIUtils.getDimensionPixelSize(com.alvabex.tv.plugin.R.dimen.ui_corner_radius_normal).toFloat()
        // A new focus drawable is decoded on every bind, so each key sets its own corner radius on
        // its own instance.
        val mDrawableFocus = RoundDrawable(BitmapFactory.decodeResource(AbsPluginApplication.getInst().resources, R.drawable.bg_focus_rectangle))
        val bgFocuseState = TvStateListDrawable().mwFocusStyle(2).mwBgRadius(0F)
        when (pos) {
            0 -> mDrawableFocus.setCornerRadius(corner, CornerStyle.TopLeft)

            2 -> mDrawableFocus.setCornerRadius(corner, CornerStyle.TopRight)

            9 -> mDrawableFocus.setCornerRadius(corner, CornerStyle.BottomLeft)

            11 -> mDrawableFocus.setCornerRadius(corner, CornerStyle.BottomRight)

            else -> mDrawableFocus.setCornerRadius(0F, CornerStyle.ALL)
        }

        val gdBackground = GradientDrawable()
        gdBackground.setColor(Color.parseColor("#1FFFFFFF"))
        gdBackground.shape = GradientDrawable.RECTANGLE

        // GradientDrawable takes eight radii as x,y pairs in the order top-left, top-right,
        // bottom-right, bottom-left. So bottom-left key 9 fills indices 6 and 7, and bottom-right
        // key 11 fills indices 4 and 5. Only these four keys also pass their radii to
        // bgFocuseState.
        when (pos) {
            0 ->{
                val radii = floatArrayOf(corner, corner, 0f, 0f, 0f, 0f, 0f, 0f)
                gdBackground.cornerRadii = radii
                bgFocuseState.setCornerRadii(radii)
            }

            2 -> {
                val radii = floatArrayOf(0f, 0f, corner, corner, 0f, 0f, 0f, 0f)
                gdBackground.cornerRadii = radii
                bgFocuseState.setCornerRadii(radii)
            }

            9 -> {
                val radii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, corner, corner)
                gdBackground.cornerRadii = radii
                bgFocuseState.setCornerRadii(radii)
            }

            11 -> {
                val radii = floatArrayOf(0f, 0f, 0f, 0f, corner, corner, 0f, 0f)
                gdBackground.cornerRadii = radii
                bgFocuseState.setCornerRadii(radii)
            }

            else -> gdBackground.cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        }

        // The focused state shows the bitmap drawable, and every other state shows the translucent
        // fill. bgFocuseState gets the same fill as its normal state, and both backgrounds go to
        // ViewBackgrounds together.
        val background = StateListDrawable()

        background.withFocused(mDrawableFocus)
        background.withNormal(gdBackground)
        bgFocuseState.normal(gdBackground)
        ViewBackgrounds.setBackgrounds(view, background, bgFocuseState)
    }

    inner class KeyboardViewHolder(val textView: TextView?)
        : RecyclerView.ViewHolder(textView), View.OnClickListener, View.OnFocusChangeListener {

        init {
            textView?.setOnClickListener(this)
            textView?.setOnFocusChangeListener(this)
        }

        /**
         * adapterPosition is the holder's current adapter position, or RecyclerView.NO_POSITION
         * while none is known. The click is dropped when no listener is alive.
         */
        override fun onClick(v: View) {
            if (listenerRef != null && listenerRef?.get() != null) {
                listenerRef?.get()?.onItemClick(adapterPosition)
            }
        }


        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                // 获得焦点时文字加粗
                v.let{
                    textView?.paint?.isFakeBoldText = true
                    // The parent is invalidated so it redraws after the key's text weight changes.
                    val parent = textView!!.parent
                    if (parent is View) {
                        parent.invalidate()
                    }
                }

            }
            else {
                // Losing focus clears bold without invalidating the parent.
                textView?.paint?.isFakeBoldText = false
            }
        }
    }


    // Receives the adapter position of the clicked key.
    interface OnItemClickListener {
        fun onItemClick(pos: Int)
    }



}
