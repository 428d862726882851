/*
 * A TV debug screen for finding and changing settings held by SettingsRegistry. Text typed on an
 * on-screen keyboard fills a list with search matches, and an empty field shows a history of
 * picked entries instead. Picking a row swaps the list for a result panel that shows the key and
 * value and focuses one of two input fields, chosen by a toggle. OK writes the value, saves
 * history and calls XGBoeProxyHelper.restart after a delay; the batch button only writes; the
 * clean button resets the registry and clears saved history before restarting. Key listeners move
 * D-pad focus between the keyboard, the list and the result panel.
 */
package com.alvabex.tv.plugin.mine.functions

import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.hostcommon.proxy.utils.ToastUtils
import com.alvabex.hostcommon.proxy.utils.XGBoeProxyHelper
import com.alvabex.storage.sp.item.BaseItem
import com.alvabex.storage.sp.item.StringItem
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.widget.CommonButton
import com.alvabex.tv.plugin.library.common.widget.CommonKeyboardLayout
import com.alvabex.tv.plugin.mine.adapter.DebugSettingsAdapter
import com.alvabex.tv.plugin.mine.eyeprotection.SettingsRegistry
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCustomButtonSelector
import com.alvabex.tv.plugin.ui.makeSpecifyBgBorderSelector
import com.alvabex.tv.plugin.widget.ShadowRelativeLayout
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView
import com.alvabex.tv.plugin.widget.recyclerview.TvLinearLayoutManager
import com.alvabex.utility.GlobalHandler

// Settings页面
class SettingsFragment(category: String) : MineCategoryScene(category) {
    /**
     * These five lateinit views are assigned only in onCreateView, and every other method reads
     * them, so none of those methods may run before it.
     */
    private lateinit var mRootView: TvKeyEventRelativeLayout
    private lateinit var mKeyboardView: CommonKeyboardLayout
    private lateinit var mResultView: TvKeyEventRelativeLayout
    private lateinit var mSugRecycler: CommonRecyclerView
    private lateinit var mRightTitle: TextView

    private var mOkButton: ShadowRelativeLayout? = null
    private var mOkBatchButton: ShadowRelativeLayout? = null
    private var mResetButton: ShadowRelativeLayout? = null
    /**
     * Holds whichever of mSystemInput or mCustomInput is active. The OK and batch buttons read the
     * value from it, and the reset button clears it.
     */
    private var mCurrentInput: EditText? = null
    private var mCustomInput: EditText? = null
    private var mSystemInput: AppCompatEditText? = null
    private var mResultKey: TextView? = null
    private var mResultValue: TextView? = null
    private var mCleanButton: CommonButton? = null

    private var mAdapter: DebugSettingsAdapter? = null
    private var mEditView: EditText? = null
    /**
     * Starts false, so the custom input is active at first. It is flipped only by the switch
     * button, and only while the result panel is visible.
     */
    private var mUseSystemInput: Boolean = false
    private var mKeyListener: View.OnKeyListener? = null

    /**
     * Filled once from SettingsRegistry.getItemDescs() and passed to the adapter with every list
     * update, both for search results and for history.
     */
    private val mSettingsMap = mutableMapOf<String, String>()
    private val mSettingsItems = mutableListOf<BaseItem<*>>()
    /**
     * This is a var because initSuggestions replaces it with a mutable copy of the stored history.
     * The newest entry sits at index 0.
     */
    private var mHistoryItems = mutableListOf<StringItem>()
    /**
     * addHistory trims the list down to 9 entries before it inserts, so adding through it never
     * grows the list past 10.
     */
    private val mMaxHistory = 10

