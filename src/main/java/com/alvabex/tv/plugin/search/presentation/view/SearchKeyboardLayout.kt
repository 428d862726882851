/*
 * A TV search panel that lets a remote-control user build a query in a search field from three
 * sources: an on-screen A–Z/0–9 grid, a nine-key T9 pad whose pressed key opens a floating picker
 * layer, or the system soft keyboard. Every on-screen entry path rebuilds the shared inputBuffer
 * from the field's current text, adds or removes characters, and pushes the result back through
 * the field's setTextIfFits. Focus landing on the full, T9 or system switch buttons decides which
 * grid is visible and which inputMode is logged, and focusSearch keeps the switch row pointing at
 * the active keyboard. A text watcher forwards edits to the registered EditTextListener, logs the
 * first edit per keyboard mode and re-applies truncation, while a global-layout listener on the
 * activity content view detects the soft keyboard opening and logs where it was requested from.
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
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import com.bytedance.common.utility.StringUtils
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.resp.WordData
import com.alvabex.tv.plugin.commonui.IconStatus
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper
import com.alvabex.tv.plugin.library.common.ui.applyIconFilter
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.utility.spannable.SpannableTextBuilder
import com.alvabex.tv.plugin.library.common.widget.BaseSearchLayout
import com.alvabex.tv.plugin.library.common.widget.CommonButton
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
 * Implements SearchEditText.KeyPreImeListener so the field reports Back/Escape here before the
 * input method handles it; all child views are inflated and wired from the init block, so the
 * lateinit fields are assigned by the end of construction.
 */
class SearchKeyboardLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseSearchLayout(context, attrs, defStyleAttr), SearchEditText.KeyPreImeListener {

    private lateinit var mSearchContainerLayout: View
    lateinit var mSearchTextView: SearchEditText
    private lateinit var mKeyboardView: KeyboardView
    private lateinit var mT9KeyboardView: KeyboardView
    private lateinit var mT9Layer: T9LayerView
    private lateinit var mKeyboardAdapter: KeyboardAdapter
    private lateinit var mT9KeyboardAdapter: KeyboardAdapter
    lateinit var mSearchLine: View
    lateinit var mSearchImage: AppCompatImageView
    private lateinit var mDelete: CommonButton
    private lateinit var mClear: CommonButton
    private lateinit var mFullKeyboard: TvAutoScaleTextView
    private lateinit var mT9: TvAutoScaleTextView
    /**
     * True from showT9LayerAt until restoreLastFocus or dismissT9Layer; the layer's key handler
     * passes on every key while it is false.
     */
    private var t9LayerShown = false
    /**
     * The T9 key the picker layer currently covers; it is hidden while the layer shows and made
     * visible again on every show, restore and dismiss.
     */
    private var lastFocusedView: View? = null
    private lateinit var mSystemKeyboard: TvAutoScaleTextView
    /**
     * Set by the system-keyboard button so the next focus handled by applyFocusState keeps a text
     * input type instead of TYPE_NULL; that focus clears it again.
     */
    private var systemInputPending = false
    /**
     * Set when the system-keyboard button is clicked; reportSystemKeyboardShow logs "bottom" while
     * it is set, and the layout listener resets it after the first detected keyboard show.
     */
    private var systemKeyboardAtBottom = false
    /**
     * Edge latch for the layout listener, so one keyboard show produces one log event.
     */
    private var keyboardVisible = false
    /**
     * Tracks only the calls made through showSoftInput and hideSoftInput, not the input method's
     * real state.
     */
    private var inputMethodShown = false
    /**
     * Written on Back/Escape key down by onKeyPreIme2 with whether the soft keyboard looked open
     * at that moment.
     */
    var inputKeyboardShowWhenBackDown = false
    /**
     * Scratch buffer shared by all on-screen entry paths; each path clears it and reloads the
     * field text first, so nothing carries over between presses.
     */
    private val inputBuffer = StringBuilder()
    private var textChangeListener: EditTextListener? = null
    private var keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var keyboardLayoutContentView: View? = null
    private var focusChangeListener: KeyboardFocusChangeListener? = null
    /**
     * While true and both recommendation settings are on, onRequestFocusInDescendants refuses
     * focus; changed through setBlockKeyboardRequestFocus.
     */
    private var blockKeyboardRequestFocus = true

    /**
     * One of "full", "t9" or "system"; logged as keyboard_type on the first text change after
     * keyboardSwitchCount is reset.
     */
    private var inputMode = "full"
    /**
     * 0 means the current inputMode has not been logged yet; afterTextChanged raises it after
     * logging, and a blur only reassigns inputMode from the active switch button when it is
     * non-zero.
     */
    private var keyboardSwitchCount = 0
    /**
     * Backs canShowClear; onTextChanged decides when it turns true.
     */
    private var hasText = false
    /**
     * Recommended word from setWordData; while it is set and the field is empty, Enter and focus
     * changes on the field take the recommendation path instead of normal text entry.
     */
    private var selectedWord: WordData? = null
    /**
     * Hint restored on blur: the default two-colour prompt, or the recommended word once
     * setWordData has run.
     */
    private var hintText: SpannableStringBuilder? = null
    /**
     * 36 keys, the 26 letters followed by digits 1–9 and 0; a full-grid click index is used
     * directly as an index into this array.
     */
    private val letters = arrayOf(
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
        "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"
    )

