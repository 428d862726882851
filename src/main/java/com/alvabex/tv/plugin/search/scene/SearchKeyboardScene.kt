/*
 * Hosts the search text keyboard inside a parent SearchScene and turns each edit into suggestion
 * requests, Lynx events and logs through the shared SearchRepository state and the parent's view
 * model. onCreateView builds an empty root or inflates a layout. onViewCreated resets the
 * repository query state, binds listeners (capturing the parent scene and creating or finding the
 * keyboard), then notifies the parent. KeyboardKeyListener decides where DPAD_RIGHT sends focus:
 * the hot word list or the result page. It also keeps back and escape inside the keyboard. The
 * scroll callbacks repeat the text-change path for an outer word held in wordData.
 */
package com.alvabex.tv.plugin.search.scene

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.bytedance.scene.group.UserVisibleHintGroupScene
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat
import com.alvabex.hostcommon.proxy.utils.DebugUtils
import com.alvabex.hostcommon.proxy.utils.FrescoUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.resp.WordData
import com.alvabex.tv.plugin.library.common.widget.BaseSearchLayout
import com.alvabex.tv.plugin.library.common.widget.EditTextListener
import com.alvabex.tv.plugin.library.common.widget.KeyboardFocusChangeListener
import com.alvabex.tv.plugin.library.common.widget.viewpager.PageContainer
import com.alvabex.tv.plugin.search.constant.SearchStatus
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.presentation.view.SearchJSKeyboardLayout
import com.alvabex.tv.plugin.search.presentation.view.SearchKeyboardLayout
import com.alvabex.tv.plugin.search.util.LynxSearchPreloader
import com.alvabex.tv.plugin.search.util.SearchInputTracker
import com.alvabex.tv.plugin.service.auth.AuthService
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.utils.ChannelUtils
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout
import com.ss.android.common.applog.AppLog
import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as a page container and keyboard focus listener; all state below is per instance, while
 * query and session state live in the SearchRepository singleton.
 */
class SearchKeyboardScene() : UserVisibleHintGroupScene(), PageContainer, KeyboardFocusChangeListener {

    private lateinit var mRootView: LinearLayout
    /**
     * Assigned in bindKeyboardListeners only when the parent scene is a SearchScene; every later
     * access assumes that assignment happened.
     */
    private lateinit var mParentScene: SearchScene
    /**
     * Stays null until setupKeyboard, and in the optimized branch remains null if the activity is
     * gone, making the later safe calls do nothing.
     */
    var keyboard: BaseSearchLayout? = null
        private set
    /**
     * Refreshed on every non-empty text change and on a scroll start that issues a suggestion
     * request.
     */
    var lastQueryTime = 0L
        private set
    /**
     * Read when listeners are bound, so it must be set through setWordData before the view is
     * created to get the focus and layout listeners.
     */
    private var wordData: WordData? = null
    /**
     * When true, the next text change starts a new suggestion session; set back to true on reset
     * and whenever DPAD_RIGHT moves focus out of the keyboard.
     */
    private var firstQuery = true
    /**
     * Both settings flags are read once at construction and fixed for this instance.
     */
    private val keyboardOptEnabled = PluginSettings.inst().mSearchKeyboardOpt.enable()
    private val t9Enabled = PluginSettings.inst().mT9Keyboard.enable()
    /**
     * Logged as is_first and cleared after the first logged jump to suggestions.
     */
    private var focusMoved = true
    /**
     * Makes the FirstEnterText event fire once per scene instance.
     */
    private var firstText = true