    /**
     * The order matters: initSuggestions needs mSugRecycler and mRightTitle, and bindResultViews
     * must run before bindListeners. Otherwise the button fields are still null and their
     * safe-call listener setup is silently skipped.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, bundle: Bundle?): View {
        mRootView = inflater.inflate(R.layout.mine_scene_debug_settings, container, false) as TvKeyEventRelativeLayout
        mKeyboardView = mRootView.findViewById(R.id.mine_settings_keyboard)
        mResultView = mRootView.findViewById(R.id.mine_settings_result)
        mSugRecycler = mRootView.findViewById(R.id.mine_settings_sug)
        mRightTitle = mRootView.findViewById(R.id.mine_settings_title)
        mKeyboardView.setFocusView(0)
        initSuggestions()
        bindResultViews()
        bindListeners()
        return mRootView
    }

    private fun bindResultViews() {
        mOkButton = mResultView.findViewById(R.id.btn_ok)
        mOkBatchButton = mResultView.findViewById(R.id.btn_ok_batch)
        mResetButton = mResultView.findViewById(R.id.btn_reset_value)
        mResultKey = mResultView.findViewById(R.id.result_settings_key)
        mResultValue = mResultView.findViewById(R.id.result_settings_value)
        mCleanButton = mRootView.findViewById(R.id.btn_clean_settings)
        // mUseSystemInput is still false here, so mCurrentInput starts as the custom input.
        mCurrentInput = bindInputViews(mResultView)

        // All four buttons get the same selector background with a 20dp radius.
        mCleanButton?.let { ViewBackgrounds.setTvBackground(it, makeCustomButtonSelector(VUIUtils.dp2px(20f).toFloat())) }
        mOkBatchButton?.let { ViewBackgrounds.setTvBackground(it, makeCustomButtonSelector(VUIUtils.dp2px(20f).toFloat())) }
        mOkButton?.let { ViewBackgrounds.setTvBackground(it, makeCustomButtonSelector(VUIUtils.dp2px(20f).toFloat())) }
        mResetButton?.let { ViewBackgrounds.setTvBackground(it, makeCustomButtonSelector(VUIUtils.dp2px(20f).toFloat())) }
    }

    private fun bindInputViews(view: View): EditText? {
        mSystemInput = view.findViewById(R.id.result_settings_system_input)
        mCustomInput = view.findViewById(R.id.result_settings_custom_input)
        mSystemInput?.background = makeSpecifyBgBorderSelector(VUIUtils.dp2px(2f).toFloat())
        mCustomInput?.background = makeSpecifyBgBorderSelector(VUIUtils.dp2px(2f).toFloat())
        // Visibility and focusability are not changed here; only applyInputMode toggles them, so
        // the starting state comes from the layout.
        return if (mUseSystemInput) mSystemInput else mCustomInput
    }

    private fun initSuggestions() {
        loadSettings()
        // toMutableList makes a new list, so edits to mHistoryItems reach the registry only
        // through saveSettingsHistory.
        mHistoryItems = SettingsRegistry.settingsHistory.toMutableList()

        // set layout manager
        val layoutManager = TvLinearLayoutManager(activity, TvLinearLayoutManager.VERTICAL, false)
        layoutManager.setFocusCenter(true)
        mSugRecycler.layoutManager = layoutManager

        // set adapter
        mAdapter = activity?.let { DebugSettingsAdapter(it) }
        mSugRecycler.adapter = mAdapter

        // set recycler data
        mAdapter?.updateData(mHistoryItems, mSettingsMap)
        // For example, 3 stored entries give the title "历史记录：3条".
        mRightTitle.text = StringBuilder("历史记录：")
            .append(mHistoryItems.size).append("条")
    }

    private fun bindListeners() {
        mKeyboardView.setOnKeyEventListener(object : TvKeyEventRelativeLayout.KeyEventListener {
            override fun dispatch(event: KeyEvent?): Boolean {
                // If Right is pressed while the focused view is tagged "right" and the list is
                // empty, focus is requested again on the current view and the event is consumed.
                // This keeps focus from leaving for an empty list.
                if (event != null && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT &&
                    event.action == KeyEvent.ACTION_DOWN && activity?.currentFocus?.tag == "right" &&
                    mAdapter != null && mAdapter!!.itemCount == 0) {
                        activity?.currentFocus?.requestFocus()
                        return true
                }
                return false
            }
        })

        // 编辑框展示联想列表， 清空编辑框展示历史列表
        mEditView = mKeyboardView.editView
        mEditView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // ignore
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // ignore
            }

            // Every edit shows the list panel first, so typing after a pick hides the result
            // panel. For example, typing "ab" and then deleting both letters ends in an empty-text
            // call, which clears the result and shows history again.
            override fun afterTextChanged(s: Editable?) {
                showSuggestionPanel()
                var result: List<BaseItem<*>>
                val stringBuild = StringBuilder()
                if (s != null && s.isNotEmpty()) {
                    result = SettingsRegistry.searchItems(s)
                    mAdapter?.updateData(result, mSettingsMap)
                    stringBuild.append("搜索结果：").append(result.size).append("条")
                    mRightTitle.text = stringBuild
                } else {
                    clearResult()
                    mAdapter?.updateData(mHistoryItems, mSettingsMap)
                    stringBuild.append("历史记录：").append(mHistoryItems.size).append("条")
                    mRightTitle.text = stringBuild
                }
            }
        })

        // Only key-down events are consumed. Right jumps to whichever panel is visible, Down goes
        // to the keyboard's clear button, and all other keys fall through.
        mEditView?.setOnKeyListener { _, _, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    getVisibleView().requestFocus()
                    return@setOnKeyListener true
                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mKeyboardView.clearBtn?.requestFocus()
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }

        // This acts only on a key-down of Enter or D-pad center while the result panel is visible.
        // It always returns false, so the button's own handling still runs. setSelectedEditView
        // points keyboard input at the newly active field.
        mKeyboardView.switchSystemBtn?.setOnKeyListener { _, keyCode, event ->
            if (mResultView.visibility == View.VISIBLE) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        mUseSystemInput = !mUseSystemInput
                        mCurrentInput = applyInputMode(mUseSystemInput)
                        mKeyboardView.setSelectedEditView(mCurrentInput)
                    }
                }
            }
            return@setOnKeyListener false
        }

        // 选中历史或联想项
        mSugRecycler.setOnItemListener(object : CommonRecyclerView.IOnItemListener.Stub() {
            // The key and value are read from the row's text views, so the displayed text is
            // exactly what fills the result panel and history.
            override fun onItemClick(parent: RecyclerView, itemView: View, position: Int) {
                showResultPanel()
                mRightTitle.text = "当前Settings结果："
                val item = parent.findViewHolderForAdapterPosition(position) as DebugSettingsAdapter.DebugSettingsViewHolder
                val key = item.nameView.text.toString()
                val value = (parent.findViewHolderForAdapterPosition(position) as DebugSettingsAdapter.DebugSettingsViewHolder).valueView.text.toString()
                mResultKey?.text = key
                mResultValue?.text = value

                mKeyboardView.setSelectedEditView(mCurrentInput)
                mCurrentInput?.requestFocus()
                // addHistory skips keys already present, so picking an entry again does not move
                // it to the top.
                addHistory(key, value)
            }
        })

        // 确定按钮
        mOkButton?.setOnClickListener {
            val value = mCurrentInput?.text.toString()
            val key = mResultKey?.text.toString()
            // The history entry is updated before applySetting, because applySetting saves
            // mHistoryItems on success and the saved history must carry the new value.
            replaceHistoryEntry(key, value)
            applySetting(key, value)
        }

        // 批量
        mOkBatchButton?.setOnClickListener {
            val value = mCurrentInput?.text.toString()
            val key = mResultKey?.text.toString()
            replaceHistoryEntry(key, value)
            // Unlike OK, this neither saves history nor restarts. The history is persisted later,
            // by onDestroy or a successful OK.
            if (SettingsRegistry.updateSetting(key, value)) { // 只更新数据，不重启
                ToastUtils.showCenterToast(activity, "settings变更成功，可点击「清空」后，继续变更settings")
            } else {
                ToastUtils.showCenterToast(activity, R.string.settings_update_fail)
            }
        }

        // 清空value
        mResetButton?.setOnClickListener { mCurrentInput?.setText("") }

        // 还原设置
        mCleanButton?.setOnClickListener {
            // This resets the registry, shows the toast, then clears the stored history. The
            // in-memory mHistoryItems is left as it is.
            SettingsRegistry.reset()
            ToastUtils.showCenterToast(activity, R.string.settings_clean)
            SettingsRegistry.saveSettingsHistory(null) // 清空历史记录

            // The restart waits 2 s so the "cleaned" toast shows. As above, the activity is
            // captured before posting.
            val hostActivity = activity
            GlobalHandler.getMainHandler().postDelayed( object : Runnable {
                override fun run() {
                    hostActivity?.let { XGBoeProxyHelper.restart(it) }
                }
            }, 2000)
        }

        // 返回键将焦点移回键盘的清空按钮
        mResultView.setOnDispatchKeyEvent(object : TvKeyEventRelativeLayout.KeyEventListener {
            // On a key-down of Back or Escape, focus moves to the keyboard's clear button and the
            // event is consumed. The matching key-up and all other keys return false.
            override fun dispatch(event: KeyEvent): Boolean {
                return if (event.keyCode == KeyEvent.KEYCODE_ESCAPE || event.keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        mKeyboardView.clearBtn?.requestFocus()
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
        })

        // Both input fields share this listener. Down moves focus to the OK button. Left calls
        // setFocusView(27) on the keyboard and then focuses it.
        mKeyListener = View.OnKeyListener {_, _, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mOkButton?.requestFocus()
                      return@OnKeyListener true
                } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                      mKeyboardView.setFocusView(27)
                      mKeyboardView.requestFocus()
                      return@OnKeyListener true
                }
            }
            return@OnKeyListener false
        }
        mSystemInput?.setOnKeyListener(mKeyListener)
        mCustomInput?.setOnKeyListener(mKeyListener)
    }

    /**
     * Exactly one of the two inputs ends up focusable, clickable, enabled and visible. The other
     * is disabled and set to GONE, and the method returns the active one.
     */
    private fun applyInputMode(useSystemInput: Boolean): EditText? {
        if (useSystemInput) {
            setViewFocusable(mSystemInput, true)
            UIUtils.setViewVisibility(mSystemInput, View.VISIBLE)
            setViewFocusable(mCustomInput, false)
            UIUtils.setViewVisibility(mCustomInput, View.GONE)
            return mSystemInput
        } else {
            setViewFocusable(mCustomInput, true)
            UIUtils.setViewVisibility(mCustomInput, View.VISIBLE)
            setViewFocusable(mSystemInput, false)
            UIUtils.setViewVisibility(mSystemInput, View.GONE)
            return mCustomInput
        }
    }

