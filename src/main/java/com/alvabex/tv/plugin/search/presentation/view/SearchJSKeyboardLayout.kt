/*
 * Builds a TV search panel that turns remote-control key presses into a query. A full letter
 * keyboard, which can switch to a digit page, and a nine-key T9 keyboard share one StringBuilder,
 * inputBuffer. Every key handler edits that buffer and then pushes it into searchEditText.
 * Pressing a T9 key from 2 to 9 opens a 93dp floating layer centred on that key; the layer's key
 * listener appends the chosen character and closes it. Focusing the left or right mode button
 * decides which keyboard is visible, and the overrides of focusSearch, requestChildFocus and focus
 * entry steer D-pad movement between the buttons, the keys and the edit text.
 */
package com.alvabex.tv.plugin.search.presentation.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.bytedance.common.utility.StringUtils
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.library.common.model.resp.WordData
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableTextBuilder
import com.alvabex.tv.plugin.library.common.widget.BaseSearchLayout
import com.alvabex.tv.plugin.library.common.widget.EditTextListener
import com.alvabex.tv.plugin.library.common.widget.KeyboardFocusChangeListener
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView
import com.alvabex.tv.plugin.search.event.TrendingShowEvent
import com.alvabex.tv.plugin.search.event.TrendingWordsShowEvent
import com.alvabex.tv.plugin.search.presentation.adapter.KeyboardAdapter
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout

/**
 * Every constructor chains to the three-argument one, so initViews runs once per instance and all
 * lateinit views and the T9 layer are assigned when construction returns.
 */
class SearchJSKeyboardLayout : BaseSearchLayout {
    /**
     * 全键盘
     */
    private lateinit var keyboardView: KeyboardView

    /**
     * Nine-key keyboard, shown in place of keyboardView while t9Button holds the active mode;
     * positionT9Layer reads its left and top to place the layer.
     */
    private lateinit var t9KeyboardView: KeyboardView
    private lateinit var t9Layer: T9LayerView  // T9 透明遮罩（浮层）
    /**
     * True from showT9Layer until hideT9Layer. The layer's key listener ignores every event while
     * this is false, and hasFocusInput reports this flag to focusSearch.
     */
    private var t9LayerShowing = false           // 遮罩是否正在显示

    private lateinit var keyboardAdapter: KeyboardAdapter
    private lateinit var t9KeyboardAdapter: KeyboardAdapter

    /**
     * search box view
     */
    private lateinit var searchContainer: View
    /**
     * Shows the contents of inputBuffer. The keyboards never type into it directly; they rebuild
     * the buffer and hand it over with setTextIfFits.
     */
    private lateinit var searchEditText: SearchEditText
    private lateinit var searchImage: AppCompatImageView

    /**
     * 全键盘或者九键键盘切换
     */
    private lateinit var allButton: TvAutoScaleTextView
    private lateinit var t9Button: TvAutoScaleTextView
    /** 上一个被点击的九键按键（遮罩隐藏后恢复其可见性） */
    private var lastFocusedView: View? = null

