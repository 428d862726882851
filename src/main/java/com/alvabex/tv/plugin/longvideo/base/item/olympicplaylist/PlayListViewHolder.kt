/*
 * Shows a play-list block made of a title over a background image and up to three PlayListElement
 * entries inside a BillBoardLinearLayout. The constructor inflates the view stub and then looks up
 * every child view. bindCell fills the title and hands the first three list items to the elements
 * with ranks 1 to 3. setUiConf applies borders, the gray filter and focus backgrounds, using the
 * channel's focus colour when one is given.
 */
package com.alvabex.tv.plugin.longvideo.base.item.olympicplaylist

import com.alvabex.tv.plugin.library.common.widget.applyBorder
import com.alvabex.tv.plugin.library.common.widget.applyImageGray
import com.alvabex.tv.plugin.library.common.widget.parseColorString
import android.content.Context
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.bytedance.common.utility.UIUtils
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.library.common.model.Block
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf
import com.alvabex.tv.plugin.library.common.model.LVideoCell
import com.alvabex.tv.plugin.library.common.utility.ImageBindUtils
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView
import com.alvabex.tv.plugin.longvideo.base.item.olympicplayer.OlympicViewHolder
import com.alvabex.tv.plugin.longvideo.base.item.olympicplayer.billboard.BillBoardLinearLayout
import com.alvabex.tv.plugin.longvideo.base.item.olympicplaylist.playlist.PlayListElement
import com.alvabex.tv.plugin.ui.CornerStyle
import com.alvabex.tv.plugin.ui.makeNormalButtonSelector

class PlayListViewHolder(context: Context, itemView: View) : OlympicViewHolder(context, itemView) {
    private val playListStub: ViewStub?
    private val playListLayout: BillBoardLinearLayout
    private val titleView: TextView
    private val titleBgView: AsyncImageView
    private val firstElement: PlayListElement
    private val secondElement: PlayListElement
    private val thirdElement: PlayListElement

    init {
        playListStub = itemView.findViewById(R.id.view_stub_play_list)
        // Making a ViewStub visible inflates its layout, which the findViewById calls below depend
        // on. A null stub is skipped.
        playListStub?.let { UIUtils.setViewVisibility(it, View.VISIBLE) }

        playListLayout = itemView.findViewById(R.id.layout_play_list)

        titleView = itemView.findViewById(R.id.play_list_title)
        titleView.paint?.isFakeBoldText = true

        titleBgView = itemView.findViewById(R.id.play_list_title_bg)

        firstElement = itemView.findViewById(R.id.first_content)
        secondElement = itemView.findViewById(R.id.second_content)
        thirdElement = itemView.findViewById(R.id.third_content)

        playListLayout.memoryFocusPosition = 1
    }

    override fun bindCell(cell: LVideoCell?, block: Block?) {
        // When the cell or its tvPlayList is null, nothing is bound and the views keep their
        // previous content.
        cell?.tvPlayList?.let { tVPlayList ->

            val imgUrl = tVPlayList.titleImage?.let { with(ImageBindUtils) { it?.findSuitImageUrlList(3) } }?.firstOrNull()
            // imgUrl is null when there is no title image or no URL is returned for it.
            bindTitle(titleBgView, imgUrl, titleView, tVPlayList.title, playListLayout, firstElement, secondElement, thirdElement)

            // A null or empty item list skips all three element binds, so the elements keep what
            // they showed before.
            tVPlayList.itemList.takeUnless {
                it.isNullOrEmpty()
            }?.let { itemList ->

                val pageId = tVPlayList.pageId
                // The category falls back to an empty string when no listener is set.
                val category = listener?.getCategory() ?: ""

                // getOrNull lets shorter lists bind. PlayListElement.bind ignores a null item, so
                // a two-item list leaves the third element unchanged. The last argument becomes
                // the element's rank_in_child_block.
                firstElement.bind(itemList.getOrNull(0),
                    pageId,
                    tVPlayList.blockId,
                    category,
                    block,
                    tVPlayList.title,
                    1)

                secondElement.bind(itemList.getOrNull(1),
                    pageId,
                    tVPlayList.blockId,
                    category,
                    block,
                    tVPlayList.title,
                    2)

                thirdElement.bind(itemList.getOrNull(2),
                    pageId,
                    tVPlayList.blockId,
                    category,
                    block,
                    tVPlayList.title,
                    3)

            }
        }
    }

    override fun setUiConf(uiConf: ChannelUiConf?) {
        // Borders and the image gray filter are applied only when a configuration is given.
        uiConf?.let { conf ->
            conf.applyBorder(firstElement, true)
            conf.applyBorder(secondElement, true)
            conf.applyBorder(thirdElement, true)

            conf.applyImageGray(titleBgView)
        }

        val cardFocusColor = uiConf?.cardFocusColor
        // Without a focus colour, default selectors are used. The first two elements pass 0f, and
        // the third uses the right corner style for both its normal and focused states.
        if (cardFocusColor.isNullOrEmpty()) {
            firstElement.background = makeNormalButtonSelector(0f)
            secondElement.background = makeNormalButtonSelector(0f)
            thirdElement.background = makeNormalButtonSelector(normalCornerStyle = CornerStyle.Right, focusCornerStyle = CornerStyle.Right)
        } else {
            val color = parseColorString(cardFocusColor)
            firstElement.background = makeNormalButtonSelector(0f, focusColor = color)
            secondElement.background = makeNormalButtonSelector(0f, focusColor = color)
            // Unlike the first two elements, the third passes no 0f argument here, matching the
            // empty-colour branch.
            thirdElement.background = makeNormalButtonSelector(focusColor = color, normalCornerStyle = CornerStyle.Right, focusCornerStyle = CornerStyle.Right)
        }
    }
}
