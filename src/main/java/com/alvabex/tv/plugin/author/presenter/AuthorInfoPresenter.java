/*
 * Loads an author's home profile and passes it to a UserHomeView. The constructor builds an
 * IAuthorApi client. loadUserInfo issues the request, moves the result to the main thread and
 * registers the subscription through BasePresenter's addSubscription.
 */
package com.alvabex.tv.plugin.author.presenter;

import com.alvabex.hostcommon.proxy.utils.ProxyRetrofitUtils;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.author.model.IAuthorApi;
import com.alvabex.tv.plugin.author.model.UserHomeResponse;
import com.alvabex.tv.plugin.author.view.UserHomeView;
import com.alvabex.tv.plugin.library.common.utility.RxThreadTransformers;
import com.alvabex.tv.plugin.mvp.BasePresenter;
import com.alvabex.tv.plugin.mvp.BaseSubscriber;

public class AuthorInfoPresenter  extends BasePresenter<UserHomeView> {

    public AuthorInfoPresenter(UserHomeView view) {
        mView = view;
        // The client is bound to the host returned by TvConstants.getApi(), so every IAuthorApi
        // endpoint resolves against that host.
        api = ProxyRetrofitUtils.createSsNewService(TvConstants.getApi(), IAuthorApi.class);
    }

    private IAuthorApi api;

    public void loadUserInfo(String ownerId) {
        // This is captured before subscribing, so showUserHome receives wall-clock milliseconds
        // from this call to the success callback, thread hops included. The requestCost argument
        // is ignored.
        final long startTime = System.currentTimeMillis();
        addSubscription(api.getUserInfo(ownerId)
                .compose(RxThreadTransformers.asyncToMainTransformer())
                .subscribe(new BaseSubscriber<UserHomeResponse>(this) {

                    @Override
                    public void onFailure(int code, String retMessage, long requestCost) {
                        mView.showError(retMessage);
                    }

                    @Override
                    public void onSuccess(UserHomeResponse response, long requestCost) {
                        mView.showUserHome(response, System.currentTimeMillis() - startTime, response.getTab_list(), response.getTab());
                    }
                }));
    }
}