    /**
     * Index 25 is "123", 27 is "清空" and 28 is "删除". The setHighlight(25, 94f, 27, 28, 15f) calls
     * in initViews use those same positions, so reordering this array means updating those calls.
     */
    private val fullKeys = arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "123", "Z", "清空", "删除")

    /**
     * Swapped in for fullKeys by the "123" key, and "ABC" switches back. "ABC" at index 10, "清空"
     * at 11 and "删除" at 12 match setHighlight(10, 94f, 11, 12, 15f).
     */
    private val digitKeys = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "ABC", "清空", "删除")

    /**
     * Each entry is a digit, a newline and its letters; the T9 click handler strips the newline.
     * "清空" sits at index 9 and "删除" at 11, which are the indices given to the T9 setHighlight
     * call.
     */
    private val t9Keys = arrayOf("1\n", "2\nABC", "3\nDEF", "4\nGHI", "5\nJKL", "6\nMNO", "7\nPQRS", "8\nTUV", "9\nWXYZ", "清空", "0", "删除")

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs, defStyleAttr) {
        initViews()
    }

    override fun setBlockKeyboardRequestFocus(block: Boolean) {

    }

    /**
     * Set by the text watcher. It becomes true only when the text turns non-empty while the edit
     * text is focused, stays true through later non-empty changes, and drops to false on empty
     * text; canShowClear returns it.
     */
    private var inputActive = false

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Focus entry goes to the first key of whichever keyboard is visible when it has a child;
        // the default search runs only when that request fails.
        val target = if (keyboardView.visibility == View.VISIBLE) keyboardView else t9KeyboardView
        if (target.getChildAt(0)?.requestFocus() == true) {
            return true
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    private var textChangerListener: EditTextListener? = null
    private var editTextFocusListener: KeyboardFocusChangeListener? = null
    /**
     * Counts first-input log events since the last mode selection. The text watcher logs only
     * while it is 0 and then raises it, and each mode switch sets it back to 0.
     */
    private var inputCount = 0
    /**
     * Stays null until setWordData receives a non-empty word. The edit text's key handling, its
     * focus handling and the upward move in focusSearch only reach the scroll callbacks or the
     * edit text when it is set.
     */
    private var wordData: WordData? = null
    private var hintText: SpannableStringBuilder? = null

    /**
     * Only ever "full" or "t9"; it is sent as the keyboard_type value of the click_search_keyboard
     * event.
     */
    private var keyboardType = "full"

    /**
     * Single source of the query text for both keyboards. Handlers change it first and then call
     * setTextIfFits; a true result from that call makes them remove the character they just
     * appended.
     */
    private val inputBuffer = StringBuilder()

    /**
     * T9 遮罩定位与创建
     */
    private fun positionT9Layer(view: View) {
        // Copying the current params keeps the 93dp width and height set in createT9Layer while
        // only the margins change.
        val lp = t9Layer.layoutParams
        val relateLp = RelativeLayout.LayoutParams(lp)
        // t9KeyboardView 的视口内 x,y
        val keyboardLeft = t9KeyboardView.left
        val keyboardTop = t9KeyboardView.top
        // The 78dp size must match t9KeyboardAdapter.setKeySize(78f, 78f) for the centre to be
        // right. Key and keyboard offsets add up to the key centre in this layout's coordinates.
        val btnCenterX = keyboardLeft + view.left + VUIUtils.dp2px(78f) / 2
        val btnCenterY = keyboardTop + view.top + VUIUtils.dp2px(78f) / 2
        // With 1 px per dp, a keyboard at left 40 and a key at left 100 give a centre of 40 + 100
        // + 39 = 179. The left margin is then 179 - 46 - paddingLeft, because 93 / 2 truncates to
        // 46, which centres the 93 px layer on the key. Padding is subtracted because
        // RelativeLayout margins start inside the padding.
        relateLp.setMargins(
            btnCenterX - VUIUtils.dp2px(93f) / 2 - paddingLeft,
            btnCenterY - VUIUtils.dp2px(93f) / 2 - paddingTop,
            0,
            0,
        )
        t9Layer.layoutParams = relateLp
    }

    private fun createT9Layer() {
        // Created once in initViews and reused; each key press only changes its text, position and
        // visibility.
        t9Layer = T9LayerView(context)
        // With clipping off, the layer's children may draw outside their own bounds and over its
        // padding.
        t9Layer.clipChildren = false
        t9Layer.clipToPadding = false
        addView(t9Layer, VUIUtils.dp2px(93f), VUIUtils.dp2px(93f))

        t9Layer.setOnDispatchKeyEvent(object : TvKeyEventRelativeLayout.KeyEventListener {
            override fun dispatch(event: KeyEvent): Boolean {
                // While the layer is hidden, every event returns false and gets normal handling.
                if (!t9LayerShowing) return false
                val layerTop = t9Layer.layerTop
                val layerLeft = t9Layer.layerLeft
                val layerRight = t9Layer.layerRight
                val layerBottom = t9Layer.layerBottom
                val layerCenter = t9Layer.layerCenter
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        // A direction commits only on key release and only while that side's
                        // child, here layerLeft, already has focus. Otherwise the event returns
                        // false and is handled as ordinary focus movement.
                        if (layerLeft.isFocused && event.action == KeyEvent.ACTION_UP) {
                            inputBuffer.append(t9Layer.layerLeft.text)
                            // Appends the child's text, then drops the last character again if
                            // setTextIfFits returns true. hideT9Layer then restores the pressed
                            // key and moves focus back to it.
                            if (searchEditText.setTextIfFits(inputBuffer)) inputBuffer.deleteCharAt(inputBuffer.length - 1)
                            hideT9Layer()
                            return true
                        }
                        return false
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (layerRight.isFocused && event.action == KeyEvent.ACTION_UP) {
                            inputBuffer.append(t9Layer.layerRight.text)
                            if (searchEditText.setTextIfFits(inputBuffer)) inputBuffer.deleteCharAt(inputBuffer.length - 1)
                            hideT9Layer()
                            return true
                        }
                        return false
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        if (layerTop.isFocused && event.action == KeyEvent.ACTION_UP) {
                            inputBuffer.append(t9Layer.layerTop.text)
                            if (searchEditText.setTextIfFits(inputBuffer)) inputBuffer.deleteCharAt(inputBuffer.length - 1)
                            hideT9Layer()
                            return true
                        }
                        return false
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        if (layerBottom.isFocused && event.action == KeyEvent.ACTION_UP) {
                            inputBuffer.append(t9Layer.layerBottom.text)
                            if (searchEditText.setTextIfFits(inputBuffer)) inputBuffer.deleteCharAt(inputBuffer.length - 1)
                            hideT9Layer()
                            return true
                        }
                        return false
                    }
                    KeyEvent.KEYCODE_BACK,
                    KeyEvent.KEYCODE_ESCAPE -> {
                        // The press is consumed so it is not handled elsewhere, and only the
                        // release closes the layer, without adding any text.
                        if (event.action == KeyEvent.ACTION_DOWN) return true
                        if (event.action == KeyEvent.ACTION_UP) {
                            hideT9Layer()
                            return true
                        }
                        return false
                    }
                    KeyEvent.KEYCODE_ENTER,
                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                        // Centre and Enter commit layerCenter the same way the directions commit
                        // their side.
                        if (layerCenter.isFocused && event.action == KeyEvent.ACTION_UP) {
                            inputBuffer.append(t9Layer.layerCenter.text)
                            if (searchEditText.setTextIfFits(inputBuffer)) inputBuffer.deleteCharAt(inputBuffer.length - 1)
                            hideT9Layer()
                            return true
                        }
                        return false
                    }
                    else -> return false
                }
            }
        })
        // Hidden until showT9Layer runs; INVISIBLE rather than GONE keeps it laid out.
        t9Layer.visibility = View.INVISIBLE
    }

    fun initViews() {
        // Inflates into this layout, so the findViewById calls below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.search_layout_js_keyboard, this, true)
        searchContainer = findViewById(R.id.search_container)
        keyboardView = findViewById(R.id.keyboard)
        t9KeyboardView = findViewById(R.id.t9_keyboard)
        keyboardAdapter = KeyboardAdapter(fullKeys)
        t9KeyboardAdapter = KeyboardAdapter(t9Keys)
        t9KeyboardAdapter.currentIndex = 3
        // 78dp is the key size that positionT9Layer assumes when it centres the layer.
        t9KeyboardAdapter.setKeySize(78f, 78f)
        keyboardAdapter.currentIndex = 5
        keyboardAdapter.setKeySize(44f, 44f)
        // 25, 27 and 28 are the "123", "清空" and "删除" entries of fullKeys. The T9 call below passes
        // 11 and 9, which are the "删除" and "清空" entries of t9Keys, in that order.
        keyboardAdapter.setHighlight(25, 94f, 27, 28, 15f)
        t9KeyboardAdapter.setHighlight(-1, 78f, 11, 9, 15f)
        keyboardView.setAdapter(keyboardAdapter)
        t9KeyboardView.setAdapter(t9KeyboardAdapter)
        keyboardView.setOnKeyClickListener(object : KeyboardView.KeyClickListener {
            override fun onKeyClick(position: Int, view: View) {
                when (keyboardAdapter.keys[position]) {
                    "ABC" -> {
                        // Page switch: the existing key views are removed, the highlight indices
                        // move to the new array's positions, and the same adapter gets the other
                        // key array and is set again. The click listener is then reattached to the
                        // new views.
                        keyboardView.removeAllViews()
                        keyboardAdapter.setHighlight(25, 94f, 27, 28, 15f)
                        keyboardAdapter.keys = fullKeys
                        keyboardView.setAdapter(keyboardAdapter)
                        keyboardView.reapplyKeyClickListener()
                    }
                    "123" -> {
                        keyboardView.removeAllViews()
                        keyboardAdapter.setHighlight(10, 94f, 11, 12, 15f)
                        keyboardAdapter.keys = digitKeys
                        keyboardView.setAdapter(keyboardAdapter)
                        keyboardView.reapplyKeyClickListener()
                    }
                    "删除" -> {
                        AppLogCompat.onEventV3(
                            "click_search_left_panel",
                            arrayOf("button", "back")
                        )
                        // The click is logged even when the buffer is empty. Only a non-empty
                        // buffer loses its last character, and the result of setTextIfFits is
                        // ignored here.
                        if (inputBuffer.isNotEmpty()) {
                            inputBuffer.deleteCharAt(inputBuffer.length - 1)
                            searchEditText.setTextIfFits(inputBuffer)
                        }
                    }
                    "清空" -> {
                        AppLogCompat.onEventV3(
                            "click_search_left_panel",
                            arrayOf("button", "empty")
                        )
                        resetInput()
                    }
                    else -> {
                        // Every other label, such as "A" or "Z", is appended as-is; the same
                        // append-then-maybe-remove step is used by both keyboards.
                        inputBuffer.append(keyboardAdapter.keys[position])
                        if (searchEditText.setTextIfFits(inputBuffer)) inputBuffer.deleteCharAt(inputBuffer.length - 1)
                    }
                }
            }
        })
        t9KeyboardView.setOnKeyClickListener(object : KeyboardView.KeyClickListener {
            override fun onKeyClick(position: Int, view: View) {
                val raw = t9KeyboardAdapter.keys[position]
                // Removing the newline turns "2\nABC" into "2ABC" and "1\n" into "1", so the cases
                // below compare against plain labels. Keys 2 to 9 fall to the else branch with
                // their letters attached.
                val key = raw.replace("\n", "")
                when (key) {
                    "清空" -> {
                        AppLogCompat.onEventV3(
                            "click_search_left_panel",
                            arrayOf("button", "empty")
                        )
                        resetInput()
                    }
                    "删除" -> {
                        AppLogCompat.onEventV3(
                            "click_search_left_panel",
                            arrayOf("button", "back")
                        )
                        if (inputBuffer.isNotEmpty()) {
                            inputBuffer.deleteCharAt(inputBuffer.length - 1)
                            searchEditText.setTextIfFits(inputBuffer)
                        }
                    }
                    "0", "1" -> {
                        // "1" and "0" carry no letters, so they are typed directly instead of
                        // opening the layer.
                        inputBuffer.append(key)
                        if (searchEditText.setTextIfFits(inputBuffer)) inputBuffer.deleteCharAt(inputBuffer.length - 1)
                    }
                    else -> {
                        // 其他按键（2-9）：显示 T9 透明遮罩
                        showT9Layer(view, key)
                    }
                }
            }

        })
        val firstColor = Color.parseColor("#e5ffffff")
        val secondColor = Color.parseColor("#e6ffffff")
        // Default hint; setWordData replaces it with the suggested word.
        hintText = SpannableTextBuilder.of("      输入 ").append("首字母").setForegroundColor(firstColor).append(" 或 ").append("全拼").setForegroundColor(secondColor).build()
        searchImage = findViewById(R.id.et_image)
        searchEditText = findViewById(R.id.et_search)
        searchEditText.hint = hintText
        searchEditText.maxLines = 1
        // The tag 100, together with t9Button's "right" tag, is what requestChildFocus checks to
        // record leaveView.
        searchEditText.tag = 100
        // TYPE_NULL keeps the system input method from editing the field, so text only arrives
        // through inputBuffer.
        searchEditText.inputType = InputType.TYPE_NULL
        searchEditText.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
                // move UP 上键事件拦截
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.action == KeyEvent.ACTION_DOWN) {
                    // UP is always consumed here with a vertical shake, so the key never moves
                    // focus upward out of the edit text.
                    ViewShakeHelper.shakeVertical(searchContainer)
                    return true
                }
                // move left 左键事件拦截
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.action == KeyEvent.ACTION_DOWN && searchEditText.selectionEnd == 0) {
                    ViewShakeHelper.shakeHorizontal(searchContainer)
                    return true
                }
                // Enter or centre on an empty field, with a suggested word and a listener set, is
                // consumed and cancels the scroll through the listener.
                if ((event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.action == KeyEvent.ACTION_DOWN && editTextFocusListener != null && wordData != null && TextUtils.isEmpty(searchEditText.text.toString())) {
                    editTextFocusListener?.onScrollCancel()
                    return true
                }
                return false
            }
        })
        searchEditText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                val paint: TextPaint = searchEditText.paint
                paint.isFakeBoldText = hasFocus
                // Background, icon and scroll start change only while a suggested word shows on an
                // empty field and a listener is set. Bold text follows focus in every case.
                if (wordData != null && TextUtils.isEmpty(searchEditText.text.toString()) && editTextFocusListener != null) {
                    if (hasFocus) {
                        searchContainer.background = AbsPluginApplication.getInst().resources.getDrawable(R.drawable.bg_normal_2)
                        editTextFocusListener?.onScrollStart()
                        searchImage.setImageResource(R.drawable.icon_search_search_focused)
                    } else {
                        searchImage.setImageResource(R.drawable.icon_search_search)
                        searchContainer.setBackgroundResource(R.drawable.transparent_bg)
                    }
                }
            }
        }
        allButton = findViewById(R.id.btn_all)
        t9Button = findViewById(R.id.btn_t9)
        // Matches the "right" check in requestChildFocus.
        t9Button.tag = "right"
        allButton.setIgnoreAni(true)
        allButton.isActivated = false
        t9Button.setActivateBold(true)
        allButton.setActivateBold(true)
        t9Button.setIgnoreAni(true)
        t9Button.isActivated = false
        allButton.background = makeCustomButtonSelector(
            VUIUtils.dp2px(6f).toFloat(),
            CornerStyle.ALL,
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent),
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent),
            null,
            0,
            false
        )
        t9Button.background = makeCustomButtonSelector(
            VUIUtils.dp2px(6f).toFloat(),
            CornerStyle.ALL,
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent),
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.transparent),
            null,
            0,
            false,
        )
        // Focusing a mode button switches which keyboard is shown. INVISIBLE rather than GONE
        // keeps the layout size fixed. Each button sets keyboardType here; "full" is also
        // restored in focusSearch when leaving allButton to the left.
        allButton.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    UIUtils.setViewVisibility(keyboardView, View.VISIBLE)
                    UIUtils.setViewVisibility(t9KeyboardView, View.INVISIBLE)
                    t9Button.isActivated = false
                    allButton.isActivated = true
                    keyboardType = "full"
                    inputCount = 0
                }
            }
        }
        t9Button.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    UIUtils.setViewVisibility(t9KeyboardView, View.VISIBLE)
                    UIUtils.setViewVisibility(keyboardView, View.INVISIBLE)
                    allButton.isActivated = false
                    t9Button.isActivated = true
                    keyboardType = "t9"
                    inputCount = 0
                }
            }
        }
        // Both keyboards report key focus through setT9FocusChange. A key gaining focus ends the
        // scroll state that the edit text started.
        t9KeyboardView.setT9FocusChange(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    editTextFocusListener?.onScrollEnd()
                }
            }
        })
        keyboardView.setT9FocusChange(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    editTextFocusListener?.onScrollEnd()
                }
            }
        })
        ViewShakeHelper.setDirectionalKeyListener(t9Button, false, true, false, false)
        ViewShakeHelper.setDirectionalKeyListener(allButton, false, true, true, false)
        // Runs last, after the keyboards and the edit text that the layer's listener uses have
        // been assigned.
        createT9Layer()
    }

    /**
     * Empty input is left untouched, so setTextIfFits is not called; otherwise both the buffer and
     * the field are cleared.
     */
    override fun resetInput() {
        if (inputBuffer.isNotEmpty()) {
            inputBuffer.delete(0, inputBuffer.length)
            searchEditText.setTextIfFits(inputBuffer)
        }
    }

    /** 隐藏 T9 遮罩，恢复被遮挡的按键并让其重新获得焦点 */
    private fun hideT9Layer() {
        // The key hidden by showT9Layer is made visible before focus is requested, since an
        // invisible view cannot take focus. Then the layer hides and the flag clears.
        lastFocusedView?.visibility = View.VISIBLE
        lastFocusedView?.requestFocus()
        t9Layer.visibility = View.INVISIBLE
        t9LayerShowing = false
    }

    private fun showT9Layer(view: View, key: String) {
        // The text is set before positioning. The key hidden by an earlier layer is made visible
        // again before the new key is remembered, so at most one key is hidden at a time.
        t9Layer.setInputAndRefreshLayout(key)
        lastFocusedView?.visibility = View.VISIBLE
        lastFocusedView = view
        positionT9Layer(view)
        t9Layer.visibility = View.VISIBLE
        // Called on this layout, so it brings the whole search layout to the front of its own
        // parent.
        bringToFront()
        // The flag is set before focusKeyForInput, so the dispatch listener already accepts keys
        // once a layer child has focus. The pressed key is hidden last, after focus has moved into
        // the layer.
        t9LayerShowing = true
        t9Layer.focusKeyForInput(key)
        view.visibility = View.INVISIBLE
    }

    override fun setOnTextChangerListener(listener: EditTextListener) {
        textChangerListener = listener
        // Each call adds another watcher to the edit text while the stored listener is replaced.
        // Earlier watchers therefore also forward to the newest listener.
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                textChangerListener?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Text that appears without focus leaves the flag false. Typing while focused sets
                // it, and it then survives focus loss until the text becomes empty.
                inputActive = (s.isNotEmpty()) && (inputActive || searchEditText.isFocused)
                textChangerListener?.onTextChanged(s, start, count, after)
            }

            override fun afterTextChanged(s: Editable) {
                if (!StringUtils.isEmpty(keyboardType)) {
                    // keyboardType is always "full" or "t9", so the emptiness check always passes,
                    // and the event is sent once per mode selection.
                    if (inputCount == 0) {
                        AppLogCompat.onEventV3(
                            "click_search_keyboard",
                            arrayOf("keyboard_type", keyboardType)
                        )
                        inputCount++
                    }
                }
                // Non-empty text disables the field and its touch-mode focus; empty text or a new
                // suggested word enables it again. focusSearch moves up to the field only while it
                // is enabled.
                if (s.isEmpty()) {
                    searchEditText.setEnabled(true)
                    searchEditText.setFocusableInTouchMode(true)
                } else {
                    searchEditText.setEnabled(false)
                    searchEditText.setFocusableInTouchMode(false)
                }
                textChangerListener?.afterTextChanged(s)
            }
        })
    }

    override fun isSearching(): Boolean {
        // Returns true when the field is empty and false once it holds text.
        return TextUtils.isEmpty(searchEditText.text)
    }

    override val deleteView: View? get() {
        // The last child is taken as the delete key. "删除" is the final entry of fullKeys,
        // digitKeys and t9Keys, provided the children follow array order. Returns null when no
        // keyboard is visible or the visible one has no children.
        return if (keyboardView.visibility == View.VISIBLE) {
            if (keyboardView.childCount > 0) keyboardView.getChildAt(keyboardView.childCount - 1) else null
        } else if (t9KeyboardView.visibility == View.VISIBLE) {
            if (t9KeyboardView.childCount > 0) t9KeyboardView.getChildAt(t9KeyboardView.childCount - 1) else null
        } else {
            null
        }
    }

    override val clearView: View? get() {
        // The full and digit pages end with "清空" then "删除", so the clear key is second from last.
        // t9Keys ends with "清空", "0", "删除", so it is third from last, index 9 of 12. The count
        // checks keep the index from going negative.
        return if (keyboardView.visibility == View.VISIBLE) {
            if (keyboardView.childCount > 1) keyboardView.getChildAt(keyboardView.childCount - 2) else null
        } else if (t9KeyboardView.visibility == View.VISIBLE) {
            if (t9KeyboardView.childCount > 2) t9KeyboardView.getChildAt(t9KeyboardView.childCount - 3) else null
        } else {
            null
        }
    }

    override val leftView: TvAutoScaleTextView get() {
        return allButton
    }

    override val rightView: TvAutoScaleTextView get() {
        return t9Button
    }

    override val searchTextView: SearchEditText get() {
        return searchEditText
    }

    override fun focusSearch(focused: View, direction: Int): View? {
        // The default result is computed first and is only overridden in the cases below.
        val next = super.focusSearch(focused, direction)
        // Leaving allButton to the left resets the mode to "full" and re-arms the first-input log.
        if (direction == View.FOCUS_LEFT) {
            if (focused === allButton) {
                keyboardType = "full"
                inputCount = 0
            }
        }
        // top
        val topDirection = direction == View.FOCUS_UP
        // This applies when focus moves up to a view that is not a key and no layer is showing.
        // Focus goes to the edit text if a suggested word is set and the field is enabled;
        // otherwise it stays on the current view.
        if (topDirection && !hasFocusInput() && next != null && next.parent !is KeyboardView) {
            return if (wordData != null && searchEditText.isEnabled) searchEditText else focused
        }
        // Moving down onto the mode buttons lands on whichever one is activated, so the current
        // mode keeps focus.
        if (direction == View.FOCUS_DOWN && (next === leftView || next === rightView)) {
            return if (leftView.isActivated) leftView else if (rightView.isActivated) rightView else next
        }
        return next
    }

    override fun hasFocusInput(): Boolean {
        // Only a showing T9 layer counts as focus input here.
        return t9LayerShowing
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        // Only the T9 mode button and the edit text are recorded as leaveView.
        if (focused != null && (focused.tag == "right" || focused.tag == 100)) {
            leaveView = focused
        }
        super.requestChildFocus(child, focused)
    }

    override fun canShowClear(): Boolean {
        return inputActive
    }

    override fun setOnEditTextFocusChangeListener(listener: KeyboardFocusChangeListener?) {
        editTextFocusListener = listener
    }

    override fun setWordData(data: WordData?) {
        // A null or empty word leaves the previous word, hint and field state unchanged.
        if (data == null || TextUtils.isEmpty(data.word)) return
        wordData = data
        hintText = SpannableTextBuilder.of(data.word).build()
        searchEditText.hint = hintText
        // Re-enables the field that the text watcher disables when the text is non-empty.
        searchEditText.setEnabled(true)
        searchEditText.setFocusableInTouchMode(true)
        // Both events report one word shown at position 0 from search_bar_inner.
        TrendingShowEvent().put("words_num", "1").put("query", data.word).put("words_source", "search_bar_inner").send()
        TrendingWordsShowEvent().put("group_id", data.id).put("words_content", data.word).put("words_source", "search_bar_inner").put("words_position", "0").send()
    }
}
