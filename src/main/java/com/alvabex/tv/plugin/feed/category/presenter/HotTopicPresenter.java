/*
 * Loads billboards, hot topics and stream videos for one category from a TopicRepository and
 * pushes each result into the FeedDataView given at construction. Every load follows the same
 * path: set its public loading flag, note the start time, subscribe through addSubscription, and
 * in onSuccess or onFailure clear the flag, call view.onLoadEnd, then either hand the data to the
 * view or signal an empty or failed result. Empty results and failures are also reported through
 * LoadStatusReporter with elapsed milliseconds and an error code. reset ends with unSubscribe.
 */
package com.alvabex.tv.plugin.feed.category.presenter;

import android.text.TextUtils;

import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.feed.category.view.FeedDataView;
import com.alvabex.tv.plugin.feed.repository.TopicRepository;
import com.alvabex.tv.plugin.library.common.model.BillBoard;
import com.alvabex.tv.plugin.library.common.model.HotTopic;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.LoadStatusReporter;
import com.alvabex.tv.plugin.mvp.BasePresenter;
import com.alvabex.tv.plugin.mvp.BaseSubscriber;

import java.util.List;

public class HotTopicPresenter extends BasePresenter {


    /**
     * Receives every callback; assigned once in the constructor and used from the subscriber
     * callbacks.
     */
    FeedDataView view;

    /**
     * Each flag is true from the start of its load until that load's onSuccess or onFailure runs;
     * the three are set independently, so nothing here stops loads from overlapping.
     */
    public boolean billboardLoading = false;

    public boolean hotTopicLoading = false;

    public boolean streamLoading = false;

    /**
     * The last minTime, maxTime and refreshType passed to loadStream; all three stay -1 until it
     * is first called, and the other loads never touch them.
     */
    public long minTime = -1;

    public long maxTime = -1;

    public int refreshType = -1;


    private TopicRepository repository = new TopicRepository();

    public HotTopicPresenter(FeedDataView view) {
        this.view = view;
    }

