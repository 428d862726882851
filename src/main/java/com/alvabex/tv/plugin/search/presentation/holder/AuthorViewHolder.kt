/*
 * Shows one search-result author as a focusable row with avatar, name and formatted follower
 * count, and opens the author page on click. The focus and click listeners are set once in init,
 * but they read the position, card index, extra id and multi-user flag that bind overwrites for
 * each row. Gaining focus marks the search timer start. Losing focus or clicking reports the stay
 * result, and a click also logs the click.
 */
package com.alvabex.tv.plugin.search.presentation.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.search.data.SearchAuthorBean
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback
import com.alvabex.tv.plugin.search.util.SearchImageBinder
import com.alvabex.tv.plugin.search.util.SearchTimer
import com.alvabex.tv.plugin.search.util.SearchViewUtils
import com.alvabex.tv.plugin.ui.makeCommonButtonSelector
import com.alvabex.tv.plugin.ui.VUIUtils

class AuthorViewHolder(itemView: View,presenter: SearchCardCallback?) : RecyclerView.ViewHolder(itemView) {

  private val nameView: TextView = itemView.findViewById(R.id.tv_author_name)
  private val avatarView: AsyncImageView = itemView.findViewById(R.id.aiv_author)
  private val followerCountView: TextView = itemView.findViewById(R.id.tv_follower_count)
  /**
   * Stays null until the first bind, so a click before that skips both logging calls.
   */
  private var author: SearchAuthorBean?=null
  /**
   * Reused on every focus gain so no array is allocated each time; index 1 holds the on-screen
   * top.
   */
  private val locationOnScreen=IntArray(2)
  private var isMultiUser=false

  private var position: Int = 0

  private var cardIndex=0
  private var extraId=0L

  init {
    itemView.background = makeCommonButtonSelector()
    itemView.setOnFocusChangeListener { _, hasFocus ->
      itemView.isSelected = hasFocus

      if(hasFocus){
        SearchTimer.markSearchStart()

        if(isMultiUser){
          itemView.getLocationOnScreen(locationOnScreen)
          // For example, a top of 300 px and a height of 120 px give a center of 360, which is
          // passed to setSelectedTab.
          val itemCenterY=locationOnScreen[1]+itemView.height/2
          presenter?.setSelectedTab(itemCenterY)
        }

      }else {

        // Multi-user rows report with type 1, their card index, "user_multi" and extra id, while
        // single rows use the short call with type 0.
        if(isMultiUser){
          SearchTimer.reportSearchStayResult(presenter,position,author,1,cardIndex,"user_multi",extraId)
        }else{
          SearchTimer.reportSearchStayResult(presenter,position,author,0)
        }
      }
    }

    itemView.setOnClickListener {
      presenter?.openAuthorPage(author)

      // Logging needs a bound author, but openAuthorPage above runs either way.
      author?.let {

        if(isMultiUser){
          presenter?.reportClickLog(position,it,1,cardIndex,"user_multi","detail",extraId)
          SearchTimer.reportSearchStayResult(presenter,position,it,1,cardIndex,"user_multi",extraId)
        }else{
          presenter?.reportClickLog(position,it,0, 0, "", "", 0L)
          SearchTimer.reportSearchStayResult(presenter,position,it,0)
        }
      }
    }
  }

  /**
   * The defaults describe a single-user row, and every call rewrites all fields so a recycled
   * holder keeps no values from its last row.
   */
  fun bind(bean: SearchAuthorBean, context: Context,position:Int,cardIndex:Int=0,extraId:Long=0L,isMultiUser:Boolean=false) {

    this.position=position
    this.isMultiUser=isMultiUser

    this.cardIndex=cardIndex
    this.extraId=extraId

    // Requests a square avatar of 86 dp, converted to pixels for this context.
    SearchImageBinder.bindAuthor(
        bean, avatarView, w = VUIUtils.dp2px(context, 86.0f),
        h = VUIUtils.dp2px(context, 86.0f)
    )
    nameView.text = bean.name
    followerCountView.text = SearchViewUtils.formatFanCount(bean.followersCount)
    this.author=bean
  }
}
