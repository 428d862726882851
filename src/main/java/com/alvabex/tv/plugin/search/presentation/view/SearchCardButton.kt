/*
 * A horizontal button that inflates its own label and icon layout. It styles them from XML
 * attributes, falling back to app resources when an attribute is absent. All attributes are read
 * once in `init`, and the typed array is recycled before any view is touched. After construction
 * the setters change only the inner text and icon views; `setDescString` fulfils the
 * `ActionButton` contract.
 */
package com.alvabex.tv.plugin.search.presentation.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.widget.ActionButton
import com.alvabex.tv.plugin.library.common.widget.ButtonLinearLayout
import com.alvabex.tv.plugin.ui.makeCommonButtonSelector

class SearchCardButton @JvmOverloads constructor(context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0) : ButtonLinearLayout(context, attrs, defStyleAttr), ActionButton {

  /**
   * Loaded through the application instance; used only when the XML gives no text colour.
   */
  private var defaultTextColor = ContextCompat.getColorStateList(AbsPluginApplication.getInst(), R.color.selector_text_focused_90_70)
  private var defaultIconRes = R.drawable.icon_show_more_new_selector


  private var mRootView: View
  private var buttonDesc: TextView
  private var iconView: ImageView

  init {
    // Values are read positionally from the styleable array and copied into locals, because the
    // array is recycled right after.
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchCardButton, defStyleAttr, 0)
    val descriptStr = typedArray.getString(1)
    // Falls back to `defaultIconRes` when unset, so the icon hides only if the attribute resolves
    // to a non-positive id.
    val iconRes = typedArray.getResourceId(5, defaultIconRes)
    val textColor = typedArray.getColorStateList(7)
    val iconSize = typedArray.getDimension(6, AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_icon_size))
    val textSize = typedArray.getDimension(2, AbsPluginApplication.getInst().resources.getDimension(R.dimen.content_h3))
    val iconMarginRight = typedArray.getDimension(3, AbsPluginApplication.getInst().resources.getDimension(R.dimen.ui_icon_margin_right))
    val iconMarginTop = typedArray.getDimension(4, 0f)

    typedArray.recycle()


    // Inflating with this view as root attaches the layout's children here, and returns this view
    // itself.
    mRootView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.search_card_button, this)
    orientation = LinearLayout.HORIZONTAL
    background = makeCommonButtonSelector()
    gravity = Gravity.CENTER

    buttonDesc = mRootView.findViewById(R.id.tv_search_card)
    iconView = mRootView.findViewById(R.id.iv_icon)


    //desc
    if (!TextUtils.isEmpty(descriptStr)) {
      buttonDesc.text = descriptStr
    }

    //icon
    if (iconRes > 0) {
      iconView.setImageResource(iconRes)
    } else {
      iconView.visibility = View.GONE
    }

    //text color
    if (textColor != null) {
      buttonDesc.setTextColor(textColor)
    } else {
      buttonDesc.setTextColor(defaultTextColor)
    }

    //icon margin
    if (iconMarginRight > 0) {
      (iconView.layoutParams as LinearLayout.LayoutParams).leftMargin = iconMarginRight.toInt()
    }

    //icon marginTop
    (iconView.layoutParams as LinearLayout.LayoutParams).topMargin = iconMarginTop.toInt()

    // `getDimension` already returns pixels, hence the PX unit; the default from `content_h3`
    // keeps this positive unless the XML sets zero or less.
    if (textSize > 0) {
      buttonDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    //icon_size
    if (iconSize > 0) {
      // Both sides get the same value, so the icon stays square.
      iconView.layoutParams.width = iconSize.toInt()
      iconView.layoutParams.height = iconSize.toInt()
    }
  }

  override fun setDescString(text: CharSequence) {
    buttonDesc.text = text
  }

  /**
   * Gives callers direct access to the icon, e.g. to change its drawable or tint.
   */
  fun getIconView(): ImageView {
    return iconView
  }

  fun setTextBold(bold: Boolean) {
    // Uses the paint's fake-bold flag instead of a bold typeface.
    buttonDesc.paint.isFakeBoldText = bold
  }

  fun setText(str: String) {
    buttonDesc.text = str
  }

  fun setIconResId(iconRes: Int) {
    // A positive id only sets the image and leaves visibility as it is, so an icon hidden earlier
    // stays GONE.
    if (iconRes > 0) {
      iconView.setImageResource(iconRes)
    } else {
      iconView.visibility = View.GONE
    }
  }
}
