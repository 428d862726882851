/*
 * Contract for a view showing one commodity card: its root view, binding an entity at a list
 * position, reading the bound entity back, dismissal, and an optional showMessage that does
 * nothing by default.
 */
package com.alvabex.tv.plugin.eclive_specific.view;

import android.view.ViewGroup;

import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity;

public interface ECardView {
    ViewGroup getCardRootView();
    public void bindECEntity(CommodityCardEntity eCard, int position, boolean showImeLeftBtn);
    default void showMessage(String text) { }
    CommodityCardEntity getCurrentECEntity();
    public void dismiss();

    /**
     * Static forwarders for default arguments; a non-null handler makes bindECEntity throw instead
     * of forwarding.
     */
    public static final class CardViewDefaults {
        /**
         * When bit 4 of mask is set, showImeLeftBtn defaults to true.
         */
        public static void bindECEntity(ECardView eCardView, CommodityCardEntity commodityCardEntity, int position, boolean showImeLeftBtn, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: bindECEntity");
            }
            // Mask value 4 forces true: mask 4 with false passes true, mask 0 passes the flag as
            // given.
            eCardView.bindECEntity(commodityCardEntity, position, (mask & 4) != 0 ? true : showImeLeftBtn);
        }

        /**
         * Does nothing, matching the interface default.
         */
        public static void showMessage(ECardView eCardView, String text) {
        }
    }
}
