/*
 * Requests an author's video stream through AuthorVideoListFetcher and pushes the result to an
 * AuthorStreamView. Both load methods follow the same path. They may show a loading state, flag
 * the request as running, report a missing network, and subscribe on the main thread. On success
 * they adapt each StreamBean according to orderType before calling showStreams. The isLoading and
 * isRequesting flags are set at the start and cleared in the callbacks, and callers can read them.
 * Reports to LoadStatusReporter are sent only when reportEnabled is set.
 */
package com.alvabex.tv.plugin.author.presenter;

import android.os.SystemClock;

import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.author.videolist.AuthorVideoListFetcher;
import com.alvabex.tv.plugin.author.view.AuthorStreamView;
import com.alvabex.tv.plugin.library.block.BlockParser;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.resp.AuthorVideoListJson;
import com.alvabex.tv.plugin.library.common.utility.LoadStatusReporter;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.library.common.utility.RxThreadTransformers;
import com.alvabex.tv.plugin.mvp.BasePresenter;
import com.alvabex.tv.plugin.mvp.BaseSubscriber;

import java.util.List;

public class AuthorVideoPresenter extends BasePresenter<AuthorStreamView> {
    /**
     * Set true when a load starts and cleared first in onSuccess or onFailure, before the view is
     * updated.
     */
    boolean isLoading = false;
    boolean reportEnabled = false;
    /**
     * Also set at load start, but cleared only after the view has been updated, so it stays true
     * while showStreams or showStreamError runs.
     */
    boolean isRequesting = false;

    public AuthorVideoPresenter(AuthorStreamView view) {
        this.mView = view;
        fetcher = new AuthorVideoListFetcher();
    }

    /**
     * The Boolean is auto-unboxed into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public AuthorVideoPresenter(AuthorStreamView view, Boolean reportEnabled) {
        this.mView = view;
        fetcher = new AuthorVideoListFetcher();
        this.reportEnabled = reportEnabled;
    }

    private AuthorVideoListFetcher fetcher;

    /**
     * Loads a page without min_behot_time or load_more, and passes 0 as the last argument of
     * showStreams.
     */
    public void loadVideoList(String ownerId, long behotTime, final int refreshType, final String orderType) {
        // Only a refreshOrdinal request shows the loading state; other refresh types load without
        // it.
        if (refreshType == RefreshType.refreshOrdinal) {
            mView.showLoading();
        }
        isLoading = true;
        isRequesting = true;
        // An offline state is reported with forceRefreshOrdinal and zero cost whatever the
        // refreshType is, and the request is still issued.
        if (!NetworkStateChecker.isNetworkAvailable() && reportEnabled) {
            LoadStatusReporter.reportLoadStatus("no_connection", "pgc", RefreshType.forceRefreshOrdinal, 0);
        }
        // Uses elapsedRealtime so the reported cost is unaffected by wall-clock changes. Cost is
        // measured up to the callback and does not use requestCost.
        final long requestStartTime = SystemClock.elapsedRealtime();
        addSubscription(fetcher.fetchVideoList(ownerId, refreshType, behotTime, orderType)
                .compose(RxThreadTransformers.asyncToMainTransformer())
                .subscribe(new BaseSubscriber<AuthorVideoListJson>(this) {

                    @Override
                    public void onFailure(int code, String retMessage, long requestCost) {
                        AuthorVideoPresenter.this.isLoading = false;
                        mView.showStreamError(retMessage);
                        if (reportEnabled) {
                            // A failure report uses the server message as its tag and the elapsed
                            // time since the request started.
                            LoadStatusReporter.reportLoadStatus(retMessage, "pgc", refreshType, SystemClock.elapsedRealtime() - requestStartTime);
                        }
                        isRequesting = false;
                    }

                    @Override
                    public void onSuccess(AuthorVideoListJson streamJson, long requestCost) {
                        AuthorVideoPresenter.this.isLoading = false;
                        // The fetcher has already set category_name to "author" on each bean; the
                        // video branch below overwrites it with "pgc".
                        List<StreamBean> videoListResponse = streamJson.getData();
                        if (reportEnabled) {
                            // A success report derives its tag from the returned list through
                            // getLoadResultTag, which also receives null lists.
                            LoadStatusReporter.reportLoadStatus(LoadStatusReporter.getLoadResultTag(videoListResponse), "pgc", refreshType, SystemClock.elapsedRealtime() - requestStartTime);
                        }
                        // A null list skips adaptation but is still passed to showStreams.
                        if (videoListResponse != null) {
                            //博主tab全部页面的短拍数据适配streamBean
                            if ("hotsoon".equals(orderType)) {
                                for (StreamBean streamBean : videoListResponse) {
                                    // Copies the nested video's id and play info onto the bean and
                                    // fills its user info, so each item is expected to carry a
                                    // nested video. The items are then chained as neighbours.
                                    streamBean.businessModel.videoType = 3;
                                    streamBean.setVideo_id(streamBean.getVideo().getVideo_id());
                                    streamBean.setVideo_play_info(streamBean.getVideo().getPlayInfo());
                                    streamBean.businessModel.authorStream = "hotsoon";
                                    BlockParser.INSTANCE.fillUserInfo(streamBean);
                                }
                                linkStreamBeans(videoListResponse);
                            } else if ("video".equals(orderType)) {
                                for (StreamBean streamBean : videoListResponse) {
                                    streamBean.businessModel.author_id = streamBean.getUser_info().getUserId();
                                    streamBean.businessModel.category_name = "pgc";
                                    streamBean.businessModel.authorStream = "video";
                                }
                            }
                        }

                        mView.showStreams(videoListResponse, refreshType, streamJson.isHas_more(), orderType, streamJson.getTotal_number(), 0);
                        isRequesting = false;
                    }

                    @Override
                    public void onFinish() {
                        mView.showError();
                    }
                }));
    }