    /**
     * The optimized branch returns an empty 330dp wide horizontal row that setupKeyboard fills
     * later; the other branch inflates a layout holding both keyboard variants.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): ViewGroup {
        if (keyboardOptEnabled) {
            mRootView = LinearLayout(activity)
            mRootView.layoutParams = ViewGroup.LayoutParams(VUIUtils.dp2px(330f), ViewGroup.LayoutParams.MATCH_PARENT)
            val color = ContextCompat.getColor(AbsPluginApplication.getInst(), R.color.white_6)
            mRootView.background = ColorDrawable(color)
            mRootView.orientation = LinearLayout.HORIZONTAL
        } else {
            mRootView =
                inflater.inflate(R.layout.search_scene_keyboard, container, false)!! as LinearLayout
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset runs before binding so the first edit after showing the scene sees firstQuery true
        // and opens a fresh session.
        resetSearchState()
        bindKeyboardListeners()
        mParentScene.onQueryChanged("SearchKeyBoardScene")
    }

    /**
     * Clears the shared query, session id and searched flag that other search code reads from
     * SearchRepository.
     */
    private fun resetSearchState() {
        SearchRepository.rawQuery = ""
        SearchRepository.sugSessionId = ""
        SearchRepository.hasSearched = false
        firstQuery = true
    }

    private fun setupKeyboard() {
        if (keyboardOptEnabled) {
            val isJs = ChannelUtils.isJiangsu()
            // The JS keyboard is chosen for the Jiangsu channel or when the T9 setting is on; the
            // same rule picks the view id in the inflated branch.
            keyboard = if (isJs || t9Enabled) {
                activity?.let { SearchJSKeyboardLayout(it) }
            } else {
                activity?.let { SearchKeyboardLayout(it) }
            }
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            keyboard?.clipChildren = false
            keyboard?.clipToPadding = false
            // With FOCUS_BEFORE_DESCENDANTS the keyboard group itself takes focus before any child
            // when requestFocus is called.
            keyboard?.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
            keyboard?.setPadding(VUIUtils.dp2px(40f), VUIUtils.dp2px(50f), 0, 0)
            keyboard?.tag = "keyboard"
            keyboard?.visibility = View.VISIBLE
            keyboard?.let { mRootView.addView(it, params) }
            // Requested after addView so the view is attached when focus is asked for.
            keyboard?.requestFocus()
        } else {
            keyboard = if (ChannelUtils.isJiangsu() || t9Enabled) {
                // The non-null assertion throws if the inflated layout lacks the chosen id.
                findViewById<BaseSearchLayout>(R.id.search_key_bord_js_layout)!!
            } else {
                findViewById<BaseSearchLayout>(R.id.search_key_bord_layout)!!
            }
            keyboard?.tag = "keyboard"
            keyboard?.visibility = View.VISIBLE
            keyboard?.requestFocus()
            keyboard?.clipChildren = false
        }
    }

