/*
 * Loads interest data through InterestModel and passes it to the view. loadInterests shows
 * loading, subscribes to fetchInterests, and hands each result's list to the view. Loading is
 * hidden on completion or on error, and an error also shows the exception's text. The subscription
 * is registered with the base presenter through addSubscription.
 */
package com.alvabex.tv.plugin.mine.presenter;

import com.alvabex.lightrx.Subscriber;
import com.alvabex.tv.plugin.mvp.BasePresenter;
import com.alvabex.tv.plugin.resp.InterestJson;

public class MineInterestPresenter extends BasePresenter {

    com.alvabex.tv.plugin.mine.contract.MineInterestContract.InterestView view;
    private com.alvabex.tv.plugin.mine.model.InterestModel model;

    public MineInterestPresenter(com.alvabex.tv.plugin.mine.contract.MineInterestContract.InterestView view) {
        model = new com.alvabex.tv.plugin.mine.model.InterestModel();
        this.view = view;
    }

    public void loadInterests() {
        view.showLoading();
        // The view must be non-null here, since showLoading runs before the subscription starts.
        addSubscription(model.fetchInterests().subscribe(new Subscriber<InterestJson>() {
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                view.showError(e.toString());
            }

            @Override
            public void onNext(InterestJson interestJson) {
                showInterests(interestJson);
            }

            public void showInterests(InterestJson list) {
                view.showInterestList(list.list);
            }
        }));
    }

}
