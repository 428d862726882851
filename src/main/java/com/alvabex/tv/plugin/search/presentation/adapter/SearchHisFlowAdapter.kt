/*
 * Turns a list of search-history strings into buttons. When a button is clicked, it runs a search
 * for its text in the enclosing SearchScene and sends a TrendingWordsClickEvent. onCreateView
 * stores the view holder in the view's tag and bindView reads it back, so bindView works only on
 * views made by onCreateView. The Scene passed in is cast to SearchScene only when a click
 * happens.
 */
package com.alvabex.tv.plugin.search.presentation.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.scene.Scene
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.app.framework.constant.RefreshType
import com.alvabex.tv.plugin.library.common.widget.UIButton
import com.alvabex.tv.plugin.library.common.widget.adapter.BaseListAdapter
import com.alvabex.tv.plugin.search.event.TrendingWordsClickEvent
import com.alvabex.tv.plugin.search.scene.LynxSearchResultScene
import com.alvabex.tv.plugin.search.scene.SearchScene

class SearchHisFlowAdapter(private val scene: Scene) : BaseListAdapter<String>() {
    override fun onCreateView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_history_flowlayout, parent, false)
        val historyViewHolder = SearchHisFlowAdapterViewHolder(view, scene)
        // bindView finds the holder through this tag; without it the cast there would fail.
        view.tag = historyViewHolder
        return historyViewHolder.itemView
    }

    override fun bindView(convertView: View, position: Int) {
        //创建itemView所需数据
        val item = getItem(position)
        val holder = convertView.tag as SearchHisFlowAdapterViewHolder
        bindHistoryItem(holder, item, position)
    }

    class SearchHisFlowAdapterViewHolder(itemView: View, private val scene: Scene) : RecyclerView.ViewHolder(itemView) {
        val btnSearchHis = itemView.findViewById<UIButton>(R.id.btn_search_history)
    }


    private fun bindHistoryItem(holder: SearchHisFlowAdapterViewHolder, name: String, position: Int) {
        val searchHistoryText = holder.btnSearchHis
        searchHistoryText.setText(name);
        // A new listener is set on each bind, so a reused button always searches for its current
        // name and position.
        holder.btnSearchHis.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (scene as SearchScene).resultScene.onSearchSubmit("search_history");
                scene.resultScene.onQueryChanged("search_history");
                if (scene.resultScene is LynxSearchResultScene) {
                    (scene.resultScene as LynxSearchResultScene).isKeyBoardReady()
                }
                // The last boolean tells the search whether the result scene is a
                // LynxSearchResultScene.
                scene.searchViewModel.searchSynthesis(
                        name, 0, "search_history", RefreshType.refreshOrdinal,
                        "search_history", 0,
                        "result_page", scene.resultScene is LynxSearchResultScene,
                        scene.searchTabName)
                // After the search is sent, the query is cleared, the pager moves to page 2 with
                // touch scrolling blocked, and the hot view is hidden.
                scene.resultScene.clearQuery()
                scene.containerViewPager.setCurrentItem(2)
                scene.containerViewPager.setNeedBlockTouchedScroll(true)
                scene.hotView.visibility = View.INVISIBLE
                // words_position is the adapter position as text, and group_id is sent empty.
                TrendingWordsClickEvent().put("group_id", "")
                        .put("words_content", name)
                        .put("words_source", "search_history")
                        .put("words_position", position.toString())
                        .send();
            }

        })
    }
}
