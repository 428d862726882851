/*
 * Contract for e-commerce coupon card views, built on ECardView. Most members have empty default
 * bodies, so implementers override only what they need. Only updatePromotion, setAutoEnter and
 * setLiveBean must be implemented.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.eclive_specific.layer.LayerCallbacks
import com.alvabex.tv.plugin.eclive_specific.layer.SwitchModeController
import com.alvabex.tv.plugin.library.common.model.LiveBean

interface EcCouponView: ECardView {

    /**
     * needUpdateTips defaults to true, and the default body ignores both arguments.
     */
    fun bindQRCode(ecEntity: CommodityCardEntity, needUpdateTips: Boolean = true) {
    }

    fun updatePromotion(promotionId: String?, promotionJson: String?)

    fun reset() {
    }

    fun getFocusPreShown() {
    }

    fun setAutoEnter(autoEnterEducation: Boolean)

    fun setCurrentExplainingPromotion(explainingPromotionId: String?) {
    }

    fun setInnerStreamJudgeHelper(helper: SwitchModeController?) {
    }

    fun setLiveBean(mLiveBean: LiveBean?)

    fun setPromotionStateListener(listener: LayerCallbacks.LayerListener) {
    }

    fun setRoomId(roomId: String?) {
    }

}