    /**
     * All four flags change together, so a disabled field can be reached neither by D-pad nor by
     * touch.
     */
    private fun setViewFocusable(view: View?, enable: Boolean) {
        view?.isFocusable = enable
        view?.isClickable = enable
        view?.isFocusableInTouchMode = enable
        view?.isEnabled = enable
    }

    private fun loadSettings() {
        mSettingsMap.putAll(SettingsRegistry.getItemDescs())
        mSettingsItems.addAll(SettingsRegistry.getItems())
    }

    /**
     * setSelectedEditView(null) leaves the keyboard with no target field until a row is picked
     * again.
     */
    private fun clearResult() {
        mResultKey?.text = ""
        mResultValue?.text = ""
        mCurrentInput?.setText("")
        mKeyboardView.setSelectedEditView(null)
    }

    /**
     * Used by the edit field's Right key, so focus always lands on the panel currently shown.
     */
    private fun getVisibleView(): View {
        return if (mSugRecycler.visibility == View.VISIBLE) mSugRecycler else mResultView
    }

    /**
     * This is the mirror of showSuggestionPanel. The list becomes INVISIBLE rather than GONE, and
     * blocking its descendants keeps D-pad focus off hidden rows.
     */
    private fun showResultPanel() {
        UIUtils.setViewVisibility(mResultView, View.VISIBLE)
        UIUtils.setViewVisibility(mSugRecycler, View.INVISIBLE)
        mSugRecycler.setFocusable(false)
        mSugRecycler.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
        mCurrentInput?.setFocusable(true)
    }

