/*
 * Declares a holder with no members of its own, and the view goes straight on to
 * BaseItemViewHolder.
 */
package com.alvabex.tv.plugin.longvideo.base.item.shelftab

import android.content.Context
import android.view.View
import com.alvabex.tv.plugin.longvideo.base.item.BaseItemViewHolder

class SelectedImageViewHolder (context: Context, view: View?) : BaseItemViewHolder(view) {

}
