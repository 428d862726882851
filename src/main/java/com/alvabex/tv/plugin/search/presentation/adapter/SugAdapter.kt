/*
 * Drives the search suggestion list, a flat list of SuggestWord rows whose type field picks the
 * layout and the styling. replaceWords and clear reset the list together with the impression
 * record and the section boundary, while appendWords only adds rows at the end. Binding a word row
 * styles it by its type, records where a later title row starts so that positions can be turned
 * into word indexes within each section, and logs at most one impression per position. The caller
 * owns the selection through setSelectedPosition, which drives the activated state,
 * getSelectedWord and the default argument of toWordIndex.
 */
package com.alvabex.tv.plugin.search.presentation.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.app.AbsPluginApplication
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.model.resp.WordData
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout
import com.alvabex.tv.plugin.library.common.widget.UIButton
import com.alvabex.tv.plugin.library.common.widget.recyclerview.ScrollLoadAdapter
import com.alvabex.tv.plugin.search.data.SearchRepository
import com.alvabex.tv.plugin.search.data.SuggestWord
import com.alvabex.tv.plugin.search.event.TrendingWordsFocusEvent
import com.alvabex.tv.plugin.search.event.TrendingWordsShowEvent
import com.alvabex.tv.plugin.search.util.SearchInputTracker
import com.alvabex.tv.plugin.ui.VUIUtils
import com.alvabex.tv.plugin.ui.makeCommonButtonSelector

/**
 * Item types: 106 title, 107 sug word, 108 trending word, 109 divider, 110 empty hint.
 */
class SugAdapter(private val context: Context) : ScrollLoadAdapter<RecyclerView.ViewHolder>() {

    /**
     * Not range-checked when set. Readers either check the range or only compare against it.
     */
    private var selectedPosition = 0

    private var queryWord: WordData? = null

    private var words = mutableListOf<SuggestWord>()

    /**
     * Positions that have already logged an impression, so that rebinding while scrolling logs
     * nothing new. Appended rows take fresh positions, so appendWords keeps this map as it is.
     */
    private val reportedPositions = HashMap<Int, Boolean>(10)

    /**
     * Int.MAX_VALUE means no title row after position 0 has been bound yet, so toWordIndex removes
     * only the leading title row.
     */
    private var sectionOffset = Int.MAX_VALUE

    /**
     * The whole row is the focus and click target. The inner button loses its background and input
     * handling, so the row's selector is what shows focus.
     */
    class WordHolder(itemView: ButtonFrameLayout) : RecyclerView.ViewHolder(itemView) {
        private val wordView: UIButton = itemView.findViewById(R.id.search_sug_word)

        init {
            ViewBackgrounds.setTvBackground(
                itemView,
                makeCommonButtonSelector(
                    ContextCompat.getColor(
                        AbsPluginApplication.getInst(),
                        R.color.transparent
                    )
                )
            )

            wordView.background = null
            wordView.isFocusable = false
            wordView.isClickable = false
            wordView.isFocusableInTouchMode = false
        }

        fun getWordView() = wordView
    }

