/*
 * Loads the purchased long-video list through its model and drives the purchase view. It shows
 * loading first; on success it hides loading and passes the reply on, and on failure it hides
 * loading and shows either a network error or a general load error. The model emits only replies
 * whose message is "success", so onPurchaseLoaded receives only those.
 */
package com.alvabex.tv.plugin.mine.presenter;

import com.alvabex.lightrx.Subscriber;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException;
import com.alvabex.tv.plugin.mine.contract.PurchaseContract;
import com.alvabex.tv.plugin.mine.model.LVideoPurchaseResp;
import com.alvabex.tv.plugin.mine.model.MineLVideoPurchaseModel;
import com.alvabex.tv.plugin.mvp.BasePresenter;

public class MineLVideoPurchasePresenter extends BasePresenter {


    PurchaseContract.PurchaseView view;
    private MineLVideoPurchaseModel purchaseModel = new MineLVideoPurchaseModel();

    public MineLVideoPurchasePresenter(PurchaseContract.PurchaseView view) {
        this.view = view;
    }

    public void loadPurchases(){
        view.showLoading();
        addSubscription(purchaseModel.getPurchaseList()
            .subscribe(new Subscriber<LVideoPurchaseResp>() {
                @Override
                public void onNext(LVideoPurchaseResp lVideoPurchaseResp) {
                    handleResponse(lVideoPurchaseResp);
                }

                @Override
                public void onError(Throwable throwable) {
                    view.hideLoading();
                    // Only NetworkDisconnectException, raised by the model when no network is
                    // available, gets the network error. Parse failures and bad replies all show
                    // the load error.
                    if (throwable instanceof NetworkDisconnectException) {
                        view.showNetworkError();
                    } else {
                        view.showLoadError();
                    }
                }

                @Override
                public void onCompleted() {

                }

                public void handleResponse(LVideoPurchaseResp responseBody){
                    view.hideLoading();
                    view.onPurchaseLoaded(responseBody);
                }
            }));

    }
}
