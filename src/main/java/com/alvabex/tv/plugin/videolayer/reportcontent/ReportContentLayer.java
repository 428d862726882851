/*
 * Video layer that hosts the report-reason panel over the player. Event 10093 records the trigger
 * action, pauses playback, fills the panel for the current stream and logs a show event, while
 * events 100, 102 and 105 hide it. A picked reason either opens a confirm dialog that leads to a
 * report page or goes to ReportContentPresenter as a single reason. Both paths log a click event
 * built by buildReportParams. Hiding a visible panel notifies other layers with event 10123.
 */
package com.alvabex.tv.plugin.videolayer.reportcontent;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.widget.dialog.CommonConfirmDialog;
import com.alvabex.tv.plugin.service.urlopen.UrlOpener;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.utility.JsonUtils2;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.android.videoshop.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ReportContentLayer extends BaseVideoLateInitLayer {

    /**
     * Opens the report page URL from the confirm dialog's left button.
     */
    final UrlOpener reportService = PluginServiceLocator.obtainService(UrlOpener.class);

    final ReportContentPresenter reportPresenter = new ReportContentPresenter();

    private ReportContentView reportView;
    /**
     * Event types this layer receives from the player; handleVideoEvent acts on exactly these
     * four.
     */
    private final ArrayList<Integer> supportEvents = new ArrayList<Integer>() {{
        add(102);
        add(100);
        add(105);
        add(10093);
    }};

    /**
     * Action string passed with the last show event. It stays set after hiding and is added to
     * every logged event.
     */
    private String triggerAction;


    /**
     * Creates the panel once and reuses it on later calls. It starts GONE and appears only through
     * showPanel, as a fixed 542x464 dp box offset 418 dp from the left and 38 dp from the top.
     */
    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        if (null == reportView) {
            reportView = new ReportContentView(context);
        }
        reportView.setItemClickListener(itemClickListener);
        reportView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams viewLp = new RelativeLayout.LayoutParams(VUIUtils.dp2px(542f), VUIUtils.dp2px(464f));
        viewLp.setMargins(VUIUtils.dp2px(418f), VUIUtils.dp2px(38f), 0, 0);
        return Collections.singletonList(new Pair<View, RelativeLayout.LayoutParams>(reportView, viewLp));
    }

    @Override
    public int getZIndex() {
        // Stacking order comes from the panel's position in the layer-type enum.
        return IVideoLayerType.LAYER_TYPE_REPORT_CONTENT.ordinal();
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        // Read before the switch, so the show case uses the stream bound when the event arrives.
        StreamBean streamBean = (StreamBean) getSerializableBean();
        switch (event.getType()) {
            case 105:
            case 100:
            case 102:
                hidePanel();
                break;
            case 10093:
                triggerAction = event.getParam(String.class);
                // Playback is paused only if it is running; the dialog, back key and timer paths
                // later resume it only when it is paused.
                if (!VideoContext.getVideoContext(getContext()).isPaused()) {
                    VideoContext.getVideoContext(getContext()).pause();
                }
                showPanel(streamBean);
                AppLogCompat.onEventV3("content_report_panel_show", buildReportParams(new JSONObject()));
                break;
        }

        // Every event still reaches the base class, so handling it here never stops it from going
        // further.
        return super.handleVideoEvent(event);
    }

    /**
     * Items are set before show, so the first-item focus posted by the entrance animation lands on
     * this stream's reasons.
     */
    public void showPanel(StreamBean streamBean) {
        initLayer();
        reportView.setInfo(streamBean);
        reportView.show();
    }

    public void hidePanel() {
        // Only a visible panel is hidden, so hiding a panel that is already hidden sends no 10123
        // notice.
        if (isShowing()) {
            reportView.hide();
            notifyEvent(new CommonLayerEvent(10123));
        }
    }

    /**
     * Field initializers run at construction, so this listener exists before onCreateView passes
     * it to the view.
     */
    private final ReportItemClickListener itemClickListener = new ReportItemClickListener() {
        @Override
        public void onReasonSelected(String reason) {
            ArrayList<String> selectedReasons = new ArrayList<>();
            selectedReasons.add(reason);
            // Only the reason whose text equals report_content_text goes through the dialog; every
            // other reason is reported directly.
            if (reason.equals(getContext().getString(R.string.report_content_text))) {
                CommonConfirmDialog.create(getContext())
                        .setBackgroundColorRes(R.color.ui_transparent)
                        .setTitle(getContext().getString(R.string.report_dialog_title))
                        .setContent(getContext().getString(R.string.report_dialog_message))
                        .setLeftText(getContext().getString(R.string.report_dialog_confirm))
                        .setRightText(getContext().getString(R.string.report_dialog_cancel))
                        .setListener(new CommonConfirmDialog.ButtonListener() {
                            @Override
                            public void onDialogShown() {

                            }

                            @Override
                            public void onDialogDismissed() {
                                // Dismissing the dialog resumes playback only if the player is
                                // still paused, with each step guarded against a missing context
                                // or video context.
                                if (getContext() != null && VideoContext.getVideoContext(getContext()) != null && VideoContext.getVideoContext(getContext()).isPaused()) {
                                    VideoContext.getVideoContext(getContext()).play();
                                }
                            }

                            @Override
                            public void onSingleButtonClick(View v) {

                            }

                            @Override
                            public void onLeftButtonClick(View v) {
                                // An offline device gets a centered toast and no page is opened.
                                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                                    ToastUtils.showCenterToast(getContext(),
                                            getContext().getString(R.string.network_error_tips));
                                    return;
                                }
                                reportService.tryOpenUrlWithExtras(getContext(), buildReportUrl(), null);
                            }

                            @Override
                            public void onRightButtonClick(View v) {

                            }

                            @Override
                            public void onBackPressed() {

                            }
                        }).build().show();
                // The panel is hidden right after the dialog is shown, not after the user answers
                // it.
                hidePanel();
            } else {
                // The presenter gets this layer as its view before the report call, along with the
                // stream, the watched duration and a one-element reason list.
                reportPresenter.setView(ReportContentLayer.this);
                reportPresenter.reportContent(getContext(), (StreamBean) getSerializableBean(), getVideoStateInquirer().getWatchedDuration(), selectedReasons);
            }
            JSONObject params = buildReportParams(new JSONObject());
            // The reason list is logged in its toString form, such as [Spam] for a single pick.
            JsonUtils2.put(params, "reason", selectedReasons.toString());
            AppLogCompat.onEventV3("content_report_panel_click", params);
        }
    };

    /**
     * Fills and returns the same JSONObject it is given, so callers can add keys afterwards, as
     * the click handler does.
     */
    public JSONObject buildReportParams(JSONObject params) {

        StreamBean streamBean = (StreamBean) getSerializableBean();
        JsonUtils2.put(params, "category_name", streamBean.businessModel.category_name);
        JsonUtils2.put(params, "play_status", VideoContext.getVideoContext(getContext()).isPaused() ? "pause" : "play");
        JsonUtils2.put(params, "trigger_action", triggerAction);
        // Video type 2 maps to long_video, 3 to small_video and anything else to video. For type 2
        // the reported group id is the episode id instead of the stream's group id.
        JsonUtils2.put(params, "video_type", streamBean.businessModel.videoType == 2 ? "long_video" : (streamBean.businessModel.videoType == 3 ? "small_video" : "video"));
        JsonUtils2.put(params, "origin_group_id", String.valueOf(streamBean.businessModel.videoType == 2 ? streamBean.businessModel.episode_id : streamBean.getGroup_id()));
        JsonUtils2.put(params, "device_id", HostApplicationUtils.getDeviceId());
        JsonUtils2.put(params, "user_id", String.valueOf(BDAccountDelegate.instance(AbsPluginApplication.getInst()).b()));
        JsonUtils2.put(params, "time", String.valueOf(System.currentTimeMillis()));

        VideoStateInquirer videoStateInquirer = getVideoStateInquirer();
        int currentPosition = videoStateInquirer.getCurrentPosition();
        int watchedDuration = videoStateInquirer.getWatchedDuration();
        int duration = videoStateInquirer.getDuration();
        float timeToFloatPercent = TimeUtils.timeToFloatPercent(currentPosition, duration);
        // The int cast truncates the percent, so 42.9 becomes 42.
        JsonUtils2.put(params, "percent", (int) timeToFloatPercent);
        // Integer division drops the remainder, so a watched duration of 65432 gives 65.
        JsonUtils2.put(params, "video_time", watchedDuration / 1000L);
        JsonUtils2.put(params, "channel", HostApplicationUtils.getChannel());

        return params;
    }

    @Override
    public boolean isShowing() {
        // The hide animation sets GONE only when it ends, so the panel still counts as showing
        // until then.
        return reportView != null && reportView.getVisibility() == View.VISIBLE;
    }

    /**
     * Builds the report page link for the current stream. It picks one of two page addresses by
     * teenager mode, uses the host from TvConstants and appends the stream's group_id as reportId.
     */
    String buildReportUrl() {
        final String host = TvConstants.getQRCodeUrlHost();
        String reportId = String.valueOf(((StreamBean) getSerializableBean()).group_id);
        return !ChannelUtils.isInTeenagerMode() ?
                "sslocal://lynx_page?url=https%3A%2F%2F" + host + "%2Fmagic%2Feco%2Fprocode%2F644250f9029cdb06b4247460%2Findex.js%3Fhash%3D1682068375575&hide_status_bar=1&show_loading=1&show_error=1&reportId=" + reportId :
                "sslocal://lynx_page?url=https%3A%2F%2F" + host + "%2Fmagic%2Feco%2Fprocode%2F643d4b71f7598104c987b9d6%2Findex.js%3Fhash%3D1682068233045&hide_status_bar=1&show_loading=1&show_error=1&reportId=" + reportId;
    }
}
