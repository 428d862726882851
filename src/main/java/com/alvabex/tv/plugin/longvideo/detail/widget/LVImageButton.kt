/*
 * A framed, focusable button that shows a single text label inflated from lv_view_image_btn, drawn
 * over a nine-patch shadow. Callers reach the label through mDesc or the setDescColor overloads,
 * and trigger is a public tag they read and reset.
 */
package com.alvabex.tv.plugin.longvideo.detail.widget

import android.content.Context
import android.content.res.ColorStateList
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout
import com.alvabex.tv.plugin.library.common.widget.SealedTag

class LVImageButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ButtonFrameLayout(context, attrs, defStyle) {

    /**
     * Set during init by initView, so it is ready before any caller can use it.
     */
    lateinit var mDesc: TextView

    /** What last started this button's state change; the detail view resets it to idle. */
    var trigger: SealedTag = SealedTag.IdleTag
    private lateinit var mRoot: View

    init {
        // The shadow nine-patch is set before the children are inflated, and showShadow then turns
        // that shadow on.
        setNinePatch(R.drawable.selector_shadow)
        initView(context, attrs, defStyle)
        isFocusableInTouchMode = true
        showShadow = true
    }

    private fun initView(context: Context, attrs: AttributeSet?, defStyle: Int) {
        mRoot = LayoutInflater.from(context).inflate(R.layout.lv_view_image_btn, this)
        mDesc = mRoot.findViewById(R.id.lv_btn_desc)

    }

    fun setDescColor(color: ColorStateList?) {
        // A null colour list is ignored and the label keeps its current colour.
        if (color != null) {
            mDesc.setTextColor(color)
        }
    }

    fun setDescColor(@ColorInt color: Int) {
        mDesc.setTextColor(color)
    }
}
