/*
 * A focusable TV settings row with a description, a corner label and a check icon. Activation
 * shows the check icon, and the description is bold while the row is activated or focused. Both
 * setActivated and onFocusChanged end in updateCheckedIconColor, which tints the icon by focus
 * alone.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants.LabelInfo
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.ui.digg.setTvBackground
import com.alvabex.tv.plugin.ui.makeCommonButtonSelector
import com.alvabex.tv.plugin.widget.RightTopLabel

class MineSettingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ButtonFrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mRoot: View
    private lateinit var mDesc: TextView
    private lateinit var mCorner: RightTopLabel
    private lateinit var mIconChecked: ImageView

    init {
        initViews(context, attrs, defStyleAttr)
        // Lets the row take focus in touch mode as well.
        isFocusableInTouchMode = true
    }

    private fun initViews(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        mRoot = LayoutInflater.from(context).inflate(R.layout.view_btn_setting, this)
        mDesc = mRoot.findViewById(R.id.tv_desc)!!
        mCorner = mRoot.findViewById(R.id.corner_desc)!!
        mIconChecked = mRoot.findViewById(R.id.icon_checked)!!
        this.setTvBackground(makeCommonButtonSelector())
        setIgnoreAni(true)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineSettingButton)
        val desc = typedArray.getString(0)
        typedArray.recycle()
        // The row is not focused at construction, so the icon starts tinted white_90.
        updateCheckedIconColor()
        if (!TextUtils.isEmpty(desc)) {
            mDesc.text = desc
        }
    }

    fun setCornerText(labelText: String) {
        // Builds a LabelInfo carrying only the text and lets LabelStyleHelper style the corner
        // label from it.
        val labelInfo = LabelInfo()
        labelInfo.text = labelText
        LabelStyleHelper.applyLabelStyle(mCorner, labelInfo)
    }

    fun setDesc(text: String) {
        mDesc.text = text
    }

    fun setDescText(text: String) {
        // Skips empty text and keeps the current description; setDesc writes it unconditionally.
        if (!TextUtils.isEmpty(text)) {
            mDesc.text = text
        }
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        // Bold while activated or focused.
        mDesc.paint.isFakeBoldText = activated || isFocused
        // GONE rather than INVISIBLE, so an inactive row reserves no space for the icon.
        UIUtils.setViewVisibility(mIconChecked, if (activated) View.VISIBLE else View.GONE)
        updateCheckedIconColor()
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Mirrors setActivated, so losing focus keeps the text bold on an activated row.
        mDesc.paint.isFakeBoldText = gainFocus || isActivated
        updateCheckedIconColor()
    }

    private fun updateCheckedIconColor() {
        // The framework has already updated isFocused by the time onFocusChanged runs, so the tint
        // follows the new focus state.
        val color = if (isFocused) {
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.ui_text_focused_normal)
        } else {
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_90)
        }
        mIconChecked.setColorFilter(color)
    }
}