    /**
     * Nine T9 labels; the pad click handler strips the newline and space to form the picker's
     * input string.
     */
    private val t9Labels = arrayOf(
        "0 1", "2\nABC", "3\nDEF", "4\nGHI", "5\nJKL", "6\nMNO", "7\nPQRS", "8\nTUV", "9\nWXYZ"
    )

    init {
        initViews()
    }

    /**
     * Focus entering the layout goes to a configurable key of the full grid unless the
     * recommendation block is active. requestFocus on a missing child yields null through the safe
     * call, and null or false falls back to the default ViewGroup search.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        if (PluginSettings.inst().mDefaultFocusWithSearchRecommend.enable() &&
            PluginSettings.inst().mRecommendSearchWordDefaultPosition.enable() &&
            blockKeyboardRequestFocus
        ) {
            // 默认不能聚焦到输入框，只能focus到推荐词
            return false
        }
        // Setting 1 picks grid child 14, setting 2 picks child 15, any other value picks the first
        // child.
        val defaultFocusedLetter = PluginSettings.inst().mDefaultFocusedLetter.get()
        val result = when (defaultFocusedLetter) {
            1 -> mKeyboardView.getChildAt(14)?.requestFocus()
            2 -> mKeyboardView.getChildAt(15)?.requestFocus()
            else -> mKeyboardView.getChildAt(0)?.requestFocus()
        }

        return if (result != null && result) {
            true
        } else {
            super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
        }
    }

    /**
     * Inflates search_layout_keyboard into this layout and installs every click, key and focus
     * listener; it runs once, from init.
     */
    fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.search_layout_keyboard, this, true)
        mSearchContainerLayout = findViewById(R.id.search_container)

        mKeyboardView = findViewById(R.id.keyboard)
        mKeyboardAdapter = KeyboardAdapter(letters)
        mKeyboardAdapter.currentIndex = 6
        mKeyboardAdapter.setKeySize(36f, 36f)
        mKeyboardView.setAdapter(mKeyboardAdapter)
        mT9KeyboardView = findViewById(R.id.common_t9_keyboard)
        mT9KeyboardAdapter = KeyboardAdapter(t9Labels)
        mT9KeyboardAdapter.currentIndex = 3
        mT9KeyboardAdapter.setKeySize(62f, 62f)
        mT9KeyboardAdapter.compact = true
        mT9KeyboardView.setAdapter(mT9KeyboardAdapter)

        mKeyboardView.setOnKeyClickListener(object : KeyboardView.KeyClickListener {
            override fun onKeyClick(index: Int, view: View) {
                // Rebuilds the buffer as current text plus the pressed key, e.g. text "AB" and
                // index 2 give "ABC", which is then offered to setTextIfFits.
                inputBuffer.clear()
                inputBuffer.append(mSearchTextView.text)
                inputBuffer.append(letters[index])
                // When setTextIfFits returns true the appended letter is removed from the buffer
                // again; the buffer is reloaded on the next press either way.
                if (mSearchTextView.setTextIfFits(inputBuffer)) {
                    inputBuffer.deleteCharAt(inputBuffer.length - 1)
                }
            }
        })

        // A focus gain reported by the T9 pad closes an open picker layer and unhides the key it
        // covered.
        mT9KeyboardView.setT9FocusChange(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    dismissT9Layer()
                }
            }
        })

        mT9KeyboardView.setOnKeyClickListener(object : KeyboardView.KeyClickListener {
            override fun onKeyClick(index: Int, view: View) {
                // 去掉符号占空格
                val items = mT9KeyboardAdapter.keys
                // Label of the pressed key, e.g. "7\nPQRS"; the index comes from the pad and has
                // to fall within the nine labels.
                val target = items[index]

                // 2\nABC 转为 2ABC
                val processedTarget = target.replace("\n", "").replace(" ", "")
                showT9LayerAt(view, processedTarget)
            }
        })

        val white90 = Color.parseColor("#e5ffffff")
        val white95 = Color.parseColor("#e6ffffff")
        val white50 = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_50)
        mSearchTextView = findViewById(R.id.et_search)
        mSearchLine = findViewById(R.id.search_line)
        mSearchImage = findViewById(R.id.et_image)

        // Up never leaves the field, and Left is consumed when the cursor is at position 0; both
        // blocked moves shake the container and hide the underline instead.
        mSearchTextView.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        ViewShakeHelper.shakeVertical(mSearchContainerLayout)
                        mSearchLine.visibility = View.INVISIBLE
                        return true
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (event.action == KeyEvent.ACTION_DOWN && mSearchTextView.selectionEnd == 0) {
                        ViewShakeHelper.shakeHorizontal(mSearchContainerLayout)
                        mSearchLine.visibility = View.INVISIBLE
                        return true
                    }
                }

                // With an empty field showing a recommended word as hint, Enter/Center is consumed
                // and reported through onScrollCancel instead of reaching the field.
                if ((event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && event.action == KeyEvent.ACTION_DOWN) {
                    if (focusChangeListener != null && selectedWord != null &&
                        TextUtils.isEmpty(mSearchTextView.text.toString())
                        && !TextUtils.isEmpty(mSearchTextView.hint)
                    ) {
                        focusChangeListener?.onScrollCancel()
                        return true
                    }
                }

                return false
            }
        })
        // Default hint built from alternating white50 and white95 spans; setWordData later
        // replaces hintText with the recommended word.
        hintText = SpannableTextBuilder.from("     输入 ").setForegroundColor(white50)
            .append("首字母").setForegroundColor(white95).append(" 或 ").setForegroundColor(white50)
            .append("全拼").setForegroundColor(white95).build()
        mSearchTextView.hint = hintText
        mSearchTextView.maxLines = 1
        // Tag 100 here, 101 on the system-keyboard button and "right" on the delete button are the
        // values requestChildFocus matches to record leaveView.
        mSearchTextView.tag = 100

        // Bold text follows focus. The normal branch runs when there is no recommended word, the
        // field has text, or no KeyboardFocusChangeListener is registered; otherwise the change is
        // handled by applyFocusState.
        mSearchTextView.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                mSearchTextView.paint.isFakeBoldText = hasFocus
                if (!(selectedWord != null && TextUtils.isEmpty(mSearchTextView.text.toString())) || focusChangeListener == null) {
                    mSearchTextView.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                    // Focus gain switches the logging mode to "system", resets the counter so the
                    // next edit logs it, asks for the soft keyboard and swaps in the focused
                    // background, icon and empty hint.
                    if (hasFocus) {
                        inputMode = "system"
                        keyboardSwitchCount = 0
                        showSoftInput()
                        mSearchContainerLayout.background =
                            AbsPluginApplication.getInst().resources.getDrawable(R.drawable.bg_normal_2)
                        mSearchImage.setImageResource(R.drawable.icon_search_search_focused)
                        mSearchTextView.hint = ""
                    } else {
                        // On blur the mode falls back to whichever switch button is activated, but
                        // only once the previous mode has been logged (count non-zero); with count
                        // 0 the pending mode is kept.
                        if (mFullKeyboard.isActivated && keyboardSwitchCount != 0) {
                            inputMode = "full"
                            keyboardSwitchCount = 0
                        }
                        if (mT9.isActivated && keyboardSwitchCount != 0) {
                            inputMode = "t9"
                            keyboardSwitchCount = 0
                        }
                        mSearchContainerLayout.setBackgroundResource(R.drawable.transparent_bg)
                        mSearchImage.setImageResource(R.drawable.icon_search_search)
                        mSearchLine.visibility = View.VISIBLE
                        mSearchTextView.hint = hintText
                        mSearchImage.isActivated = false
                    }
                } else {
                    applyFocusState(hasFocus)
                    return
                }
            }
        }
        mSearchTextView.setOnKeyPreImeCallback(this)

        mDelete = findViewById(R.id.btn_delete)
        applyIconFilter(
            mDelete.getIconView(),
            IconStatus.NORMAL,
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_font_black)
        )
        // Marks delete as a leave point for requestChildFocus.
        mDelete.tag = "right"
        mDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppLogCompat.onEventV3("click_search_left_panel", "button", "back")
                // Example: text "ABC" becomes "AB"; an empty field leaves the text unchanged.
                inputBuffer.clear()
                inputBuffer.append(mSearchTextView.text)
                if (inputBuffer.length > 0) {
                    inputBuffer.deleteCharAt(inputBuffer.length - 1)
                    // setTextIfFits is called with the shortened buffer and, when it returns true,
                    // setText applies the same buffer directly.
                    if (mSearchTextView.setTextIfFits(inputBuffer)) {
                        mSearchTextView.setText(inputBuffer)
                    }
                }
            }
        })
        // Focus moving onto or off the delete button hides a soft keyboard this layout requested,
        // as long as focus is still inside the layout; a gain also notifies onScrollEnd, and the
        // icon tint switches between FOCUSED and NORMAL.
        mDelete.onFocusChangeListener =
            View.OnFocusChangeListener { v, fl ->
                if (hasFocus() && inputMethodShown) {
                    this.hideSoftInput()
                }
                if (fl) {
                    focusChangeListener?.onScrollEnd()
                    applyIconFilter(
                        mDelete.getIconView(),
                        IconStatus.FOCUSED,
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.common_font_black
                        )
                    )
                } else {
                    applyIconFilter(
                        mDelete.getIconView(),
                        IconStatus.NORMAL,
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.common_font_black
                        )
                    )
                }
            }
        mClear = findViewById(R.id.btn_clear)
        applyIconFilter(
            mClear.getIconView(),
            IconStatus.NORMAL,
            ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.common_font_black)
        )
        mClear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppLogCompat.onEventV3("click_search_left_panel", "button", "empty")
                // Clearing goes through resetInput, the same path the base class can call.
                resetInput()
            }
        })
        // Same focus handling as the delete button: hide the soft keyboard, notify onScrollEnd on
        // gain and retint the icon.
        mClear.onFocusChangeListener =
            View.OnFocusChangeListener { v, fl ->
                if (hasFocus() && inputMethodShown) {
                    this.hideSoftInput()
                }
                if (fl) {
                    focusChangeListener?.onScrollEnd()
                    applyIconFilter(
                        mClear.getIconView(),
                        IconStatus.FOCUSED,
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.common_font_black
                        )
                    )
                } else {
                    applyIconFilter(
                        mClear.getIconView(),
                        IconStatus.NORMAL,
                        ContextCompat.getColor(
                            AbsPluginApplication.getInst(),
                            R.color.common_font_black
                        )
                    )
                }
            }

        ViewShakeHelper.setDirectionalKeyListener(mClear, false, false, true, false)

        mFullKeyboard = findViewById(R.id.full_keyboard)
        mFullKeyboard.setActivated(true)
        mFullKeyboard.setActivateBold(true)
        ViewShakeHelper.setDirectionalKeyListener(mFullKeyboard, false, true, true, false)
        mT9 = findViewById(R.id.btn_common_t9_keyboard)
        mT9.setActivateBold(true)
        mT9.onFocusChangeListener =
            View.OnFocusChangeListener { v, fl ->
                if (fl && mT9Layer.tag != v) {
                    dismissT9Layer()
                }
            }
        ViewShakeHelper.setDirectionalKeyListener(mT9, false, true, false, false)

        mSystemKeyboard = findViewById(R.id.system_keyboard)
        mSystemKeyboard.setActivateBold(true)
        ViewShakeHelper.setDirectionalKeyListener(mSystemKeyboard, false, true, false, false)
        mSystemKeyboard.tag = 101

        // Moves the cursor to the end of the text, marks the request as coming from the bottom
        // button and as a pending system input, then focuses the field and asks for the soft
        // keyboard; systemInputPending makes applyFocusState keep a text input type for this
        // focus.
        mSystemKeyboard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val textLength = mSearchTextView.text?.length ?: 0
                mSearchTextView.setSelection(textLength)
                systemKeyboardAtBottom = true
                systemInputPending = true
                mSearchTextView.hint = ""
                mSearchTextView.requestFocus()
                showSoftInput()
            }
        })

        // Focusing a switch button is enough to switch keyboards, no click needed: it sets
        // inputMode, resets the log counter, shows its grid, hides the other with INVISIBLE so the
        // layout keeps its size, and makes itself the only activated switch.
        mFullKeyboard.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    inputMode = "full"
                    keyboardSwitchCount = 0
                    UIUtils.setViewVisibility(mKeyboardView, View.VISIBLE)
                    UIUtils.setViewVisibility(mT9KeyboardView, View.INVISIBLE)

                    mT9.setActivated(false)
                    mSystemKeyboard.setActivated(false)
                    mFullKeyboard.setActivated(true)
                }
            }
        }
        mT9.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    inputMode = "t9"
                    keyboardSwitchCount = 0
                    UIUtils.setViewVisibility(mT9KeyboardView, View.VISIBLE)
                    UIUtils.setViewVisibility(mKeyboardView, View.INVISIBLE)

                    mFullKeyboard.setActivated(false)
                    mSystemKeyboard.setActivated(false)
                    mT9.setActivated(true)
                }
            }
        }
        // The system button only changes activation; grid visibility and inputMode stay as they
        // are until the field itself gains focus.
        mSystemKeyboard.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    mFullKeyboard.setActivated(false)
                    mT9.setActivated(false)
                    mSystemKeyboard.setActivated(true)
                }
            }
        }

        // initT9Layer creates mT9Layer, which showT9LayerAt and the dismiss paths use;
        // observeKeyboardLayout registers the soft-keyboard listener when an activity can be
        // resolved from the context.
        initT9Layer()
        observeKeyboardLayout()

        // All five buttons end initialisation with animation ignored and isActivated false.
        mClear.setIgnoreAni(true)
        mClear.isActivated = false
        mDelete.setIgnoreAni(true)
        mDelete.isActivated = false
        mFullKeyboard.setIgnoreAni(true)
        mFullKeyboard.isActivated = false
        mT9.setIgnoreAni(true)
        mT9.isActivated = false
        mSystemKeyboard.setIgnoreAni(true)
        mSystemKeyboard.isActivated = false
        // 设置圆角背景
        ViewBackgrounds.setTvBackground(
            mClear,
            makeCustomButtonSelector(
                VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal).toFloat(),
                CornerStyle.ALL,
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(), R.color.white_6
                ),

                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.transparent
                )
            )
        )
        // Delete gets the same rounded selector as clear, white_6 then transparent; the three
        // switch buttons below get transparent for both colours.
        ViewBackgrounds.setTvBackground(
            mDelete,
            makeCustomButtonSelector(
                VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal).toFloat(),
                CornerStyle.ALL,
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(), R.color.white_6
                ),

                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.transparent
                )
            )
        )
        ViewBackgrounds.setTvBackground(
            mFullKeyboard,
            makeCustomButtonSelector(
                VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal).toFloat(),
                CornerStyle.ALL,
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(), R.color.transparent
                ),

                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.transparent
                )
            )
        )
        ViewBackgrounds.setTvBackground(
            mT9,
            makeCustomButtonSelector(
                VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal).toFloat(), CornerStyle.ALL,
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(), R.color.transparent
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.transparent
                )
            )
        )
        ViewBackgrounds.setTvBackground(
            mSystemKeyboard,
            makeCustomButtonSelector(
                VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal).toFloat(), CornerStyle.ALL,
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(), R.color.transparent
                ),
                ContextCompat.getColor(
                    AbsPluginApplication.getInst(),
                    R.color.transparent
                )
            )
        )
    }

    /**
     * Creates the floating picker as a 94dp square child of this layout, hidden until
     * showT9LayerAt places it over a pressed T9 key. Its key handler moves focus between the
     * layer's cells, sends focus out to neighbouring controls at the edges, and on Enter appends
     * the focused cell's text.
     */
    private fun initT9Layer() {
        mT9Layer = T9LayerView(getContext())
        mT9Layer.setClipChildren(false)
        mT9Layer.setClipToPadding(false)
        // 默认隐藏，显示时动态设置位置
        addView(mT9Layer, VUIUtils.dp2px(94f), VUIUtils.dp2px(94f))
        mT9Layer.setOnDispatchKeyEvent(object : TvKeyEventRelativeLayout.KeyEventListener {
            override fun dispatch(event: KeyEvent?): Boolean {
                // Keys pass through untouched while the layer is hidden.
                if (t9LayerShown) {
                    when (event!!.keyCode) {
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            if (event.action == KeyEvent.ACTION_DOWN) {
                                // Down from the bottom cell of a bottom-row key (7, 8 or 9) leaves
                                // the pad for the T9 switch button and closes the layer.
                                if (mT9Layer.layerBottom.isFocused) {
                                    if (lastFocusedView?.id == R.id.text_view_7 ||
                                        lastFocusedView?.id == R.id.text_view_8 ||
                                        lastFocusedView?.id == R.id.text_view_9
                                    ) {
                                        // 从底部，向下 7/8/9 子页
                                        mT9.requestFocus()
                                        dismissT9Layer()
                                        return true
                                    }

                                }
                                // When the bottom cell is not focusable, Down from the centre
                                // closes the layer and focus moves to whatever lies below the
                                // centre cell.
                                if (!mT9Layer.layerBottom.isFocusable) {
                                    if (mT9Layer.layerCenter.isFocused) {
                                        dismissT9Layer()
                                        // 从正中向下找焦点
                                        val view = mT9Layer.layerCenter.focusSearch(FOCUS_DOWN)
                                        view?.requestFocus()
                                        return true
                                    }
                                }
                                return false
                            }
                            return false
                        }

                        KeyEvent.KEYCODE_DPAD_UP -> {
                            // Up from the left or right cell goes to the top cell, on both key
                            // down and key up.
                            if (mT9Layer.layerLeft.isFocused) {
                                mT9Layer.layerTop.requestFocus()
                                return true
                            } else if (mT9Layer.layerRight.isFocused) {
                                mT9Layer.layerTop.requestFocus()
                                return true
                            } else if (mT9Layer.layerTop.isFocused) {
                                if (event.action == KeyEvent.ACTION_DOWN) {
                                    // Top-row keys route Up from the top cell out of the pad: keys
                                    // 1 and 2 to clear, key 3 to delete, closing the layer.
                                    if (lastFocusedView?.id == R.id.text_view_1
                                        || lastFocusedView?.id == R.id.text_view_2
                                    ) {
                                        mClear.requestFocus()
                                        dismissT9Layer()
                                        return true
                                    } else if (lastFocusedView?.id == R.id.text_view_3) {
                                        mDelete.requestFocus()
                                        dismissT9Layer()
                                        return true
                                    }
                                }
                                return false
                            } else {
                                return false
                            }
                        }

                        // Right from the top or bottom cell goes to the right cell, on both key
                        // down and key up.
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            if (mT9Layer.layerTop.isFocused) {
                                mT9Layer.layerRight.requestFocus()
                                return true
                            }
                            if (mT9Layer.layerBottom.isFocused) {
                                mT9Layer.layerRight.requestFocus()
                                return true
                            }
                            return false
                        }

                        // Left only acts on key down: top and bottom go to the left cell; from the
                        // left cell of keys 2, 3, 5, 6, 8 and 9 focus jumps to the pad key one
                        // column to the left, e.g. key 6 to key 5.
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            if (event.action == KeyEvent.ACTION_DOWN) {
                                if (mT9Layer.layerTop.isFocused) {
                                    mT9Layer.layerLeft.requestFocus()
                                    return true
                                } else if (mT9Layer.layerBottom.isFocused) {
                                    mT9Layer.layerLeft.requestFocus()
                                    return true
                                }
                                else if (mT9Layer.centerLeft.isFocused) {
                                    // For the centerLeft cell, and for the left cell of keys 4 and
                                    // 7, a directional listener is installed on that cell and the
                                    // event is not consumed.
                                    ViewShakeHelper.setDirectionalKeyListener(mT9Layer.centerLeft, false, false, true, false)
                                }
                                else if (mT9Layer.layerLeft.isFocused) {
                                    if (lastFocusedView?.id == R.id.text_view_4 || lastFocusedView?.id == R.id.text_view_7) {
                                        ViewShakeHelper.setDirectionalKeyListener(mT9Layer.layerLeft, false, false, true, false)
                                    }
                                    else if (lastFocusedView?.id == R.id.text_view_2) {
                                        // 向左，聚焦到1的按钮
                                        val textView1 = mT9KeyboardView.findViewById<TvAutoScaleTextView>(R.id.text_view_1)
                                        textView1.requestFocus()
                                        return true
                                    }
                                    else if (lastFocusedView?.id == R.id.text_view_3) {
                                        val textView2 = mT9KeyboardView.findViewById<TvAutoScaleTextView>(R.id.text_view_2)
                                        textView2.requestFocus()
                                        return true
                                    }
                                    else if (lastFocusedView?.id == R.id.text_view_5) {
                                        // 4键
                                        val textView4 = mT9KeyboardView.findViewById<TvAutoScaleTextView>(R.id.text_view_4)
                                        textView4.requestFocus()
                                        return true
                                    }
                                    else if (lastFocusedView?.id == R.id.text_view_6) {
                                        // 5键
                                        val textView5 = mT9KeyboardView.findViewById<TvAutoScaleTextView>(R.id.text_view_5)
                                        textView5.requestFocus()
                                        return true
                                    }
                                    else if (lastFocusedView?.id == R.id.text_view_8) {
                                        // 7键
                                        val textView7 = mT9KeyboardView.findViewById<TvAutoScaleTextView>(R.id.text_view_7)
                                        textView7.requestFocus()
                                        return true
                                    }
                                    else if (lastFocusedView?.id == R.id.text_view_9) {
                                        // 8键
                                        val textView8 = mT9KeyboardView.findViewById<TvAutoScaleTextView>(R.id.text_view_8)
                                        textView8.requestFocus()
                                        return true
                                    }
                                }
                                return false
                            }
                            return false
                        }

                        // Back/Escape down is swallowed so the layer closes on key up, with focus
                        // returned to the covered key.
                        KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                            if (event.action == KeyEvent.ACTION_DOWN) {
                                return true
                            } else if (event.action == KeyEvent.ACTION_UP) {
                                restoreLastFocus()
                                return true
                            }
                            return false
                        }

                        // Commits on key up: the field text plus the focused cell's text, e.g.
                        // "BE" plus "F" gives "BEF", goes to setTextIfFits, then focus returns to
                        // the pressed key and the layer closes.
                        KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                            //输入字母
                            if (event.action == KeyEvent.ACTION_UP) {
                                inputBuffer.clear()
                                inputBuffer.append(mSearchTextView.text)
                                if (mT9Layer.layerCenter.isFocused) {
                                    inputBuffer.append(mT9Layer.layerCenter.text)
                                }
                                if (mT9Layer.layerLeft.isFocused) {
                                    inputBuffer.append(mT9Layer.layerLeft.text)
                                }
                                if (mT9Layer.layerTop.isFocused) {
                                    inputBuffer.append(mT9Layer.layerTop.text)
                                }
                                if (mT9Layer.layerRight.isFocused) {
                                    inputBuffer.append(mT9Layer.layerRight.text)
                                }
                                if (mT9Layer.layerBottom.isFocused) {
                                    inputBuffer.append(mT9Layer.layerBottom.text)
                                }
                                if (mT9Layer.centerLeft.isFocused) {
                                    inputBuffer.append(mT9Layer.centerLeft.text)
                                }
                                if (mT9Layer.centerRight.isFocused) {
                                    inputBuffer.append(mT9Layer.centerRight.text)
                                }
                                // As with the full grid, a true result drops the appended
                                // character from the buffer.
                                if (mSearchTextView.setTextIfFits(inputBuffer)) {
                                    inputBuffer.deleteCharAt(inputBuffer.length - 1)
                                }
                                restoreLastFocus() // 恢复焦点
                                return true
                            }
                            return false
                        }

                        else -> return false
                    }
                }
                return false
            }

        })

        // Starts hidden, matching t9LayerShown false.
        mT9Layer.visibility = INVISIBLE

    }

    /**
     * Order matters: the previously covered key is made visible before lastFocusedView is
     * replaced, the layer is placed and shown before focusKeyForInput moves focus into it, and
     * only then is the pressed key hidden so the layer visually takes its place.
     */
    private fun showT9LayerAt(view: View, label: String) {
        mT9Layer.setInputAndRefreshLayout(label)
        // The tag stores the key view the layer was opened from.
        mT9Layer.tag = view
        if (lastFocusedView != null) {
            lastFocusedView!!.visibility = View.VISIBLE
        }
        lastFocusedView = view
        updateT9LayerPosition(view)
        mT9Layer.visibility = View.VISIBLE
        // bringToFront is called on this layout itself, not on the layer.
        bringToFront()

        t9LayerShown = true
        mT9Layer.setInputAndRefreshVisibility(label)
        mT9Layer.focusKeyForInput(label)

        view.visibility = View.INVISIBLE
        mT9Layer.clipChildren = false

        // Keys in the right column (3, 6, 9) tag the right cell "right", so requestChildFocus
        // records it as leaveView when it takes focus; other keys clear the tag.
        if (lastFocusedView?.id == R.id.text_view_3 ||
            lastFocusedView?.id == R.id.text_view_6 ||
            lastFocusedView?.id == R.id.text_view_9
        ) {
            mT9Layer.layerRight.tag = "right"
        }
        else {
            mT9Layer.layerRight.tag = null
        }
    }

    /**
     * Used when the user finishes with the picker: unhides the covered key, returns focus to it
     * only if the layer was still visible, then hides the layer.
     */
    fun restoreLastFocus() {
        if (lastFocusedView != null) {
            lastFocusedView!!.visibility = View.VISIBLE
        }
        if (mT9Layer.visibility == VISIBLE) {
            lastFocusedView?.requestFocus()
        }
        mT9Layer.visibility = INVISIBLE
        t9LayerShown = false
    }

    /**
     * Hides the layer and unhides the covered key without moving focus, for paths where focus has
     * already gone or is about to go elsewhere.
     */
    private fun dismissT9Layer() {
        if (lastFocusedView != null) {
            lastFocusedView!!.visibility = View.VISIBLE
        }
        mT9Layer.visibility = INVISIBLE
        t9LayerShown = false
    }

    fun isT9LayerVisible(): Boolean {
        return mT9Layer.visibility == VISIBLE
    }

    // 让九宫格浮层的中心对准被按下的键
    private fun updateT9LayerPosition(view: View) {
        val layoutParams = mT9Layer.layoutParams
        // Copying the current params keeps the layer's 94dp width and height.
        val p = RelativeLayout.LayoutParams(layoutParams)

        // Key centre in this layout's coordinates is pad offset plus key offset plus half the 62dp
        // key; subtracting half the 94dp layer centres the layer on it, padding is removed because
        // margins start inside it, and 5dp shifts it down. Example at 1px per dp with no padding:
        // pad left 100 and key left 62 give centre 193 and left margin 146, so the layer spans
        // 146–240.
        val left = mT9KeyboardView.left + view.left + VUIUtils.dp2px(62f) / 2
        val top = mT9KeyboardView.top + view.top + VUIUtils.dp2px(62f) / 2
        p.setMargins(
            left - VUIUtils.dp2px(94f) / 2 - paddingLeft,
            top - VUIUtils.dp2px(94f) / 2 - paddingTop + VUIUtils.dp2px(5f),
            0,
            0
        )
        mT9Layer.layoutParams = p
    }

    /**
     * Clears the field by offering an empty buffer to setTextIfFits; an already empty field is
     * left untouched, so no text change fires.
     */
    override fun resetInput() {
        inputBuffer.clear()
        inputBuffer.append(mSearchTextView.text)
        if (inputBuffer.length > 0) {
            inputBuffer.delete(0, inputBuffer.length)
            mSearchTextView.setTextIfFits(inputBuffer)
        }
    }

    /**
     * Clear is the left control and delete the right one; deleteView and clearView expose the same
     * two buttons.
     */
    override val leftView: CommonButton get() {
        return mClear
    }

    override val rightView: CommonButton get() {
        return mDelete
    }

    override val deleteView: View get() {
        return mDelete
    }

    override val clearView: View get() {
        return mClear
    }

    override val searchTextView: SearchEditText get() {
        return mSearchTextView
    }

    /**
     * Treats any gap between the decor view's height and the bottom of the visible display frame
     * as an open soft keyboard, e.g. height 1080 with frame bottom 680 reports open; returns false
     * when no activity, window or decor view is available.
     */
    fun isKeyboardOpen(): Boolean {
        val activity = VUIUtils.getActivity(context) ?: return false
        val window = activity.window ?: return false
        val decorView = window.decorView ?: return false
        val screenHeight = decorView.height
        val r = Rect()
        decorView.getWindowVisibleDisplayFrame(r)
        return screenHeight - r.bottom != 0
    }

    /**
     * The flag is set before the request and stays set even if the call throws, since the
     * exception is swallowed.
     */
    private fun showSoftInput() {
        try {
            inputMethodShown = true
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(mSearchTextView, 0)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Clears the flag and returns the input manager's own result for hiding from the field's
     * window.
     */
    fun hideSoftInput(): Boolean {
        inputMethodShown = false
        val mgr: InputMethodManager = mSearchTextView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return mgr.hideSoftInputFromWindow(mSearchTextView.windowToken, 0)
    }

    /**
     * position is "bottom" when the show followed a click on the system-keyboard button, otherwise
     * "top".
     */
    private fun reportSystemKeyboardShow() {
        AppLogCompat.onEventV3(
            "system_keyboard_show",
            "position",
            if (systemKeyboardAtBottom) "bottom" else "top"
        )
    }

    /**
     * Registers once per instance, from initViews; the listener and view are kept so attach and
     * detach can remove and re-add it. Does nothing if the context resolves to no activity or
     * content view.
     */
    private fun observeKeyboardLayout() {
        val activity = VUIUtils.getActivity(context) ?: return
        val window = activity.window ?: return
        val decorView = window.decorView ?: return
        val contentView = decorView.findViewById<View>(android.R.id.content) ?: return
        val listener = object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Logs only on the closed-to-open transition, then clears systemKeyboardAtBottom
                // so later shows log "top" until the button is clicked again.
                if (isKeyboardOpen()) {
                    if (!keyboardVisible) {
                        keyboardVisible = true
                        reportSystemKeyboardShow()
                        systemKeyboardAtBottom = false
                    }
                } else {
                    keyboardVisible = false
                }
            }
        }
        keyboardLayoutListener = listener
        keyboardLayoutContentView = contentView
        contentView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Remove before add so re-attaching never registers the listener twice, including the first
     * attach after registration in initViews.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val listener = keyboardLayoutListener ?: return
        val observer = keyboardLayoutContentView?.viewTreeObserver ?: return
        observer.removeOnGlobalLayoutListener(listener)
        observer.addOnGlobalLayoutListener(listener)
    }

    /**
     * Unregisters before the base detach so the content view stops calling back into a detached
     * layout.
     */
    override fun onDetachedFromWindow() {
        val listener = keyboardLayoutListener
        if (listener != null) {
            keyboardLayoutContentView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }
        super.onDetachedFromWindow()
    }

    /**
     * Stores the listener and adds a TextWatcher that forwards each before, on and after callback
     * to whatever listener is stored when it fires.
     */
    override fun setOnTextChangerListener(listener: EditTextListener) {
        this.textChangeListener = listener
        mSearchTextView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                this@SearchKeyboardLayout.textChangeListener?.beforeTextChanged(
                    s,
                    start,
                    count,
                    after
                )
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // hasText becomes true only when non-empty text arrives while the field has focus,
                // stays true for further non-empty text, and drops to false whenever the text
                // becomes empty.
                hasText = s.isNotEmpty() && (hasText || mSearchTextView.isFocused)
                this@SearchKeyboardLayout.textChangeListener?.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable) {
                // Logs the current inputMode once per mode: the field is focused or a grid switch
                // is activated, inputMode is non-empty and the counter is 0; incrementing the
                // counter suppresses further logs until a mode switch resets it.
                if ((mSearchTextView.hasFocus() || (mT9.isActivated && !mSearchTextView.hasFocus()) || (mFullKeyboard.isActivated && !mSearchTextView.hasFocus())) && !StringUtils.isEmpty(
                        inputMode
                    ) && keyboardSwitchCount == 0
                ) {
                    AppLogCompat.onEventV3("click_search_keyboard", "keyboard_type", inputMode)
                    keyboardSwitchCount++
                }
                // If truncateToFit changes the text, the shortened text is set and the cursor
                // clamped to its length, e.g. cursor 12 with 10 kept characters moves to 10, and
                // the outer listener's afterTextChanged is skipped for this pass.
                val filteredText = mSearchTextView.truncateToFit(mSearchTextView.text) ?: ""
                val ss = mSearchTextView.selectionEnd
                if (!TextUtils.equals(
                        filteredText,
                        mSearchTextView.text
                    )
                ) {
                    mSearchTextView.setTextIfFits(filteredText)
                    if (ss > filteredText.length) {
                        mSearchTextView.setSelection(filteredText.length)
                    } else {
                        mSearchTextView.setSelection(ss)
                    }
                    return
                }
                this@SearchKeyboardLayout.textChangeListener?.afterTextChanged(s)
            }
        })
    }

    /**
     * Records on Back/Escape down, before the input method handles the key, whether the soft
     * keyboard looked open, using the isKeyboardOpen heuristic.
     */
    override fun onKeyPreIme2(keyCode: Int, event: KeyEvent?) {
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)
            && event != null && event!!.action == KeyEvent.ACTION_DOWN
        ) {
            inputKeyboardShowWhenBackDown = isKeyboardOpen()
        }
    }

    /**
     * Returns true exactly when the field is empty.
     */
    override fun isSearching(): Boolean {
        return TextUtils.isEmpty(mSearchTextView.text)
    }

    /**
     * Focus landing on a view tagged "right", 100 or 101 (delete, the field, the system button, or
     * the picker's right cell for keys 3, 6 and 9) is stored in leaveView before normal focus
     * handling.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        if (focused != null && (focused.tag == "right" || focused.tag == 100 || focused.tag == 101)) {
            leaveView = focused
        }
        super.requestChildFocus(child, focused)
    }

    /**
     * When the default search lands anywhere on the switch row, focus goes to the activated full
     * or T9 button instead; if neither is activated the default result stands.
     */
    override fun focusSearch(focused: View, direction: Int): View? {
        var search = super.focusSearch(focused, direction)
        // 焦点落到键盘切换这一排时，改为当前激活的键盘按钮
        if (search === mFullKeyboard || search === mSystemKeyboard || search === mT9) {
            if (mFullKeyboard.isActivated) {
                search = mFullKeyboard
            } else if (mT9.isActivated) {
                search = mT9
            }
        }
        return search
    }

    override fun canShowClear(): Boolean {
        return hasText
    }

    /**
     * Ignores null data and empty words; otherwise keeps the word, shows it as the hint and sends
     * one trending-show and one trending-words-show event at position "0".
     */
    override fun setWordData(data: WordData?) {
        if (data == null) {
            return
        }
        if (!TextUtils.isEmpty(data.word)) {
            this.selectedWord = data
            hintText = SpannableTextBuilder.from(data.word).build()
            mSearchTextView.hint = hintText
            TrendingShowEvent().put("words_num", "1").put("query", data.word)
                .put("words_source", "search_bar_inner").send()
            TrendingWordsShowEvent().put("group_id", data.id).put("words_content", data.word)
                .put("words_source", "search_bar_inner")
                .put("words_position", "0").send()
        }
    }

    override fun setOnEditTextFocusChangeListener(listener: KeyboardFocusChangeListener?) {
        this.focusChangeListener = listener
    }

    /**
     * Recommendation-mode focus handling. On gain, the field gets TYPE_NULL unless the system
     * button requested input, the pending flag is cleared, inputMode becomes "system" and
     * onScrollStart is sent; no soft keyboard is requested here. On loss, the text input type,
     * hint, background and icon are restored and inputMode falls back to the active switch once
     * the previous mode has been logged.
     */
    private fun applyFocusState(hasFocus: Boolean) {
        if (hasFocus) {
            if (!systemInputPending) {
                mSearchTextView.inputType = InputType.TYPE_NULL
            }
            systemInputPending = false
            inputMode = "system"
            keyboardSwitchCount = 0
            mSearchContainerLayout.background = AbsPluginApplication.getInst().resources
                .getDrawable(R.drawable.bg_normal_2)
            mSearchImage.setImageResource(R.drawable.icon_search_search_focused)
            focusChangeListener?.onScrollStart()
            return
        }
        mSearchTextView.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        if (mFullKeyboard.isActivated && keyboardSwitchCount != 0) {
            inputMode = "full"
            keyboardSwitchCount = 0
        }
        if (mT9.isActivated && keyboardSwitchCount != 0) {
            inputMode = "t9"
            keyboardSwitchCount = 0
        }
        mSearchTextView.hint = hintText
        mSearchContainerLayout.setBackgroundResource(R.drawable.transparent_bg)
        mSearchImage.setImageResource(R.drawable.icon_search_search)
        mSearchLine.visibility = View.VISIBLE
        mSearchImage.isActivated = false
    }

    override fun setBlockKeyboardRequestFocus(block: Boolean) {
        blockKeyboardRequestFocus = block
    }

    override fun hasFocusInput(): Boolean {
        return false
    }
}
