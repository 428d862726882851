/*
 * Sends a content report for a stream and turns the response into a toast, an analytics event and
 * a follow-up action on the layer. reportContent subscribes to the request and registers the
 * subscription with the base presenter. Each onNext value is treated as a failure code, while
 * completion counts as success. On completion the panel is hidden, and then either layer command
 * 99 is sent or a paused video is resumed, depending on canReport. setView must be called first,
 * since every callback uses the layer.
 */
package com.alvabex.tv.plugin.videolayer.reportcontent;

import android.content.Context;
import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.common.business.videolayer.action.VideoLayerActionCommand;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.mvp.BasePresenter;
import com.alvabex.utility.JsonUtils2;
import com.ss.android.videoshop.context.VideoContext;

import java.util.List;

import org.json.JSONObject;

public class ReportContentPresenter extends BasePresenter {

    ReportContentLayer view;

    private final ReportContentApi api = new ReportContentApi();
    /**
     * Result code that shows the report-too-often toast instead of the generic network error
     * toast.
     */
    private final int tooOftenCode = 200001;

    public ReportContentPresenter() {

    }

    public void reportContent(Context context, StreamBean streamBean, int reason, List<String> reasonStrList) {
        // videoType 2 reports its episode_id instead of the group id; streamBean and its
        // businessModel must be non-null.
        long id = streamBean.getGroup_id();
        if (streamBean.businessModel.videoType == 2) {
            id = streamBean.businessModel.episode_id;
        }
        addSubscription(api.requestReport(id, reason, reasonStrList).subscribe(new Subscriber<Integer>() {
            @Override
            public void onNext(Integer res) {
                onResult(res);
            }

            @Override
            public void onCompleted() {
                ToastUtils.showCenterToast(context, R.string.report_success);
                // Report params come from the layer, then the reason list and the result are added
                // before content_report_result is logged.
                JSONObject params = view.buildReportParams(new JSONObject());
                JsonUtils2.put(params, "reason", reasonStrList.toString());
                JsonUtils2.put(params, "result", "success");
                AppLogCompat.onEventV3("content_report_result", params);
                view.hidePanel();

                // Reportable streams get command 99; for all others, playback resumes only if the
                // video context exists and is paused.
                if (canReport(streamBean)) {
                    view.execCommand(new VideoLayerActionCommand(99));
                } else {
                    if (VideoContext.getVideoContext(context) != null && VideoContext
                            .getVideoContext(context).isPaused()) {
                        VideoContext.getVideoContext(context).play();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                ToastUtils.showCenterToast(context, R.string.report_network_error);
                JSONObject params = view.buildReportParams(new JSONObject());
                JsonUtils2.put(params, "reason", reasonStrList.toString());
                JsonUtils2.put(params, "result", "fail");
                AppLogCompat.onEventV3("content_report_result", params);
            }

            public void onResult(Integer res) {
                // Example: 200001 shows the too-often toast, and any other code, such as 500,
                // shows the network error toast. Both cases log a fail result.
                if (res == tooOftenCode) {
                    ToastUtils.showCenterToast(context, R.string.report_too_often);
                } else {
                    ToastUtils.showCenterToast(context, R.string.report_network_error);
                }
                JSONObject params = view.buildReportParams(new JSONObject());
                JsonUtils2.put(params, "reason", reasonStrList.toString());
                JsonUtils2.put(params, "result", "fail");
                AppLogCompat.onEventV3("content_report_result", params);
            }
        }));
    }

    public void setView(ReportContentLayer layer) {
        view = layer;
    }

    /**
     * True only when the type, anti-addiction and category checks all pass. Example: videoType 1,
     * not anti-addiction, category "xg_tv_movie" gives true. An empty category, "xg_tv_custom_x",
     * "xg_tv_hotnews" or "xg_tv_familiar" gives false, as does videoType 2 with isInLongStream
     * set.
     */
    boolean canReport(StreamBean streamBean) {
        int videoType = streamBean.businessModel.videoType;
        String categoryName = streamBean.businessModel.category_name;
        boolean type = ((videoType == 1)
                || (videoType == 3)
                || (videoType == 2 && !streamBean.businessModel.isInLongStream));
        boolean largeAuthor = !streamBean.businessModel.isAntiAddictionVideo;
        boolean category = !TextUtils.isEmpty(categoryName) && categoryName.startsWith("xg_tv_") && !categoryName.startsWith("xg_tv_custom_");

        category = category && !categoryName.equals("xg_tv_hotnews");
        category = category && !categoryName.equals("xg_tv_familiar");
        return type && largeAuthor && category;
    }

}