    /**
     * Only holds the divider view, and nothing is bound to it.
     */
    class DividerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val divider: View = itemView
    }

    fun getSelectedPosition() = selectedPosition

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun setQueryWord(word: WordData?) {
        queryWord = word
    }

    fun clear() {
        words.clear()
        reportedPositions.clear()
        sectionOffset = Int.MAX_VALUE
        notifyDataSetChanged()
    }

    /**
     * Keeps the caller's list object itself, so a later appendWords also adds to that list.
     */
    fun replaceWords(sugWordsList: MutableList<SuggestWord>) {
        reportedPositions.clear()
        sectionOffset = Int.MAX_VALUE
        words = sugWordsList
        notifyDataSetChanged()
    }

    /**
     * With 5 rows and 3 new ones, this reports an insertion of 3 rows starting at position 5, so
     * the existing rows are not rebound.
     */
    fun appendWords(data: MutableList<SuggestWord>) {
        val size = words.size
        words.addAll(data)
        notifyItemRangeInserted(size, data.size)
    }

    /**
     * An index at or past the end gives an empty keyword, while a negative index is not checked.
     */
    fun getKeyWordAt(i: Int): String {
        return if (i < words.size) words[i].keyword else ""
    }

    override fun getItemViewType(position: Int): Int {
        return words[position].type
    }

    /**
     * Only types 107 and 108 have a source, so titles, dividers and empty hints never log an
     * impression. A position is marked as reported even when the setting turns sending off, so it
     * will not log later in this list.
     */
    private fun reportImpression(type: Int, position: Int) {
        val source = when (type) {
            107 -> "sug"
            108 -> "trending_list"
            else -> ""
        }

        if (!TextUtils.isEmpty(source)) {
            if (reportedPositions[position] == true) {
                return
            }

            if (PluginSettings.inst().mEnableSearchSugEvent.enable()) {
                val row: TrendingWordsShowEvent = TrendingWordsShowEvent()
                    .put("search_type", "guess_you_want")
                    .put("group_id", words[position].source)
                    .put("impr_id", SearchRepository.lastSearchText)
                    .put("search_position", "general")
                    .put("raw_query", SearchRepository.rawQuery)
                    .put("words_content", words[position].keyword)
                    .put("words_position", toWordIndex(position).toString())
                    .put("words_source", source)

                // The session id is attached only while there is a raw query.
                if (!TextUtils.isEmpty(SearchRepository.rawQuery)) {
                    row.put("sug_session_id", SearchRepository.sugSessionId)
                }

                row.send()
            }

            reportedPositions[position] = true
        }
    }

    /**
     * The tracker is told about every click, including those with an empty source. The focus event
     * goes out for 107 and 108 rows without the settings check that impressions use.
     */
    fun reportClick(position: Int) {
        val type = getItemViewType(position)
        val source = when (type) {
            107 -> "sug"
            108 -> "trending_list"
            else -> ""
        }
        SearchInputTracker.report(source)
        if (!TextUtils.isEmpty(source)) {
            TrendingWordsFocusEvent()
                .put("search_type", "guess_you_want")
                .put("group_id", words[position].source)
                .put("impr_id", SearchRepository.lastSearchText)
                .put("raw_query", SearchRepository.rawQuery)
                .put("words_content", words[position].keyword)
                .put("words_position", toWordIndex(position).toString())
                .put("words_source", source)
                .send()
        }
    }

    private fun bindItem(holder: RecyclerView.ViewHolder, position: Int, type: Int) {

        // Divider holders return here, although onBindViewHolder already skips type 109 rows.
        val wordHolder = holder as? WordHolder ?: return
        val itemView = wordHolder.itemView
        val params = itemView.layoutParams as RecyclerView.LayoutParams

        when (words[position].type) {
            106 -> {
                // A title row at 0 opens the first section, and a title bound at any later
                // position marks where the second section starts.
                if (position != 0) {
                    sectionOffset = position
                }
                wordHolder.getWordView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                wordHolder.getWordView().setTextColor(context.resources.getColor(R.color.sug_title_color))
                params.topMargin = VUIUtils.dp2px(23f)
                params.bottomMargin = VUIUtils.dp2px(11f)
                setItemInteractive(wordHolder.itemView, false)
            }
            107, 108 -> {
                wordHolder.getWordView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                wordHolder.getWordView()
                    .setTextColor(context.resources.getColorStateList(R.color.selector_text_focused_90_70))
                params.topMargin = VUIUtils.dp2px(5.5f)
                // The last row gets a 10dp bottom margin instead of 5.5dp to leave space below the
                // list.
                params.bottomMargin =
                    VUIUtils.dp2px(if (position == words.size - 1) 10f else 5.5f)
                setItemInteractive(wordHolder.itemView, true)
                // The activated state is set only when binding, so after setSelectedPosition the
                // affected rows must be rebound to show the change.
                wordHolder.itemView.isActivated = position == selectedPosition
            }
            110 -> {
                wordHolder.getWordView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                wordHolder.getWordView().setTextColor(context.resources.getColor(R.color.sug_empty_color))
                params.topMargin = VUIUtils.dp2px(23f)
                params.bottomMargin = VUIUtils.dp2px(11f)
                setItemInteractive(wordHolder.itemView, false)
            }
        }
        // Assigning the params back is what applies the margin changes above.
        wordHolder.itemView.layoutParams = params
        val keyword = words[position].keyword
        wordHolder.getWordView().text = keyword
        // Runs on every bind; reportImpression itself drops repeats.
        reportImpression(type, position)
    }

    /**
     * @param interactive true: 可以交互；false: 不可以交互
     */
    private fun setItemInteractive(view: View, interactive: Boolean) {
        view.isClickable = interactive
        view.isFocusable = interactive
        view.isEnabled = interactive
    }

    fun getSelectedWord(): SuggestWord? {
        if (selectedPosition >= 0 && selectedPosition < words.size) {
            return words[selectedPosition]
        }
        return null
    }

    /**
     * 把元素所在的index转换为一段sug词或者一段热词中的index
     */
    fun toWordIndex(i: Int = selectedPosition): Int {
        var position = i
        if (position > sectionOffset) {
            position -= sectionOffset
        }
        return position - 1
    }

    /**
     * 根据关键词，得到点击这个关键词的来源
     */
    fun getSource(keyWord: String): String {
        // Only the first row whose keyword matches counts, and no match gives an empty source.
        var index = -1
        var word: SuggestWord? = null
        for ((i, suggestWord) in words.withIndex()) {
            if (keyWord == suggestWord.keyword) {
                index = i
                word = suggestWord
                break
            }
        }

        if (word == null) {
            return ""
        }

        return when (word.type) {
            107 -> {
                // The first word row after the leading title counts as typed input when it equals
                // the raw query. It is reported as coming from the search bar when it also equals
                // the current query word.
                if (index == 1 && keyWord == SearchRepository.rawQuery) {
                    if (keyWord == queryWord?.word) "search_bar_inner" else "input"
                } else "sug"
            }
            108 -> "trending_list"
            else -> ""
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        // Only dividers use their own layout. Titles, words and empty hints all share the word
        // layout and WordHolder.
        if (type == 109) {
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.search_item_sug_divider, parent, false)
            return DividerHolder(itemView)
        } else {
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.search_item_sug, parent, false) as ButtonFrameLayout

            return WordHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = words[position].type
        // Divider rows have no content, so they are never bound.
        if (type != 109) {
            bindItem(holder, position, type)
        }
    }

    override fun getItemCount(): Int {
        return words.size
    }
}
