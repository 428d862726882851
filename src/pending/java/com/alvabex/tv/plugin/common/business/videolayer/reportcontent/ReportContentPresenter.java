/*
 * Sends a content report for a video and turns the outcome into toasts, a "content_report_result"
 * analytics event and a player follow-up. reportContent picks the id to report, subscribes to the
 * repository call and registers the subscription with the base presenter. The view set through
 * setReportView supplies log parameters and receives the success call and player command, so it
 * must be set before any result arrives.
 */
package com.alvabex.tv.plugin.common.business.videolayer.reportcontent;

import android.content.Context;
import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.mvp.BasePresenter;
import com.alvabex.tv.plugin.repository.ReportRepository;
import com.alvabex.utility.JsonUtil;
import com.ss.android.videoshop.context.VideoContext;

import java.util.List;

import org.json.JSONObject;

public class ReportContentPresenter extends BasePresenter {
    /**
     * Example: an emitted 200001 shows the too-often message; any other emitted code shows the
     * network-error message.
     */
    private final int tooOftenCode = 200001;
    ReportView reportView;
    private final ReportRepository repository = new ReportRepository();


    public ReportContentPresenter() {
    }

    public void reportContent(Context context, StreamBean streamBean, int reportType, List<String> selectedIds) {
        long group_id = streamBean.getGroup_id();
        // For videoType 2 the episode id replaces the group id as the reported id.
        if (streamBean.businessModel.videoType == 2) {
            group_id = streamBean.businessModel.episode_id;
        }
        Observable<Integer> reportObservable;
        reportObservable= repository.reportContent(group_id, reportType, selectedIds);
        addSubscription(reportObservable.subscribe(new Subscriber<Integer>() {
            @Override
            public void onNext(Integer code) {
                handleResult(code);
            }

            @Override
            public void onCompleted() {
                ToastUtils.showCenterToast(context, R.string.report_success);
                JSONObject params = reportView.appendLogParams(new JSONObject());
                // The reason is the list's string form, such as "[a, b]" for the standard list
                // types.
                JsonUtil.put(params, "reason", selectedIds.toString());
                JsonUtil.put(params, "result", "success");
                AppLogCompat.onEventV3("content_report_result", params);
                reportView.onReportSuccess();
                // When recommendation applies the view gets PlayerCommand(99); otherwise a video
                // found through the context is restarted only if it is paused.
                if (shouldResumeAfterReport(streamBean)) {
                    reportView.execCommand(new PlayerCommand(99));
                } else if (VideoContext.getVideoContext(context) != null && VideoContext.getVideoContext(context).isPaused()) {
                    VideoContext.getVideoContext(context).play();
                }
            }

            public void handleResult(Integer code) {
                if (code == (tooOftenCode)) {
                    ToastUtils.showCenterToast(context, R.string.report_too_often);
                } else {
                    ToastUtils.showCenterToast(context, R.string.report_network_error);
                }
                JSONObject params = reportView.appendLogParams(new JSONObject());
                JsonUtil.put(params, "reason", selectedIds.toString());
                JsonUtil.put(params, "result", "fail");
                AppLogCompat.onEventV3("content_report_result", params);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showCenterToast(context, R.string.report_network_error);
                JSONObject params = reportView.appendLogParams(new JSONObject());
                JsonUtil.put(params, "reason", selectedIds.toString());
                JsonUtil.put(params, "result", "fail");
                AppLogCompat.onEventV3("content_report_result", params);
            }
        }));
    }

    public void setReportView(ReportView reportView) {
        this.reportView = reportView;
    }

    boolean shouldResumeAfterReport(StreamBean streamBean) {
        // True for types 1 and 3, and for type 2 only when the video is not in a long stream.
        boolean isVideoStreamSupport = streamBean.businessModel.videoType == 1
                || streamBean.businessModel.videoType == 3
                || (streamBean.businessModel.videoType == 2 && !streamBean.businessModel.isInLongStream);

        boolean isNotAntiAddition = !streamBean.businessModel.isAntiAddictionVideo;

        String category = streamBean.businessModel.category_name;
        boolean supportRecommend = false;
        // Examples: "xg_tv_movie" passes; "xg_tv_custom_1", "xg_tv_hotnews" and "xg_tv_familiar"
        // are turned off; an empty or null category, or one without the "xg_tv_" prefix, stays
        // false.
        if (!TextUtils.isEmpty(category)) {
            supportRecommend = category.startsWith("xg_tv_");
            //自定义频道不支持推荐
            if (category.startsWith("xg_tv_custom_")) {
                supportRecommend &= false;
            }
            //热点，亲情版不要
            if (category.equals("xg_tv_hotnews") || category.equals("xg_tv_familiar")) {
                supportRecommend &= false;
            }
        }

        // All three must hold, so an anti-addiction video never takes the recommendation path
        // whatever its type or category.
        return isVideoStreamSupport && isNotAntiAddition && supportRecommend;
    }

}