    /**
     * Stores the requested range and refresh type in the fields before subscribing, so the fields
     * describe the latest request even while it is in flight; ensureAd is only forwarded to the
     * repository.
     */
    public void loadStream(final String category, final long minTime, final long maxTime, final int refreshType, final boolean ensureAd) {
        streamLoading = true;
        this.minTime = minTime;
        this.maxTime = maxTime;
        this.refreshType = refreshType;
        final long startTime = System.currentTimeMillis();

        addSubscription(
                repository.getHotTopicVideos(category, minTime, maxTime, refreshType, ensureAd)
                        .subscribe(new BaseSubscriber<List<StreamBean>>(this) {
                            @Override
                            public void onSuccess(List<StreamBean> streamBeans, long lastTime) {
                                streamLoading = false;
                                view.onLoadEnd();
                                // Uses the captured parameters, not the fields, so a later
                                // loadStream call that overwrote the fields does not change what
                                // this response is shown with.
                                view.showStreams(streamBeans, minTime, refreshType);
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg, long lastTime) {
                                streamLoading = false;
                                view.onLoadEnd();
                                // A null or empty errorMsg ends the failure path after onLoadEnd,
                                // with no onCategoryLoaded call and no report.
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    // The network-error marker yields -1 as the third argument and
                                    // a no_connection report with zero duration.
                                    if ("NET WORK ERROR".equals(errorMsg)) {
                                        view.onCategoryLoaded(refreshType, minTime, -1);
                                        LoadStatusReporter.reportLoadStatus("no_connection", category, RefreshType.refreshOrdinal, 0);
                                    } else {
                                        // Any other message is parsed as an int for the third
                                        // argument: "3" gives onCategoryLoaded(refreshType,
                                        // minTime, 3), while a non-numeric message throws and
                                        // falls to the catch below.
                                        try {
                                            view.onCategoryLoaded(refreshType, minTime, Integer.parseInt(errorMsg));
                                            LoadStatusReporter.reportLoadStatusWithError("without_video", category, RefreshType.refreshOrdinal, System.currentTimeMillis() - startTime, "get_video_list", errorCode);
                                        } catch (Exception e) {
                                            // Only NumberFormatException is handled, sending 0
                                            // instead; any other exception thrown inside the try
                                            // is swallowed without a view call or report.
                                            if (e instanceof NumberFormatException) {
                                                view.onCategoryLoaded(refreshType, minTime, 0);
                                                LoadStatusReporter.reportLoadStatusWithError("without_video", category, RefreshType.refreshOrdinal, System.currentTimeMillis() - startTime, "get_video_list", errorCode);
                                            }
                                        }
                                    }
                                }
                            }
                        }));
    }

    public void loadHotTopics(final String category, final long minTime, final long maxTime, final int refreshType) {
        hotTopicLoading = true;
        // onLoadStart fires only for refreshClickOrdinal, but onLoadEnd runs on every outcome
        // regardless of refresh type.
        if (refreshType == RefreshType.refreshClickOrdinal) {
            view.onLoadStart();
        }
        final long startTime = System.currentTimeMillis();
        addSubscription(
                repository.getHotTopics(category, minTime, maxTime)
                        .subscribe(new BaseSubscriber<List<HotTopic>>(this) {
                            @Override
                            public void onSuccess(List<HotTopic> hotTopics, long lastTime) {
                                hotTopicLoading = false;
                                view.onLoadEnd();
                                // An empty list is handled like a failure: reported with the fixed
                                // code 10000 under get_hot_list and passed to onRecordReceived
                                // instead of showHotTopics.
                                if (CollectionUtils2.isEmpty(hotTopics)) {
                                    LoadStatusReporter.reportLoadStatusWithError("without_video", category, RefreshType.refreshOrdinal, System.currentTimeMillis() - startTime, "get_hot_list", 10000);
                                    view.onRecordReceived(maxTime, refreshType);
                                } else {
                                    view.showHotTopics(hotTopics, minTime);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg, long lastTime) {
                                hotTopicLoading = false;
                                view.onLoadEnd();
                                // Called before the network check, so the view gets the same
                                // fallback for every kind of failure.
                                view.onRecordReceived(maxTime, refreshType);
                                if ("NET WORK ERROR".equals(errorMsg)) {
                                    LoadStatusReporter.reportLoadStatus("no_connection", category, RefreshType.refreshOrdinal, 0);
                                } else {
                                    LoadStatusReporter.reportLoadStatusWithError("without_video", category, RefreshType.refreshOrdinal, System.currentTimeMillis() - startTime, "get_hot_list", errorCode);
                                }
                            }
                        }));

    }

    public void loadBillboards(final String category, final long minTime, final long maxTime) {
        billboardLoading = true;
        // Unlike loadHotTopics, the loading indicator starts for every billboard load.
        view.onLoadStart();
        final long startTime = System.currentTimeMillis();
        addSubscription(
                repository.getBillboards(category, minTime, maxTime)
                        .subscribe(new BaseSubscriber<List<BillBoard>>(this) {

                            @Override
                            public void onSuccess(List<BillBoard> billboards, long lastTime) {
                                billboardLoading = false;
                                view.onLoadEnd();
                                // An empty list gets onDataEmpty and a report with code 10000, the
                                // same view signal as a failure.
                                if (CollectionUtils2.isEmpty(billboards)) {
                                    view.onDataEmpty();
                                    LoadStatusReporter.reportLoadStatusWithError("without_video", category, RefreshType.refreshOrdinal, System.currentTimeMillis() - startTime, "get_billboard_list", 10000);
                                } else {
                                    // Both ends of the requested range go to the view, whereas
                                    // loadHotTopics passes only minTime.
                                    view.showBillBoards(billboards, minTime, maxTime);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg, long lastTime) {
                                billboardLoading = false;
                                view.onLoadEnd();
                                view.onDataEmpty();
                                if ("NET WORK ERROR".equals(errorMsg)) {
                                    LoadStatusReporter.reportLoadStatus("no_connection", category, RefreshType.refreshOrdinal, 0);
                                } else {
                                    LoadStatusReporter.reportLoadStatusWithError("without_video", category, RefreshType.refreshOrdinal, System.currentTimeMillis() - startTime, "get_billboard_list", errorCode);
                                }
                            }
                        }));
    }

    /**
     * Clears only the billboard and hot topic flags; streamLoading and the stored range and
     * refresh type keep their values.
     */
    public void reset() {
        billboardLoading = false;
        hotTopicLoading = false;

        unSubscribe();
    }
}
