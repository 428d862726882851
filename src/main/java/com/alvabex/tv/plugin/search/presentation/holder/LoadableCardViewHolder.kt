/*
 * Wraps a LoadableCardView row in search results. create inflates the layout, and init hands the
 * card the parent callback. bind accepts only LoadableCardBean items: for those it sends a show
 * log and then passes the bean, position, card position and tab name to the card.
 */
package com.alvabex.tv.plugin.search.presentation.holder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.search.data.LoadableCardBean
import com.alvabex.tv.plugin.search.data.ResultItem
import com.alvabex.tv.plugin.search.presentation.adapter.SearchResultAdapter
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback
import com.alvabex.tv.plugin.search.presentation.view.LoadableCardView

class LoadableCardViewHolder(itemView: View, private val mParentView: SearchCardCallback)
  : RecyclerView.ViewHolder(itemView) {

  /**
   * The cast yields null if the inflated root is not a LoadableCardView; card calls are then
   * skipped, but the show log in bind is still sent.
   */
  private val cardView: LoadableCardView? = itemView as? LoadableCardView

  init {
    cardView?.setCardParentView(mParentView)
  }

  fun bind(data: ResultItem, searchTabName: String, position: Int, longCardPosition: SearchResultAdapter.LoadableCardPosition) {
    val bean = data as? LoadableCardBean<*>
    if(bean!=null) {
      // This runs on every bind of a bean, so rebinding after scrolling logs again.
      mParentView.reportShowLog(position, bean, 0, 0, "", 0L)
      cardView?.bind(bean, position, longCardPosition, false)
      cardView?.setFromTabName(searchTabName)
    }
  }


  companion object Factory {
    fun create(parent: ViewGroup, mParentView: SearchCardCallback): LoadableCardViewHolder {
      val view = LayoutInflater.from(parent.context)
          .inflate(R.layout.autoplay_item_loadable_long_video_card, parent, false)
      return LoadableCardViewHolder(view, mParentView)
    }
  }
}
