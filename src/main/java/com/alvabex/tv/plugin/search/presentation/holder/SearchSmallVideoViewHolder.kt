/*
 * Binds one small-video search result to a channel card and reports focus and click events for it.
 * `bind` stores the bean and position. It then fills the card's title, subtitle, like-count label
 * and cover. The focus and click listeners set up in `init` read those stored fields, so they act
 * on whatever item was bound last. Gaining focus starts the search stay timer, unless the focus
 * follows a click, and passes the card's vertical centre to the presenter. Losing focus reports
 * the stay result.
 */
package com.alvabex.tv.plugin.search.presentation.holder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.alvabex.tv.plugin.app.framework.constant.LabelConstants
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils
import com.alvabex.tv.plugin.library.common.utility.WatchLimitChecker
import com.alvabex.tv.plugin.library.common.widget.LeftBottomLabel
import com.alvabex.tv.plugin.library.common.widget.ChannelCardView as UiCardView
import com.alvabex.tv.plugin.search.data.SearchSmallVideoBean
import com.alvabex.tv.plugin.search.presentation.presenter.SearchCardCallback
import com.alvabex.tv.plugin.search.util.SearchImageBinder
import com.alvabex.tv.plugin.search.util.SearchTimer
import com.alvabex.tv.plugin.utils.DateTimeFormat

internal class SearchSmallVideoViewHolder(
  itemView: UiCardView,
  private val presenter: SearchCardCallback?) : RecyclerView.ViewHolder(itemView) {

  private var videoBean: SearchSmallVideoBean? = null
  /**
   * Set by a click and cleared by the next focus gain, so that focus gain does not restart the
   * timer; `bind` also clears it so a recycled holder starts fresh.
   */
  private var clicked = false
  /**
   * Read once when the holder is built; later setting changes do not affect subtitles built by
   * this holder.
   */
  private val showAuthor = PluginSettings.inst().mEnableAuthorDisplay.enable()

  //记录槽位
  private var position = -1
  /**
   * Buffer reused for `getLocationOnScreen`; index 1 holds the on-screen y.
   */
  private val location = IntArray(2)

  init {
    itemView.onFocusChangeListener = object : View.OnFocusChangeListener {
      override fun onFocusChange(v: View?, hasFocus: Boolean) {
        itemView.setSelectedState(hasFocus)
        if (hasFocus) {
          itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

          if (clicked) {
            clicked = false
          } else {
            SearchTimer.markSearchStart()
          }

          //告诉Presenter选中的tab
          itemView.getLocationOnScreen(location)
          // Vertical centre on screen, e.g. a card at y 300 with height 200 gives 400.
          val top = location[1] + itemView.height / 2
          presenter?.setSelectedTab(top)

        } else {
          // Uses the position and bean stored by the last `bind`; before any bind these are -1 and
          // null.
          SearchTimer.reportSearchStayResult(presenter, position, videoBean, 0)
        }
      }
    }

    itemView.setOnClickListener {
      val bean = videoBean
      // Clicks before any `bind` do nothing; the local copy allows the null check on a mutable
      // field.
      if (bean != null) {
        presenter?.tryPlayVideo(position, -1)
        presenter?.reportClickLog(position, bean, 0, 0, "", "", 0L)
        clicked = true
      }
    }
  }

  fun bind(bean: SearchSmallVideoBean, context: Context, position: Int) {
    clicked = false
    this.videoBean = bean
    this.position = position

    val cardView = itemView as UiCardView
    buildSubtitle(context, bean).let {
      cardView.applyLayout(1, it.isNotEmpty(), false)
    }

    val title = bean.videoTitle
    val subTitle = buildSubtitle(context, bean)

    val labelInfo = LabelConstants.LabelInfo().apply {
      text = bean.videoLabel
    }

    //决定左下角是否展示点赞数
    var rightLabel: LeftBottomLabel? = null
    // The like label appears only when watch counts are not hidden and `tvBanDigg` is not 1; a
    // null `actionControl` compares as not 1, so the label shows.
    if (!WatchLimitChecker.shouldHideWatchCount()) {
      if (bean.actionControl?.tvBanDigg != 1) {
        rightLabel = LeftBottomLabel(0, NumberFormatUtils.formatCountChinese(bean.diggCount))
      }
    }

    cardView.bind("",
      title,
      subTitle,
      labelInfo,
      rightLabel)

    val url = bean.middleImageBean?.url
    // With no middle-image URL, `bind` leaves the cover's scale type and image as they are.
    if (!url.isNullOrEmpty()) {
      val hiera = cardView.mAivCover.hierarchy as GenericDraweeHierarchy?
      hiera?.setActualImageScaleType(
        if (cardView.width > cardView.height) {
          ScalingUtils.ScaleType.CENTER
        } else {
          ScalingUtils.ScaleType.FIT_CENTER
        })
      SearchImageBinder.bindSmallVideo(bean, cardView.mAivCover, 3, 0)
    }
  }

  /**
   * Returns "name · date" when authors are shown, otherwise the date followed by "发布". A missing
   * user name still yields " · date". `publishTime` is treated as seconds: the Long literal
   * multiplies it to milliseconds in Long arithmetic.
   */
  private fun buildSubtitle(context: Context?, videoBean: SearchSmallVideoBean?): String {
    if (context == null || videoBean == null) return ""
    val builder = StringBuilder()
    var end = ""
    if (showAuthor) {
      val authorName = videoBean.userInfo?.name ?: ""
      builder.append(authorName)
      builder.append(" · ")
    } else {
      end = "发布"
    }
    builder.append(DateTimeFormat.getInstance(context).format(videoBean.publishTime * 1000L)).append(end)

    return builder.toString()
  }
}
