/*
 * Supplies a row whose view is a bare LinearLayout built in code from the parent's context, with
 * no inflation or bind step.
 */
package com.alvabex.tv.plugin.search.presentation.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback

class PlaceholderViewHolder(itemView: View, private val presenter: SearchCardCallback?) :
        RecyclerView.ViewHolder(itemView) {

  companion object Factory {

    fun create(parent: ViewGroup, presenter: SearchCardCallback?) = PlaceholderViewHolder(LinearLayout(parent.context), presenter)
  }
}
