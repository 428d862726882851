package com.alvabex.tv.plugin.eclive_specific.view.new_

import android.content.Context
import android.view.ViewGroup
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.view.ECardView
import com.alvabex.tv.plugin.eclive_specific.view.EcommerceBigCard

/** 新样式商品列表的卡片: 绑定 CommodityCardView2, 焦点变化告知列表和 cardInfo */
class CommodityCardView(
    context: Context,
    @Suppress("UNUSED_PARAMETER") parent: ViewGroup?,
    private val cardInfo: EcommerceBigCard.CardDataSource?
) : ECardView {

    interface CardEventListener {
        fun onPositionChanged(position: Int)
    }

    private val cardView = CommodityCardView2(context).apply {
        isFocusable = true
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private var eventListener: CardEventListener? = null
    private var currentEntity: CommodityCardEntity? = null
    private var position = 0

    init {
        cardView.setOnFocusChangeListener { _, hasFocus ->
            val entity = currentEntity
            if (hasFocus && entity != null) {
                eventListener?.onPositionChanged(position)
                cardInfo?.onEntityClicked(entity)
            }
        }
    }

    fun setCardEventListener(listener: CardEventListener?) {
        eventListener = listener
    }

    override fun bindECEntity(entity: CommodityCardEntity, position: Int, showImeLeftBtn: Boolean) {
        currentEntity = entity
        this.position = position
        cardView.setTag(R.id.rv_view_bind_entity, entity)
        cardView.bind(entity, position)
        cardInfo?.onEntityBound(entity)
    }

    override fun getCurrentECEntity(): CommodityCardEntity? = currentEntity

    override fun getCardRootView(): ViewGroup = cardView

    override fun dismiss() {
        currentEntity = null
    }
}
