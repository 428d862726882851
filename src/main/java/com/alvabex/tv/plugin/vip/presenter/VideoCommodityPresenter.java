/*
 * Loads a list of commodities for a transaction type and stream, and hands a non-empty result to a
 * CommodityCallback. Each loadCommodity call first cancels the request still in flight, so only
 * the newest result reaches the view. The subscription is also handed to BasePresenter through
 * addSubscription.
 */
package com.alvabex.tv.plugin.vip.presenter;

import com.alvabex.lightrx.Subscription;
import com.alvabex.tv.plugin.library.common.model.Commodity;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.mvp.BasePresenter;
import com.alvabex.tv.plugin.mvp.BaseSubscriber;
import com.alvabex.tv.plugin.vip.info.CommodityListRepository;
import com.alvabex.tv.plugin.vip.purchase.CommodityCallback;

import java.util.ArrayList;

public class VideoCommodityPresenter extends BasePresenter {
    Subscription commoditySubscription;
    CommodityCallback view;
    CommodityListRepository commodityService;

    public VideoCommodityPresenter(CommodityCallback presenter) {
        view = presenter;
        commodityService = new CommodityListRepository();
    }

    /**
     * transactionType and isChooseMode go to the repository and are passed back to the view
     * unchanged, so the callback can tell which request a list answers.
     */
    public void loadCommodity(int transactionType, StreamBean streamBean, boolean isChooseMode) {
        cancelRequest();

        commoditySubscription = commodityService.fetchCommodityList(transactionType, streamBean, isChooseMode)
                .subscribe(new BaseSubscriber<ArrayList<Commodity>>(this) {

                    @Override
                    public void onSuccess(ArrayList<Commodity> result, long requestId) {
                        // When the list is empty the view is left unchanged, the same as on
                        // failure.
                        if (CollectionUtils2.isEmpty(result)) return;

                        view.onCommoditiesLoaded(transactionType, result, isChooseMode);
                    }

                    @Override
                    public void onFailure(int errCode, String error, long requestId) {

                    }
                });

        addSubscription(commoditySubscription);
    }

    public void cancelRequest() {
        if (commoditySubscription != null && !commoditySubscription.isUnsubscribed()) {
            commoditySubscription.unsubscribe();
            commoditySubscription = null;
        }
    }

}
