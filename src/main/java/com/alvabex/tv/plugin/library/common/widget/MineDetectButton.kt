/*
 * A TV settings row that shows a description, a result text and an arrow icon. When focused it
 * bolds both texts and tints the icon from the description's text colours.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.ui.applyColorFilter
import com.alvabex.tv.plugin.library.common.ui.digg.setTvBackground
import com.alvabex.tv.plugin.ui.makeCommonButtonSelector

class MineDetectButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ButtonFrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mRoot: View
    private lateinit var mDesc: TextView
    private lateinit var mResultView: TextView
    private lateinit var mIcon: ImageView

    init {
        initViews(context, attrs, defStyleAttr)
    }

    private fun initViews(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Inflates into this view; the !! lookups throw if the layout lacks any of the three ids.
        mRoot = LayoutInflater.from(context).inflate(R.layout.view_btn_detect, this)
        mDesc = mRoot.findViewById(R.id.tv_desc)!!
        mResultView = mRoot.findViewById(R.id.tv_result)!!
        mIcon = mRoot.findViewById(R.id.tv_arrow_right)!!
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineSettingButton)
        setIgnoreAni(true)
        this.setTvBackground(makeCommonButtonSelector())
        val desc = typedArray.getString(0)
        typedArray.recycle()
        // A missing or empty attribute keeps the layout's own description text.
        if (!TextUtils.isEmpty(desc)) {
            mDesc.text = desc
        }
        // The initial tint uses the unfocused state, the same as onFocusChanged with gainFocus
        // false.
        applyColorFilter(mIcon, mDesc.textColors, false)
    }

    fun setResultText(text: String) {
        // Empty text is ignored, so the previous result stays shown.
        if (!TextUtils.isEmpty(text)) {
            mResultView.text = text
        }
    }

    fun setDesc(text: String) {
        // Unlike setDescText, this overwrites the description even with an empty string.
        mDesc.text = text
    }

    fun setDescText(text: String) {
        if (!TextUtils.isEmpty(text)) {
            mDesc.text = text
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        mDesc.paint.isFakeBoldText = gainFocus
        mResultView.paint.isFakeBoldText = gainFocus
        // Re-tints the icon for the new focus state so it follows the description colour.
        applyColorFilter(mIcon, mDesc.textColors, gainFocus)
    }
}
