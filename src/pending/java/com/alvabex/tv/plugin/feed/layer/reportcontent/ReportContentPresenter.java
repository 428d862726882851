/*
 * Sends a content report for a feed item through ReportRepository and answers the outcome with a
 * toast, an analytics event and, on success, a playback step. The subscription is handed to the
 * presenter through addSubscription. setLayer must be called before any callback, because every
 * callback reads layer. Each value given to onNext is handled as a failure code, completion as
 * success and an error as a network failure.
 */
package com.alvabex.tv.plugin.feed.layer.reportcontent;

import android.content.Context;
import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.feed.layer.FeedLayerHost;
import com.alvabex.tv.plugin.mvp.BasePresenter;
import com.alvabex.tv.plugin.repository.ReportRepository;
import com.alvabex.utility.JsonObjectBuilder;
import com.ss.android.videoshop.context.VideoContext;

import java.util.List;

import org.json.JSONObject;

public class ReportContentPresenter extends BasePresenter {

    /**
     * Matched against each value given to onNext; any other value shows the network error toast.
     */
    private final int tooOftenCode = 200001;

    private final ReportRepository reportRepository;
    FeedLayerHost layer;

    public ReportContentPresenter() {
        this.reportRepository = new ReportRepository();
    }

    public void reportContent(Context context, StreamBean streamBean, int reportFirstLevelID, List<String> reportSecondLevelIDs) {

        // The group id is reported, except for videoType 2, which reports the episode id.
        long groupId = streamBean.getGroup_id();
        if (streamBean.businessModel.videoType == 2) {
            groupId = streamBean.businessModel.episode_id;
        }
        long finalGroupId = groupId;
        addSubscription(reportRepository.report(finalGroupId, reportFirstLevelID, reportSecondLevelIDs).subscribe(
                new Subscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        showResult(integer);
                    }

                    @Override
                    public void onCompleted() {
                        ToastUtils.showCenterToast(context, R.string.report_success);
                        JSONObject jsonObject = layer.appendCommonParams(new JSONObject());
                        // The reason is the list's toString, for example "[12, 34]", so
                        // reportSecondLevelIDs must not be null.
                        JsonObjectBuilder.put(jsonObject, "reason", reportSecondLevelIDs.toString());
                        JsonObjectBuilder.put(jsonObject, "result", "success");
                        AppLogCompat.onEventV3("content_report_result", jsonObject);
                        layer.notifyReportSucceeded();

                        // A matching stream sends PlayerCommand(99) to the layer. Otherwise
                        // playback resumes only if a VideoContext exists and is paused.
                        if (shouldResumePlayback(streamBean)) {
                            layer.execCommand(new PlayerCommand(99));
                        } else if (VideoContext.getVideoContext(context) != null &&
                                VideoContext.getVideoContext(context).isPaused()) {
                            VideoContext.getVideoContext(context).play();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showCenterToast(context, R.string.report_network_error);
                        JSONObject jsonObject = layer.appendCommonParams(new JSONObject());
                        JsonObjectBuilder.put(jsonObject, "reason", reportSecondLevelIDs.toString());
                        JsonObjectBuilder.put(jsonObject, "result", "fail");
                        AppLogCompat.onEventV3("content_report_result", jsonObject);
                    }

                    // Every call logs "fail" and shows a toast; only the too-often code gets its
                    // own message.
                    public void showResult(Integer result) {
                        if (result == tooOftenCode) {
                            ToastUtils.showCenterToast(context, R.string.report_too_often);
                        } else {
                            ToastUtils.showCenterToast(context, R.string.report_network_error);
                        }

                        JSONObject jsonObject = layer.appendCommonParams(new JSONObject());
                        JsonObjectBuilder.put(jsonObject, "reason", reportSecondLevelIDs.toString());
                        JsonObjectBuilder.put(jsonObject, "result", "fail");
                        AppLogCompat.onEventV3("content_report_result", jsonObject);
                    }
                }
        ));
    }

    public void setLayer(FeedLayerHost layer) {
        this.layer = layer;
    }

    /**
     * True only when three conditions all hold. The video is long: type 1 or 3, or type 2 outside
     * the long stream. It is not an anti-addiction video. Its category starts with "xg_tv_" and is
     * not custom, hotnews or familiar. For example, type 1 in "xg_tv_abc" gives true, while
     * "xg_tv_custom_abc" gives false.
     */
    boolean shouldResumePlayback(StreamBean streamBean) {
        int videoType = streamBean.businessModel.videoType;
        boolean isLongVideo = videoType == 1
                || videoType == 3
                || (videoType == 2 && !streamBean.businessModel.isInLongStream);

        String categoryName = streamBean.businessModel.category_name;
        boolean isAntiAddictionVideo = streamBean.businessModel.isAntiAddictionVideo;
        // A null or empty category makes isFeedData false, so the whole check returns false
        // without calling startsWith on it.
        boolean isFeedData = !TextUtils.isEmpty(categoryName) && categoryName.startsWith("xg_tv_");
        boolean isCustomData = isFeedData && categoryName.startsWith("xg_tv_custom_");
        boolean isVideoCategory = isFeedData && !isCustomData
                && !categoryName.equals("xg_tv_hotnews")
                && !categoryName.equals("xg_tv_familiar");

        return isLongVideo && !isAntiAddictionVideo && isVideoCategory;
    }

}