    /**
     * The parent scene must be captured before the text listener runs, since every edit calls into
     * mParentScene.
     */
    private fun bindKeyboardListeners() {
        if (parentScene is SearchScene) {
            mParentScene = parentScene as SearchScene
        }
        setupKeyboard()
        keyboard?.setOnDispatchKeyEvent(KeyboardKeyListener(keyboard!!, this))
        keyboard?.setOnTextChangerListener(object : EditTextListener.EmptyTextListener() {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)
                // First edit of a session: history starts empty and the session id is the server
                // device id followed by the current millis, e.g. id 123 and time 5000 give
                // "1235000".
                if (firstQuery) {
                    SearchRepository.historyJsonArray = JSONArray()
                    SearchRepository.sugSessionId =
                        AppLog.getServerDeviceId() + System.currentTimeMillis()
                    firstQuery = false
                }
                // Only non-empty text is appended to history, while the raw_query event below is
                // sent for every change, empty included.
                if (editable.isNotEmpty()) {
                    val queryObj = JSONObject().apply {
                        put("query", editable)
                        put("time", System.currentTimeMillis())
                    }
                    SearchRepository.historyJsonArray.put(queryObj)
                }
                val rootJson = JSONObject().apply {
                    put("raw_query", editable.toString())
                    put("time", System.currentTimeMillis())
                }
                mParentScene.dispatchLynxEvent("onRawQueryChanged", rootJson)
                // Passes the new text together with the repository's current rawQuery, which this
                // listener only resets when text becomes empty.
                SearchInputTracker.recordTextChange(
                    editable.toString(),
                    SearchRepository.rawQuery
                )
                // Empty text drops a pending suggestion request, returns results to idle, reloads
                // hot words only when the hot list has no items, and shows the hot view;
                // onScrollEnd repeats this sequence.
                if (editable.isEmpty()) {
                    FrescoUtils.clearMemoryCaches()
                    SearchRepository.cancelSugRequest()
                    SearchRepository.rawQuery = ""
                    mParentScene.searchViewModel.totalCount.value = SearchStatus.IDLE
                    mParentScene.searchViewModel.suggestions.value = null
                    mParentScene.searchViewModel.synthesisContent.value = null
                    if (mParentScene.hotView.isAdapterEmpty) {
                        mParentScene.searchViewModel.loadHotWords(mParentScene.getRecentWatchTime())
                        mParentScene.searchViewModel.loadHotWordsList()
                    }
                    mParentScene.hotView.showContent()
                    reportResultPageState(0)
                } else {
                    lastQueryTime = System.currentTimeMillis()
                    // The third argument is true unless canShowClear returns false, so a null
                    // keyboard counts as true.
                    mParentScene.searchViewModel.searchSuggestions(
                        editable.toString(),
                        RefreshType.refreshOrdinal,
                        keyboard?.canShowClear() != false,
                        mParentScene.getRecentWatchTime()
                    )
                    PluginServiceLocator.obtainService(AuthService::class.java).clearToken(
                        editable.toString()
                    )
                    reportResultPageState(1)
                    if (firstText) {
                        AppLogCompat.onEventV3(
                            "search_key_event",
                            "scene", "FirstEnterText",
                            "is_lynx", LynxSearchPreloader.lynxPreloaded.toString(),
                            "text", editable.toString()
                        )
                        firstText = false
                    }
                }
            }
        })
        // Both listeners are attached only when wordData exists at bind time; setting it later
        // does not add them.
        if (wordData != null) {
            keyboard?.setOnEditTextFocusChangeListener(this)
            keyboard?.viewTreeObserver?.addOnGlobalLayoutListener(
                KeyboardLayoutListener(
                    wordData!!,
                    this
                )
            )
        }
    }

    /**
     * False when the parent is not a SearchScene; true when its Lynx scene is active or its result
     * scene is the autoplay type.
     */
    private fun isAutoplayResultPage(): Boolean {
        return (parentScene as? SearchScene)?.isLynxSceneActive == true ||
            (parentScene as? SearchScene)?.resultScene is SearchAutoplayResultScene
    }

    /**
     * Acts only for a Lynx result scene and only when the state changes, so repeated calls with
     * the same value (0 for cleared text, 1 for searching) send no duplicate event.
     */
    private fun reportResultPageState(i: Int) {
        if (mParentScene.resultScene is LynxSearchResultScene && (mParentScene.resultScene as LynxSearchResultScene).getPageState() != i) {
            (mParentScene.resultScene as LynxSearchResultScene).setResultPageState(i)
            val state = JSONObject().apply {
                put("state", i)
                put("search_source", (mParentScene.resultScene as LynxSearchResultScene).getSearchSource())
            }
            mParentScene.dispatchLynxEvent("onResultPageStateChanged", state)
        }
    }

    /**
     * Consumes a back key-up once when the standard keyboard is closed but flagged as shown at
     * back-down, clearing the flag so the next back passes through.
     */
    fun handleKeyEvent(event: KeyEvent?): Boolean {
        if (event?.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (keyboard is SearchKeyboardLayout) {
                if (!(keyboard as SearchKeyboardLayout).isKeyboardOpen()) {
                    if ((keyboard as SearchKeyboardLayout).inputKeyboardShowWhenBackDown) {
                        (keyboard as SearchKeyboardLayout).inputKeyboardShowWhenBackDown = false
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * A null keyboard reports false.
     */
    fun isKeyboardFocused() = keyboard?.isSearching() == true

    override fun getContainer() = mRootView

    override fun hasPage(page: Int) = true

    fun setRootDescendantFocusability(focusable: Int) {
        mRootView.descendantFocusability = focusable
    }

    // Moves focus out of the keyboard on DPAD_RIGHT, handles back/escape inside the keyboard
    // and lets test channels close the activity.
    private class KeyboardKeyListener(
        private val keyboard: BaseSearchLayout,
        private val scene: SearchKeyboardScene
    ) : TvKeyEventRelativeLayout.KeyEventListener {

        /**
         * Returning true consumes the event; false lets the keyboard handle it normally.
         */
        override fun dispatch(event: KeyEvent): Boolean {
            // Logging only: the focused view's tag and text decide isSearching, and an event is
            // logged just when that holds on DPAD_RIGHT.
            if (event.action == KeyEvent.ACTION_DOWN && PluginSettings.inst().mLynxSearchOperationLog.enable()) {
                val tag = scene.activity?.currentFocus?.tag
                val isSearching = tag in listOf(101, "right") && keyboard.searchTextView.text.isNotEmpty() ||
                    tag == 100 && (keyboard.searchTextView.text.isNotEmpty() || !scene.wordData?.word.isNullOrEmpty())
                val jumpToSug = isSearching && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                if (jumpToSug) {
                    val list = scene.mParentScene.searchViewModel.currentKeyWords.value as String?
                    AppLogCompat.onEventV3(
                        "search_key_event",
                        "scene", "SearchKeyBoardScene",
                        "tag", tag?.toString(),
                        "key_code", event.keyCode.toString(),
                        "is_lynx", LynxSearchPreloader.lynxPreloaded.toString(),
                        "jump_to_sug", jumpToSug.toString(),
                        "text", keyboard.searchTextView.text.toString(),
                        "outer_word", scene.wordData?.word,
                        "suggest_word", list,
                        "is_first", scene.focusMoved.toString(),
                    )
                    scene.focusMoved = false
                }
            }
            // Tags 100, 101 and "right" mark focus positions from which DPAD_RIGHT may leave the
            // keyboard.
            if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                val isAllowFucos = listOf(100, 101, "right").contains(scene.activity?.currentFocus?.tag)
                val isSug = scene.activity?.currentFocus?.tag == 100
                // While hot words or suggestions load, right is blocked from those positions,
                // except that on tag 100 with the cursor before the end it moves the cursor, e.g.
                // text "abc" with selectionEnd 1.
                if (scene.mParentScene.hotView.isLoading() ||
                    (isAllowFucos && SearchRepository.sugLoading)
                ) {
                    if (isSug && keyboard.searchTextView.text.isNotEmpty() && keyboard.searchTextView.selectionEnd < keyboard.searchTextView.text.length) {
                        return false
                    }
                    if (isAllowFucos) {
                        return true
                    }
                }
                // Goes to hot words when the hot view is visible, or when there is neither text
                // nor an outer word, provided the hot list already has children.
                if (isAllowFucos) {
                    if ((keyboard.searchTextView.text.isEmpty() && scene.wordData == null || scene.mParentScene.hotView.visibility == View.VISIBLE) &&
                        scene.getParentScene() is SearchScene &&
                        scene.mParentScene.hotView.mHotRecyclerView.childCount > 0
                    ) {
                        if (scene.keyboard is SearchKeyboardLayout) {
                            (scene.keyboard as SearchKeyboardLayout).restoreLastFocus()
                        }
                        val hot = (scene.getParentScene() as SearchScene).hotView.mHotRecyclerView
                        // Clamps the hot list focus position to at least 1, so 0 or -1 becomes 1.
                        if (hot.currentFocusPosition <= 0) {
                            hot.currentFocusPosition = 1
                        }
                        hot.requestFocus()
                        // Leaving the keyboard marks a search done and makes the next edit start a
                        // new session.
                        scene.firstQuery = true
                        SearchRepository.hasSearched = true
                        return true
                    }
                }
                // Goes to the result page from the "right" position, or from tag 100 when the
                // autoplay result page is shown.
                if (scene.activity?.currentFocus?.tag == "right" || scene.isAutoplayResultPage() && scene.activity?.currentFocus?.tag == 100) {
                    // The only case that stays put is focus on an allowed tag with the hot view
                    // visible but empty; it still consumes the key.
                    if (!isAllowFucos || scene.mParentScene.hotView.visibility != View.VISIBLE || !scene.mParentScene.hotView.isAdapterEmpty) {
                        if (scene.keyboard is SearchKeyboardLayout) {
                            (scene.keyboard as SearchKeyboardLayout).restoreLastFocus()
                        }
                        // Autoplay results jump straight to page 1 without animation; otherwise
                        // the current page takes focus.
                        if (scene.isAutoplayResultPage()) {
                            (scene.getParentScene() as SearchScene).containerViewPager.moveToPage(1, false)
                        } else {
                            (scene.getParentScene() as SearchScene).containerViewPager.focusCurrentPage()
                        }
                        scene.firstQuery = true
                        SearchRepository.hasSearched = true
                    } else {
                        scene.firstQuery = true
                        SearchRepository.hasSearched = true
                        return true
                    }
                    return true
                }
            }
            // Back or escape is passed on when the left, right or delete view has focus;
            // otherwise, with non-empty text and focus off the input, it is consumed.
            if (event.action == KeyEvent.ACTION_DOWN && (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                if (keyboard.leftView.hasFocus() || keyboard.rightView.hasFocus() ||
                    keyboard.deleteView?.hasFocus() == true
                ) {
                    return false
                } else if (keyboard.searchTextView.text.isNotEmpty()) {
                    if (!keyboard.rightView.hasFocus() && !keyboard.hasFocusInput()) {
                        if (scene.keyboard is SearchKeyboardLayout) {
                            // A standard keyboard with its T9 layer showing consumes back without
                            // moving focus, leaving the layer to the keyboard's own handling.
                            if (!(scene.keyboard as SearchKeyboardLayout).isT9LayerVisible()) {
                                keyboard.leftView.requestFocus()
                                return true
                            }
                        }
                        if (scene.keyboard is SearchJSKeyboardLayout) {
                            (scene.keyboard as SearchJSKeyboardLayout).deleteView?.requestFocus()
                        }
                        return true
                    }
                }
            }
            // On test channels the X button closes the activity.
            if (DebugUtils.isTestChannel() && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                scene.activity?.finish()
                return true
            }
            return false
        }
    }

    /**
     * Runs once: removes itself on the first global layout, then hands the word to the keyboard
     * once it has been laid out.
     */
    private class KeyboardLayoutListener(
        private val wordData: WordData,
        private val scene: SearchKeyboardScene
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            scene.keyboard?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            scene.keyboard?.setWordData(wordData)
        }
    }

    /**
     * A null word differs from an empty rawQuery, so without wordData a scroll start requests
     * suggestions for the empty string.
     */
    override fun onScrollStart() {
        if (SearchRepository.rawQuery != wordData?.word) {
            lastQueryTime = System.currentTimeMillis()
            mParentScene.searchViewModel.searchSuggestions(
                wordData?.word ?: "",
                RefreshType.refreshOrdinal,
                keyboard?.canShowClear() != false,
                mParentScene.getRecentWatchTime(),
                true
            )
            PluginServiceLocator.obtainService(AuthService::class.java).clearToken(
                wordData?.word ?: ""
            )
            reportResultPageState(1)
        }
    }

    /**
     * Acts only when an outer word exists, the text is empty and the hot view is hidden; then it
     * clears results like an emptied text field.
     */
    override fun onScrollEnd() {
        if (wordData == null) return
        val text = keyboard?.searchTextView?.text?.toString()
        if (TextUtils.isEmpty(text)) {
            if (mParentScene.hotView.visibility == View.VISIBLE) {
                return
            }
            FrescoUtils.clearMemoryCaches()
            SearchRepository.cancelSugRequest()
            SearchRepository.rawQuery = ""
            mParentScene.searchViewModel.totalCount.value = SearchStatus.IDLE
            mParentScene.searchViewModel.suggestions.value = null
            mParentScene.searchViewModel.synthesisContent.value = null
            if (mParentScene.hotView.isAdapterEmpty) {
                mParentScene.searchViewModel.loadHotWords(mParentScene.getRecentWatchTime())
                mParentScene.searchViewModel.loadHotWordsList()
            }
            mParentScene.hotView.showContent()
            reportResultPageState(0)
        }
    }

    override fun onScrollCancel() {
        mParentScene.applyTopSearchWord()
    }

    /**
     * Only stores the value; listener binding reads it once in bindKeyboardListeners.
     */
    fun setWordData(word: WordData?) {
        wordData = word
    }
}