    /**
     * Same flow as loadVideoList, but for paging. minTime and loadMore are forwarded as
     * min_behot_time and load_more, and loadMore is also handed back to showStreams.
     */
    public void loadVideoListPage(String ownerId, long behotTime, long minTime, final int refreshType,
                                      final String orderType, final int loadMore) {
        // && binds tighter than ||, so loading shows for refreshOrdinal, or for 1001 only when
        // reportEnabled is true.
        if (refreshType == RefreshType.refreshOrdinal || (reportEnabled) && refreshType == 1001) {
            mView.showLoading();
        }
        isLoading = true;
        isRequesting = true;
        if (!NetworkStateChecker.isNetworkAvailable() && reportEnabled) {
            LoadStatusReporter.reportLoadStatus("no_connection", "pgc", RefreshType.forceRefreshOrdinal, 0);
        }
        final long requestStartTime = SystemClock.elapsedRealtime();

        addSubscription(fetcher.fetchVideoListPage(ownerId, refreshType, behotTime, minTime, orderType, loadMore)
                .compose(RxThreadTransformers.asyncToMainTransformer())
                .subscribe(new BaseSubscriber<AuthorVideoListJson>(this) {

                    @Override
                    public void onFailure(int code, String retMessage, long requestCost) {
                        isLoading = false;
                        mView.showStreamError(retMessage);
                        if (reportEnabled) {
                            LoadStatusReporter.reportLoadStatus(retMessage, "pgc", refreshType, SystemClock.elapsedRealtime() - requestStartTime);
                        }
                        isRequesting = false;
                    }

                    @Override
                    public void onSuccess(AuthorVideoListJson streamJson, long requestCost) {
                        isLoading = false;
                        List<StreamBean> videoListResponse = streamJson.getData();
                        if (reportEnabled) {
                            LoadStatusReporter.reportLoadStatus(LoadStatusReporter.getLoadResultTag(videoListResponse), "pgc", refreshType, SystemClock.elapsedRealtime() - requestStartTime);
                        }
                        if (videoListResponse != null) {
                            //博主tab全部页面的短拍数据适配streamBean
                            if ("hotsoon".equals(orderType)) {
                                for (StreamBean streamBean : videoListResponse) {
                                    streamBean.businessModel.videoType = 3;
                                    streamBean.setVideo_id(streamBean.getVideo().getVideo_id());
                                    streamBean.setVideo_play_info(streamBean.getVideo().getPlayInfo());
                                    streamBean.businessModel.authorStream = "hotsoon";
                                    BlockParser.INSTANCE.fillUserInfo(streamBean);
                                }
                                linkStreamBeans(videoListResponse);
                            } else if ("video".equals(orderType)) {
                                for (StreamBean streamBean : videoListResponse) {
                                    streamBean.businessModel.author_id = streamBean.getUser_info().getUserId();
                                    streamBean.businessModel.category_name = "pgc";
                                    streamBean.businessModel.authorStream = "video";
                                }
                            }
                        }
                        // The caller's loadMore value is passed here, where loadVideoList passes
                        // 0.
                        mView.showStreams(videoListResponse, refreshType, streamJson.isHas_more(), orderType, streamJson.getTotal_number(), loadMore);
                        isRequesting = false;
                    }

                    @Override
                    public void onFinish() {
                        mView.showError();
                    }
                }));
    }

    /**
     * Chains neighbours within one page. For [A, B, C] it sets A.next = B, B.pre = A, B.next = C
     * and C.pre = B, and leaves A's previous and C's next untouched. Beans from earlier pages are
     * not linked to this page.
     */
    void linkStreamBeans(List<StreamBean> streamBeans) {
        for (int i=0; i<streamBeans.size(); i++) {
            if (i-1 >= 0) {
                streamBeans.get(i).setPreStreamBean(streamBeans.get(i-1));
            }
            if (i+1 < streamBeans.size()) {
                streamBeans.get(i).setNextStreamBean(streamBeans.get(i+1));
            }
        }
    }

    public boolean isLoading() {
        return isLoading;
    }
    public boolean isRequesting() {
        return isRequesting;
    }
}
