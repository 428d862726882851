/*
 * Renders a commodity's sale status into a container. bindStatus may first rebuild the container
 * from a layout, then finds the status TextView. applyStatusText then picks the string and the
 * visibility from the entity's status. Statuses 5, 2, 3 and 6 map to the insufficient-inventory,
 * sold-out, off-shelf and not-sale strings. Each string uses its _new variant when
 * mEcommerceLiveNewUIEnable is on, and any other status hides the container.
 */
package com.alvabex.tv.plugin.eclive_specific.view

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.alvabex.tv.plugin.R
import com.alvabex.tv.plugin.common.settings.PluginSettings
import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity
import com.alvabex.tv.plugin.library.common.ui.setVisible

class CommodityStatusBinder(private val context: Context, private val commodityContainer: ViewGroup) {

    private fun applyStatusText(
        allowDisplayStatusNotSale: Boolean,
        isOldUI: Boolean,
        statusTextView: TextView?,
        commodityCardEntity: CommodityCardEntity,
        statusTextSize: Float
    ) {
        var isVisible = true

        // Zero means "keep the layout's size". Any other value is applied in raw pixels, not sp.
        if (statusTextSize != 0f) {
            statusTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusTextSize)
        }
        when (commodityCardEntity.status) {
            5 -> {
                //商品库存不足
                statusTextView?.text =
                    if (PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()) {
                        context.getString(R.string.ec_hint_insufficient_inventory_new)
                    } else {
                        context.getString(R.string.ec_hint_insufficient_inventory)
                    }
            }
            2 -> {
                statusTextView?.text =
                    if (PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()) {
                        context.getString(R.string.ec_hint_sold_out_new)
                    } else {
                        context.getString(R.string.ec_hint_sold_out)
                    }
            }
            3 -> {
                statusTextView?.text =
                    if (PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()) {
                        context.getString(R.string.ec_hint_off_shelf_new)
                    } else {
                        context.getString(R.string.ec_hint_off_shelf)
                    }
            }
            // The not-sale text appears only when allowDisplayStatusNotSale is true; otherwise
            // status 6 hides the container. Here the isOldUI parameter picks the big-card string.
            6 -> {
                if (allowDisplayStatusNotSale) {
                    val content =
                        if (PluginSettings.inst().mEcommerceLiveNewUIEnable.enable()) {
                            context.getString(
                                if (isOldUI) R.string.ec_hint_not_sale_big_card_new else R.string.ec_hint_not_sale_new
                            )
                        } else {
                            context.getString(
                                if (isOldUI) R.string.ec_hint_not_sale_big_card else R.string.ec_hint_not_sale
                            )
                        }

                    statusTextView?.text = content
                } else {
                    isVisible = false
                }
            }
            else -> {
                isVisible = false
            }
        }

        // Visibility applies to the whole container, not just the text view. A hidden status
        // therefore also hides any background that bindStatus set.
        commodityContainer?.let { setVisible(it, isVisible) }
    }

    /**
     * Returns true exactly for 5, 2, 3 and 6, the same set that isPurchasable rejects. Unlike
     * applyStatusText, it shows status 6 even when not-sale display is disallowed. It returns the
     * same flag it applied, so callers can branch on it.
     */
    fun updateContainerVisibility(commodityCardEntity: CommodityCardEntity): Boolean {
        // 库存不足、售罄、下架、未开售时显示状态
        val visible = when (commodityCardEntity.status) {
            5, 2,
            3
            -> {
                true
            }
            6 -> true
            else -> false
        }

        commodityContainer?.let { setVisible(it, visible) }

        return visible
    }

    fun bindStatus(
        allowDisplayStatusNotSale: Boolean,
        isOldUI: Boolean,
        isPush: Boolean,
        commodityCardEntity: CommodityCardEntity,
        needBackground: Boolean = true,
        statusTextSize: Float = 0f
    ) {
        // With the old UI the container is rebuilt on every call. Clearing it first keeps repeated
        // binds from stacking inflated layouts. isPush picks the layout and, when needBackground
        // is set, the matching background.
        if (isOldUI) {
            clearContainer()
            if (isPush) {
                LayoutInflater.from(context).inflate(R.layout.e_commerce_live_item_card_status, commodityContainer, true)
            } else {
                LayoutInflater.from(context).inflate(R.layout.e_commerce_live_item_card_status2, commodityContainer, true)
            }

            if (needBackground) {
                when {
                    isPush -> commodityContainer?.setBackgroundResource(R.drawable.bg_commodity_status_top)
                    else -> commodityContainer?.setBackgroundResource(R.drawable.bg_commodity_status)
                }
            }
        }

        // With isOldUI false nothing is inflated, so the container must already hold a view with
        // this id. Otherwise the null result fails the non-null TextView declaration.
        val statusTextView: TextView = commodityContainer.findViewById(R.id.item_live_commodity_card_status)

        // The flag is negated on the way in. As a result, the big-card not-sale strings are chosen
        // when bindStatus is called with isOldUI false.
        applyStatusText(allowDisplayStatusNotSale, !isOldUI, statusTextView, commodityCardEntity, statusTextSize)
    }

    fun clearContainer() {
        commodityContainer?.removeAllViews()
    }
}
