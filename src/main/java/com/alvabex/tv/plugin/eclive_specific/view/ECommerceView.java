/*
 * Contract for a commodity-list view: wiring a layer listener and recycler view, binding live
 * data, showing a title, refreshing with cover, title and card details, replacing the adapter's
 * list, and loading, error and visibility states. ECContentViewDefaults supplies static forwarders
 * that fill default arguments chosen by a bit mask.
 */
package com.alvabex.tv.plugin.eclive_specific.view;

import com.alvabex.tv.plugin.eclive_specific.data.CommodityCardEntity;
import com.alvabex.tv.plugin.eclive_specific.layer.LayerCallbacks;
import com.alvabex.tv.plugin.library.common.model.LiveBean;

import java.util.ArrayList;
import java.util.List;

public interface ECommerceView {
    @interface PageSize {}
    public void setLayerListener(LayerCallbacks.LayerListener listener);
    public void setRecyclerView(ECommerceRecyclerView rvECard);
    public void bindLiveBean(LiveBean liveBean);
    public void showTitle(String title);
    void refresh(String coverUrl, String title, boolean refreshing, int cardNum, int appId, int noticeType, ArrayList<String> showTimeList);
    void updateAdapter(List<CommodityCardEntity> list, boolean showIMELeftBtn, boolean isFragmentDialog, boolean showArrowBtn, int position, boolean isAtactivity);
    void showProgress(boolean scrollToShows);
    void hideLoading();
    void showError(String msg);
    void showLoading();
    void setVisible(boolean visible);

    /**
     * Each forwarder throws on a non-null handler and otherwise calls the interface method once,
     * swapping in defaults for masked arguments.
     */
    public static final class ECContentViewDefaults {
        /**
         * Bits in mask mark arguments to replace with defaults: 4 refreshing=false, 8 cardNum=0, 16
         * appId=0, 32 noticeType=0, 64 showTimeList=null. A non-null handler always throws.
         */
        public static void refresh(ECommerceView eCommerceView, String coverUrl, String title, boolean refreshing, int cardNum, int appId, int noticeType, ArrayList showTimeList, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: refresh");
            }
            // Example: mask 40 (8 + 32) with cardNum 5 and noticeType 2 passes cardNum 0 and
            // noticeType 0, keeping refreshing, appId and showTimeList as given.
            eCommerceView.refresh(coverUrl, title, (mask & 4) != 0 ? false : refreshing, (mask & 8) != 0 ? 0 : cardNum, (mask & 16) != 0 ? 0 : appId, (mask & 32) != 0 ? 0 : noticeType, (mask & 64) != 0 ? (ArrayList) null : showTimeList);
        }

        /**
         * In mask, bit 16 sets position to 0 and bit 32 sets the last flag to false; the other
         * arguments are always passed as given.
         */
        public static void updateAdapter(ECommerceView eCommerceView, List list, boolean showIMELeftBtn, boolean isDialogMode, boolean showArrow, int position, boolean fromCoupon, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateAdapter");
            }
            // Example: mask 48 with position 7 and fromCoupon true forwards position 0 and false;
            // mask 0 forwards everything unchanged. fromCoupon fills the interface's isAtactivity
            // parameter.
            eCommerceView.updateAdapter(list, showIMELeftBtn, isDialogMode, showArrow, (mask & 16) != 0 ? 0 : position, (mask & 32) != 0 ? false : fromCoupon);
        }
    }
}
