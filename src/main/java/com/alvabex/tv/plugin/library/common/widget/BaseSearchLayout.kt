/*
 * Declares, without implementing them, the members a search input layout must provide on top of
 * TvKeyEventRelativeLayout. Subclasses supply the edit text and the views around it, report
 * whether input has focus or a search is running, and take listeners for text and focus changes.
 * Callers can then drive any search box through this base type alone.
 */
package com.alvabex.tv.plugin.library.common.widget

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.View
import com.alvabex.tv.plugin.library.common.model.resp.WordData
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout

/**
 * Base layout for the search input view
 */
abstract class BaseSearchLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TvKeyEventRelativeLayout(context, attrs, defStyleAttr) {

    abstract fun setWordData(wordData: WordData?)
    abstract fun isSearching(): Boolean
    abstract fun resetInput()
    abstract fun setOnEditTextFocusChangeListener(l: KeyboardFocusChangeListener?)
    abstract fun hasFocusInput(): Boolean
    abstract fun canShowClear(): Boolean
    abstract val leftView: View
    abstract val rightView: View
    abstract val searchTextView: AppCompatEditText
    /**
     * Nullable, unlike the left, right and text views, so a subclass may have no clear view.
     */
    abstract val clearView: View?
    abstract val deleteView: View?

    var leaveView: View? = null
    abstract fun setOnTextChangerListener(listener: EditTextListener)
    abstract fun setBlockKeyboardRequestFocus(isBlock: Boolean)
}
