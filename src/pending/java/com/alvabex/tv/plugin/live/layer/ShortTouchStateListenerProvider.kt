/*
 * Each invoke creates a new EcommerceEventListener tied to one EcommerceLiveLayer. Every callback
 * passes its coupon, apply result or product through EcommerceLiveLayer.buildEntity together with
 * that layer, then forwards the result to the matching LiveEntityFactory call.
 */
package com.alvabex.tv.plugin.live.layer

import com.alvabex.tv.plugin.live.data.AppliedRedPacketEntity
import com.alvabex.tv.plugin.live.data.Coupon
import com.alvabex.tv.plugin.eclive_specific.data.CouponApplyResult
import com.alvabex.tv.plugin.live.data.ProductMeta
import com.alvabex.tv.plugin.live.utils.LiveEntityFactory

internal class ShortTouchStateListenerProvider(private val layer: EcommerceLiveLayer) : Function0<EcommerceLiveLayer.EcommerceEventListener> {

	override fun invoke(): EcommerceLiveLayer.EcommerceEventListener = object : EcommerceLiveLayer.EcommerceEventListener {

		override fun onCouponShow(entity: Coupon) {
			LiveEntityFactory.showCoupon(EcommerceLiveLayer.buildEntity(layer, entity))
		}

		override fun onCouponClick(entity: Coupon) {
			LiveEntityFactory.clickCoupon(EcommerceLiveLayer.buildEntity(layer, entity))
		}

		// This is not an override, so it can only be called through this object's own type, not
		// through EcommerceEventListener. Its result parameter may be null.
		fun onCouponApply(couponApplyResult: CouponApplyResult?) {
			LiveEntityFactory.applyCoupon(EcommerceLiveLayer.buildEntity(layer, couponApplyResult))
		}

		override fun onProductShow(entity: ProductMeta) {
			LiveEntityFactory.showProduct(EcommerceLiveLayer.buildEntity(layer, entity))
		}

		override fun onProductClick(entity: ProductMeta) {
			LiveEntityFactory.clickProduct(EcommerceLiveLayer.buildEntity(layer, entity))
		}

		// Only the product meta goes through buildEntity. The applied red packet entity is passed
		// on unchanged.
		override fun onRedPacketApply(meta: ProductMeta, entity: AppliedRedPacketEntity) {
			LiveEntityFactory.applyRedPacket(EcommerceLiveLayer.buildEntity(layer, meta), entity)
		}

	}
}
