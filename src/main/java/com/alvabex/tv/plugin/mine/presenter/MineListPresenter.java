/*
 * Loads pages of the Mine tab video list and passes them to the list view as converted stream
 * items. Only one load runs at a time: each new call unsubscribes the previous one before
 * subscribing again. hasMore, updated from each reply's has_more, controls whether later
 * non-refresh loads run. The behot time of the last item in each non-empty page is passed to the
 * view.
 */
package com.alvabex.tv.plugin.mine.presenter;

import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.Subscription;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException;
import com.alvabex.tv.plugin.library.block.StreamBeanConverter;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.resp.MineVideoJson.BaseDataBean;
import com.alvabex.tv.plugin.resp.MineVideoJson;
import com.alvabex.tv.plugin.mine.contract.PurchaseContract;
import com.alvabex.tv.plugin.mine.model.MineListModel;
import com.alvabex.tv.plugin.mvp.BasePresenter;

import java.util.List;

public class MineListPresenter extends BasePresenter {


    PurchaseContract.MineListView view;
    private MineListModel listModel = new MineListModel();
    /**
     * Starts as true so the first load always runs, and is changed only in handleResult.
     */
    Boolean hasMore = true;
    private Subscription listSubscription;

    public MineListPresenter(PurchaseContract.MineListView view) {
        this.view = view;
    }

    public void loadList(final String cache_key, final int listType, int count, int category_id, long categoryId, final boolean isRefresh) {
        // Once a response reports no more data, every later call returns here, except refreshes.
        // A refresh response sets hasMore again from its has_more value.
        if (!hasMore && listType != RefreshType.refreshOrdinal) {
            return;
        }

        view.showLoading();

        // Cancelling the earlier load stops a slower, stale reply from reaching the view after a
        // newer request has been made.
        if (listSubscription != null && !listSubscription.isUnsubscribed()) {
            listSubscription.unsubscribe();
            listSubscription = null;
        }
        listSubscription = listModel.loadVideos(cache_key, count, category_id, categoryId)
                .subscribe(new Subscriber<MineVideoJson>() {
                    @Override
                    public void onNext(MineVideoJson body) {
                        handleResult(body);
                    }

                    @Override
                    public void onCompleted() {
                        view.showError();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.showError();
                        if (throwable instanceof NetworkDisconnectException) {
                            view.hideLoading();
                        } else {
                            view.onLoadFailed(throwable.toString(), listType);
                        }
                    }

                    public void handleResult(MineVideoJson body){
                        if (body.getData() != null) {
                            // Only a has_more of exactly 1 keeps paging on. A value of 0, or any
                            // other value, stops further non-refresh loads.
                            hasMore = (body.getHas_more() == 1);
                            // The page is converted before the size check, so an empty data list
                            // still produces a stream list and still reaches onDataLoaded.
                            List<StreamBean> streams = StreamBeanConverter.buildStreamList(cache_key, body.getData(), body.logId, isRefresh);
                            if (body.getData().size() > 0) {
                                // For example, a page of 20 items reads index 19, and that item's
                                // behot time is handed to setLastBeHotTime.
                                int lastPosition = body.getData().size() - 1;
                                BaseDataBean data = body.getData().get(lastPosition);
                                // Short and long items are cast separately. If the last item is of
                                // any other type, no behot time is passed to the view for this
                                // page.
                                if (data instanceof MineVideoJson.DataBean) { // 短视频
                                    view.setLastBeHotTime(((MineVideoJson.DataBean) data).getBehot_time());
                                }
                                if (data instanceof MineVideoJson.DataBeanLong) { // 长视频
                                    view.setLastBeHotTime(((MineVideoJson.DataBeanLong) data).getBehot_time());
                                }
                            }
                            view.onDataLoaded(streams, listType, body.getHas_more());
                        } else {
                            // A reply with no data list is reported as a failure with an empty
                            // message, and hasMore keeps its previous value.
                            view.onLoadFailed("", listType);
                        }

                    }
                });
        // The subscription is also registered with the base presenter, in addition to being kept
        // in listSubscription so the next call can cancel it.
        addSubscription(listSubscription);
    }
}