    private fun showSuggestionPanel() {
        UIUtils.setViewVisibility(mResultView, View.INVISIBLE)
        UIUtils.setViewVisibility(mSugRecycler, View.VISIBLE)
        // Resetting to position 0 makes each new set of results start focus at the top row.
        mSugRecycler.currentFocusPosition = 0
        mSugRecycler.setFocusable(true)
        mSugRecycler.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS)
        mCurrentInput?.setFocusable(false)
    }

    /**
     * On success, history is saved, a toast shows, and the restart runs after 1.5 s. On failure
     * only a toast shows. With no activity the value is still written, but no history is saved and
     * no restart happens.
     */
    private fun applySetting(key: String, value: String) {
        val isSuccess = SettingsRegistry.updateSetting(key, value)
        if (activity != null) {
            if (!isSuccess) {
                ToastUtils.showCenterToast(activity, R.string.settings_update_fail)
            } else {
                SettingsRegistry.saveSettingsHistory(mHistoryItems)
                ToastUtils.showCenterToast(activity, R.string.settings_update_success)
                // The restart is delayed by 1.5 s so the success toast is visible first.
                // The activity is captured before posting, so a later detach does not matter.
                val hostActivity = activity
                GlobalHandler.getMainHandler().postDelayed(object : Runnable {
                    override fun run() {
                        hostActivity?.let { XGBoeProxyHelper.restart(it) }
                    }
                }, 1500)
            }
        }
    }

    /**
     * Null or empty keys and values are ignored. A key already in history is also ignored, even if
     * its value differs. With 10 entries, the last is removed, leaving 9, and the new item goes to
     * index 0, giving 10 again.
     */
    public fun addHistory(key: String?, value: String?) {
        if (key == null || value == null || key.isEmpty() || value.isEmpty()) {
            return
        }
        val item = StringItem(key, value, false, 0)
        if (mHistoryItems.any {item -> item.key == key}) {
            return
        }
        while (mHistoryItems.size >= mMaxHistory) {
            mHistoryItems.removeAt(mHistoryItems.size - 1)
        }
        mHistoryItems.add(0, item)
    }

    /**
     * Only the first entry with a matching key is replaced, and it keeps its position. Because
     * forEachIndexed is inline, return exits the whole function right after the change, before
     * iteration continues. A key not in history leaves the list unchanged.
     */
    private fun replaceHistoryEntry( key: String, value: String) {
        mHistoryItems.forEachIndexed{ index, item ->
            if (item.key == key) {
                mHistoryItems.removeAt(index)
                mHistoryItems.add(index, StringItem(key, value, false, 0))
                return
            }
        }
    }

    override fun onDestroy() {
        // History is persisted on every destroy, so entries picked or edited without a successful
        // OK are kept too.
        SettingsRegistry.saveSettingsHistory(mHistoryItems)
        super.onDestroy()
    }
}
