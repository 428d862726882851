/*
 * Runs a timed playback check of whether the device can play either a 4K clip or a high-frame-rate
 * clip, then stores the user's verdict. onCreate reads the check type and source from the intent
 * and shows the intro panel. The start button leads to startTest, which configures the shared
 * Detector with the surface, cache path and clip URL; its callbacks swap the panels and drive a
 * 500 ms countdown through the WeakHandler. When the countdown hits zero or the detector reports
 * completion, showDetectFinished asks the user through DetectDialog, and showTestResult saves the
 * answer and shows the result panel. The int field state links the lifecycle callbacks, back key
 * and key dispatch, and analytics events go out through AppLogCompat.
 */
package com.alvabex.tv.plugin.benchmark;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.detect.DetectConfig;
import com.bytedance.detect.DetectListener;
import com.bytedance.detect.Detector;
import com.bytedance.detect.StartListener;
import com.bytedance.detect.event.EventListener;
import com.alvabex.hostcommon.proxy.common.activity.AbsActivity;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.base.service.locator.ServiceLocator;
import com.alvabex.tv.plugin.common.settings.ClaritySettings;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.daydream.DayDreamManager;
import com.alvabex.tv.plugin.daydream.DayDreamReviseTask;
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.base.OkPanelService;
import com.alvabex.tv.plugin.app.framework.constant.VideoConstants;
import com.alvabex.tv.plugin.app.framework.settings.DeviceUtils;
import com.alvabex.tv.plugin.mine.benchmark.BenchmarkStateManager;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.LoadingViewFactory;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView;
import com.alvabex.tv.plugin.library.common.widget.TvKeyEventLinearLayout;
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout;
import com.alvabex.utility.GlobalHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BenchmarkActivity extends AbsActivity implements SurfaceHolder.Callback, View.OnClickListener, WeakHandler.IHandler {

    private SurfaceView videoSurface;
    private TvKeyEventLinearLayout coverLayout;
    private TvKeyEventRelativeLayout finishLayout;
    private TvKeyEventRelativeLayout beforeTestLayout;
    private TvAutoScaleTextView finishButton;
    private TvAutoScaleTextView retestButton;
    private ImageView resultImage;
    private TextView countDownText;
    private TextView finishTitle;
    private TextView finishInfo;
    private TextView beforeTestText;

    private TvAutoScaleTextView startButton;
    private TvAutoScaleTextView cancelButton;
    AsyncImageView coverImage;
    TvKeyEventRelativeLayout testingLayout;
    // 1: 4K clarity check, 2: high frame rate check
    private int detectType;

    private SurfaceHolder surfaceHolder;
    /**
     * Handed to the detector on every startTest call.
     */
    private String videoCachePath = VideoConstants.VIDEO_CACHE_PATH;

    /**
     * Created in initViews and replaced in onResume after an interrupted test. It is released in
     * onStop while a test runs, and in onDestroy whenever a test was ever started.
     */
    Detector detector;
    // 0: idle, 1: testing, 2: paused by the exit dialog, 3: finished, 4: cancelled
    int state;

    DetectDialog detectDialog;
    CommonTitleDialog exitDialog;

    // -1: none, 1: supported, 2: unsupported
    private int testResult = -1;
    /**
     * Sent as "position" in every analytics event. "cast_test" stops results from being reported
     * to BenchmarkStateManager, and "switch_clarity" and "guide" change the result text.
     */
    String detectFrom;
    private OkPanelService okPanelService;
    AnimationController loadingAnimation;

    /**
     * Delivers messages to handleMsg. The only message code used is 1000, one countdown tick.
     */
    WeakHandler handler = new WeakHandler(this);

    /**
     * Receives detector events. An event tagged "hwInfo" is cached instead of logged. Every other
     * event gets the latest cached hwInfo attached under "hwInfo" before it is logged. If no
     * hwInfo has arrived yet, JSONObject.put with null removes the key, so the event carries no
     * hwInfo field. A JSONException drops that one event.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(String category, String tag, JSONObject jsonObject) {
            if ("hwInfo".equals(tag)) {
                hwInfo = jsonObject;
            } else {
                try {
                    jsonObject.put("hwInfo", hwInfo);
                    AppLogCompat.onEventV3(category, jsonObject);
                } catch (JSONException e) {
                }
            }
        }
    };

    private static boolean handleDayDreamKeyEvent(Window.Callback callback, KeyEvent keyEvent) {
        // The key is consumed only while the day-dream state is DREAM_ING_DELAY, so it never
        // reaches the activity. On key-up, the revise task is also scheduled after the configured
        // delay.
        if (DayDreamManager.dreamState == DayDreamManager.DREAM_ING_DELAY) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截up Callback=" + callback + " ,dreamState=" + DayDreamManager.dreamState + " ,keyEvent=" + keyEvent);
                GlobalHandler.getMainHandler().postDelayed(DayDreamReviseTask.task, DayDreamManager.reviseDreamDelayTime);
            } else {
                DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截 Callback=" + callback + " ,dreamState=" + DayDreamManager.dreamState + " ,keyEvent=" + keyEvent);
            }
            return true;
        }
        DayDreamManager.println("harmony sdk dispatchKeyEvent 不拦截 Window.Callback=" + callback + " ,dreamState=" + DayDreamManager.dreamState + ",keyEvent=" + keyEvent);
        // Falls through to the normal dispatch path. The callback is cast to this activity because
        // handleKeyEvent belongs to it.
        return ((BenchmarkActivity) callback).handleKeyEvent(keyEvent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to the 4K check (1) when the extra is absent. detect_from may be null, and null
        // is then sent as the position.
        detectType = getIntent().getIntExtra("detect_type", 1);
        detectFrom = getIntent().getStringExtra("detect_from");
        setContentView(R.layout.activity_benchmark);
        initViews();
        // Logged once per creation, after the views exist, so the user sees the intro panel with
        // this event.
        reportTestPageShow();

    }

    private void initViews() {
        videoSurface = findViewById(R.id.surface_video);
        // Registering the callback lets surfaceCreated capture the holder that startTest later
        // gives the detector. If the surface is not created yet, that holder is null.
        videoSurface.getHolder().addCallback(this);
        coverImage = findViewById(R.id.img_video_cover);
        coverImage.setUrl("https://cdn.benchmark.example/video-dps/first_frame.jpeg");
        coverLayout = findViewById(R.id.layout_cover);
        beforeTestLayout = findViewById(R.id.layout_before_test);
        countDownText = findViewById(R.id.tv_count_down);
        finishLayout = findViewById(R.id.layout_test_finish);
        finishTitle = findViewById(R.id.tv_finish_title);
        finishInfo = findViewById(R.id.tv_finish_info);
        resultImage = findViewById(R.id.img_test_finish);
        finishButton = findViewById(R.id.btn_finish);
        retestButton = findViewById(R.id.btn_retest);
        startButton = findViewById(R.id.btn_start);
        cancelButton = findViewById(R.id.btn_cancel);
        testingLayout = findViewById(R.id.layout_testing);
        // The stub may be missing from the layout, and loadingAnimation then stays null.
        ViewStub loadingView = findViewById(R.id.loading_view_stub);
        if (loadingView != null) {
            loadingAnimation = LoadingViewFactory.inflateLoading(loadingView, 14, 90);
        }
        if (loadingAnimation != null) {
            loadingAnimation.setAnimationX(R.raw.lottie_loading_white);
        }

        // All four buttons share onClick, which tells them apart by view id.
        startButton.setOnClickListener(this);

        startButton.setFocusBold(true);
        cancelButton.setFocusBold(true);
        retestButton.setFocusBold(true);
        finishButton.setFocusBold(true);
        startButton.setIgnoreAni(true);
        cancelButton.setIgnoreAni(true);
        retestButton.setIgnoreAni(true);
        finishButton.setIgnoreAni(true);
        ViewBackgrounds.setBackground(startButton, FocusDrawableUtilsKt.makeCustomButtonSelector());
        ViewBackgrounds.setBackground(cancelButton, FocusDrawableUtilsKt.makeCustomButtonSelector());
        ViewBackgrounds.setBackground(finishButton, FocusDrawableUtilsKt.makeCustomButtonSelector());
        ViewBackgrounds.setBackground(retestButton, FocusDrawableUtilsKt.makeCustomButtonSelector());
        cancelButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        retestButton.setOnClickListener(this);
        beforeTestText = findViewById(R.id.tv_before_test);
        // Only the high-frame-rate check replaces the intro text. The 4K check keeps the text from
        // the layout.
        if (detectType == 2) {
            beforeTestText.setText("我们将播放一段15s的视频，检测当前设备是否支持高帧率视频，检测过程将不可执行快进、快退、暂停等操作");
        }


        // Initial idle layout: cover and intro are visible, focus is on start, and the result
        // panel is hidden. onResume restores this same layout after an interrupted test.
        coverLayout.setVisibility(View.VISIBLE);
        beforeTestLayout.setVisibility(View.VISIBLE);
        startButton.requestFocus();
        finishLayout.setVisibility(View.GONE);

        // The dialogs are built once per activity. The detector gets eventListener so its events
        // reach analytics.
        detectDialog = new DetectDialog(this);
        exitDialog = new CommonTitleDialog(this);
        detector = new Detector(getApplicationContext(), eventListener);
    }

    /**
     * While a test is running or paused (state 1 or 2), keys go straight to default dispatch.
     * Otherwise, when the OK-panel setting is on, the panel service gets the key first, and
     * default dispatch runs only if the service does not consume it.
     */
    private boolean handleKeyEvent(KeyEvent keyEvent) {

        if (state == 1 || state == 2) {
            return super.dispatchKeyEvent(keyEvent);
        } else {
            boolean handled = false;
            if (PluginSettings.inst().mEnableOkPanel.enable()) {
                // The looked-up service is cached. If the locator returns null, the lookup is
                // tried again on the next key.
                if (okPanelService == null) {
                    okPanelService = ServiceLocator.get(OkPanelService.class);
                }
                OkPanelService okPanel = okPanelService;
                if (okPanel != null) {
                    // The panel is blocked only for the duration of this one handleKeyEvent call.
                    okPanel.setPanelBlocked(true);
                    handled = okPanelService.handleKeyEvent(keyEvent);
                    okPanelService.setPanelBlocked(false);
                }
            }
            if (handled) {
                return true;
            }
            return super.dispatchKeyEvent(keyEvent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops pending countdown ticks so none run while the activity is stopped.
        handler.removeCallbacksAndMessages(null);
        // A finished check reports testResult. This can be 1 or 2, or -1 if the user left the
        // feedback dialog without answering.
        if (state == 3 && !"cast_test".equals(detectFrom)) {
            BenchmarkStateManager.getInstance().reportResult(detectType, testResult);
        }
        // A cancelled check always reports result 0.
        if (state == 4 && !"cast_test".equals(detectFrom)) {
            BenchmarkStateManager.getInstance().reportResult(detectType, 0);
        }
        // An interrupted test releases its detector here, and onResume builds a fresh one and
        // returns to idle.
        if (state == 1 || state == 2) {
            detector.release();
        }
        // The 4K check is recorded on every stop, whatever the state.
        if (detectType == 1) {
            DeviceUtils.recordFourKCheck();
        }
    }

    @Override
    protected void onDestroy() {
        // In state 0 the detector never started, so nothing is released. Exceptions from release
        // are ignored so the rest of the teardown still runs, even if onStop already released it.
        if (state != 0) {
            try {
                detector.release();
            } catch (Exception e) {
            }
            detector = null;
        }
        if (videoSurface != null) {
            // Unregisters from the surface so no holder callbacks reach the destroyed activity.
            videoSurface.getHolder().removeCallback(this);
            videoSurface = null;
        }

        handler.removeCallbacksAndMessages(null);
        handler = null;
        exitDialog = null;
        detectDialog = null;
        eventListener = null;
        // Stops the loading animation before dropping the reference.
        loadingAnimation.cancelAnimationX();
        loadingAnimation = null;
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Stores the live holder for startTest. surfaceDestroyed clears it.
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = null;
    }

    private void startTest() {
        Logger.d("BenchmarkActivity", "startTest");
        // Hides the intro panels and shows the loading animation until the detector's onStarted
        // callback swaps in the testing panel.
        testingLayout.setVisibility(View.GONE);
        coverLayout.setVisibility(View.GONE);
        loadingAnimation.playAnimationX();
        ((View) loadingAnimation).setVisibility(View.VISIBLE);
        detector.setSurfaceHolder(surfaceHolder);
        detector.setCachePath(videoCachePath);

        // Two configs are applied in order: a type 0 base config, then a type 2 config carrying
        // the URL map. detectType picks the key and clip, a 4K clip for type 1 and a 1080p clip
        // for any other type.
        DetectConfig configBase = new DetectConfig();
        configBase.type = 0;
        detector.setConfig(configBase);

        DetectConfig configUrl = new DetectConfig();
        configUrl.type = 2;
        configUrl.urls = new HashMap<>();
        if (detectType == 1) {
            configUrl.urls.put("4k-hevc", "https://cdn.benchmark.example/video-dps/4k_30fps.mp4");
        } else {
            configUrl.urls.put("1080p-hevc", "https://cdn.benchmark.example/video-dps/1080p_50fps.mp4");
        }
        detector.setConfig(configUrl);

        detector.setListener(new DetectListener() {

            // Detector callbacks are posted to the UI thread. On error the countdown stops, state
            // becomes 3, and the unsupported result is shown directly, without the feedback
            // dialog.
            @Override
            public int onError(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e("test onError=" + s);
                        handler.removeCallbacksAndMessages(null);
                        state = 3;
                        showTestResult(false);
                    }
                });
                return 0;
            }

            @Override
            public int onFinished(int i, String s) {
                // Only finish code 2 is acted on; any other code is ignored. Passing true tells
                // showDetectFinished not to pause a detector that has already finished.
                if (i == 2) {
                    Logger.d("BenchmarkActivity", "onFinished");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDetectFinished(true);
                        }
                    });
                }
                return 0;
            }

        });
        detector.setStartListener(new StartListener() {
            @Override
            public int onStarted() {
                // On the UI thread, stops the loading animation and schedules the first countdown
                // tick 500 ms later. The tick is scheduled only when loadingAnimation exists.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingAnimation != null) {
                            loadingAnimation.cancelAnimationX();
                            handler.sendEmptyMessageDelayed(1000, 500);
                        }
                        UIUtils.setViewVisibility(coverImage, View.GONE);
                        UIUtils.setViewVisibility((View) loadingAnimation, View.GONE);
                        UIUtils.setViewVisibility(testingLayout, View.VISIBLE);

                    }
                });
                return 0;

            }
        });

        // For the 4K check, a status is recorded in PlayerLocalDefaultSettings before each start.
        // retest does the same.
        if (detectType == 1) {
            PlayerLocalDefaultSettings.record4KCheckMaybeCrashStatus();
        }
        detector.start();
    }

    /**
     * Maps res to 1 only when it equals 1, so a result of 2 (unsupported) is sent as 0. Like every
     * report method here, it puts "position" and "type" ("clarity" for type 1, "frame" otherwise)
     * and swallows exceptions so analytics can never interrupt the UI.
     */
    private void reportTestResult(int res) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", detectFrom);
            jsonObject.put("type", detectType == 1 ? "clarity" : "frame");
            jsonObject.put("result", res == 1 ? 1 : 0);
            AppLogCompat.onEventV3("player_ability_result_page_show", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the testResult field, so both 2 and the unset -1 are sent as 0.
     */
    private void reportResultClick(boolean isFinish) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", detectFrom);
            jsonObject.put("type", detectType == 1 ? "clarity" : "frame");
            jsonObject.put("result", testResult == 1 ? 1 : 0);
            jsonObject.put("button_name", isFinish ? "finish" : "retry");
            AppLogCompat.onEventV3("player_ability_result_page_click", jsonObject);
        } catch (Exception e) {
        }
    }

    private void reportExitPageShow() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", detectFrom);
            jsonObject.put("type", detectType == 1 ? "clarity" : "frame");
            AppLogCompat.onEventV3("player_ability_exit_page_show", jsonObject);
        } catch (Exception e) {
        }
    }

    void reportExitClick(boolean isExit) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", detectFrom);
            jsonObject.put("type", detectType == 1 ? "clarity" : "frame");
            jsonObject.put("button_name", isExit ? "exit" : "continue");
            AppLogCompat.onEventV3("player_ability_exit_page_click", jsonObject);
        } catch (Exception e) {
        }
    }

    private void reportFeedbackShow() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", detectFrom);
            jsonObject.put("type", detectType == 1 ? "clarity" : "frame");
            AppLogCompat.onEventV3("player_ability_feedback_show", jsonObject);
        } catch (Exception e) {
        }
    }

    private void reportFeedbackClick(boolean isGood) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", detectFrom);
            jsonObject.put("type", detectType == 1 ? "clarity" : "frame");
            jsonObject.put("button_name", isGood ? "good" : "bad");
            AppLogCompat.onEventV3("player_ability_feedback_click", jsonObject);
        } catch (Exception e) {
        }
    }

    private void reportTestPageShow() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", detectFrom);
            jsonObject.put("type", detectType == 1 ? "clarity" : "frame");
            AppLogCompat.onEventV3("player_ability_test_page_show", jsonObject);
        } catch (Exception e) {
        }
    }

    private void reportTestPageClick(boolean isStartTest) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", detectFrom);
            jsonObject.put("type", detectType == 1 ? "clarity" : "frame");
            jsonObject.put("button_name", isStartTest ? "confirm" : "cancel");
            AppLogCompat.onEventV3("player_ability_test_page_click", jsonObject);
        } catch (Exception e) {
        }
    }


    /**
     * Logs a feedback click with the same boolean first. This also happens on the detector-error
     * path, where the user gave no feedback. The verdict is then saved: type 1 updates
     * ClaritySettings and the 4K result, and any other type updates the 50fps result.
     */
    void showTestResult(boolean isSupport) {
        reportFeedbackClick(isSupport);
        testingLayout.setVisibility(View.GONE);

        if (isSupport) {
            testResult = 1;
            resultImage.setImageResource(R.drawable.support);
            if (detectType == 1) {
                ClaritySettings.markSupported();
                PlayerLocalDefaultSettings.setTestResult4K(PlayerLocalDefaultSettings.RESULT_SUPPORT);
                finishTitle.setText("设备支持4K清晰度播放");
                // The supported 4K message differs only when the check came from "switch_clarity".
                if ("switch_clarity".equals(detectFrom)) {
                    finishInfo.setText("通过「我的页面」进入「播放设置」，可进行更多播放能力检测");
                } else {
                    finishInfo.setText("感谢反馈，我们将持续为你优化播放体验");
                }
            } else {
                PlayerLocalDefaultSettings.setTestResult50fps(PlayerLocalDefaultSettings.RESULT_SUPPORT);
                finishTitle.setText("设备支持高帧率播放");
                finishInfo.setText("结合实际检测数据，当前设备已支持高帧率播放\n感谢反馈，我们将继续为你优化播放体验");
            }
        } else {

            testResult = 2;
            resultImage.setImageResource(R.drawable.unsupport);
            if (detectType == 1) {
                ClaritySettings.markUnsupported();
                PlayerLocalDefaultSettings.setTestResult4K(PlayerLocalDefaultSettings.RESULT_UNSUPPORT);
                finishTitle.setText("设备不支持4K清晰度播放");
                // The default unsupported text is overwritten below with a longer variant when the
                // source is "switch_clarity" or "guide".
                finishInfo.setText("为保证你的播放体验，已为你默认关闭4K档位的露出");
                if ("switch_clarity".equals(detectFrom) || "guide".equals(detectFrom)) {
                    finishInfo.setText("为保证你的播放体验，已为你默认关闭4K档位的露出\n通过「我的页面」进入「播放设置」，可进行更多播放能力检测");
                }
            } else {
                PlayerLocalDefaultSettings.setTestResult50fps(PlayerLocalDefaultSettings.RESULT_UNSUPPORT);
                finishTitle.setText("设备不支持高帧率播放");
                finishInfo.setText("结合实际检测数据，当前设备不支持高帧率播放\n感谢反馈，我们将继续为你优化播放体验");
            }
        }
        // Sent after testResult is set, so it reports 1 for supported and 0 for unsupported.
        reportTestResult(testResult);
        // Final result layout: intro hidden, cover and result panel shown, and focus moved to the
        // finish button.
        beforeTestLayout.setVisibility(View.GONE);
        coverLayout.setVisibility(View.VISIBLE);
        finishLayout.setVisibility(View.VISIBLE);
        finishButton.setFocusBold(true);
        finishButton.requestFocus();
    }


    @Override
    public void onClick(View v) {
        // Each button id is distinct, so only one of these independent branches runs. Start sets
        // state 1 before startTest, so the back key and key dispatch treat the test as running
        // right away.
        if (v.getId() == R.id.btn_start) {
            state = 1;
            reportTestPageClick(true);
            startTest();
        }
        if (v.getId() == R.id.btn_cancel || v.getId() == R.id.btn_finish) {
            if (v.getId() == R.id.btn_cancel) {
                // State 4 makes onStop report result 0. The finish button leaves state 3, so
                // onStop reports testResult.
                state = 4;
                reportTestPageClick(false);
            }
            if (v.getId() == R.id.btn_finish) {
                reportResultClick(true);
            }
            finish();
        }
        if (v.getId() == R.id.btn_retest) {
            reportResultClick(false);
            retest();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from an interrupted test, whose detector onStop released, builds a new
        // detector and resets to the idle intro panel. On the first resume state is 0, so nothing
        // happens.
        if (state == 1 || state == 2) {
            detector = new Detector(getApplicationContext(), eventListener);
            state = 0;
            coverLayout.setVisibility(View.VISIBLE);
            beforeTestLayout.setVisibility(View.VISIBLE);
            startButton.requestFocus();
            finishLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the existing detector through reset, so the listeners set in startTest stay attached.
     * The countdown label is reset to "15s", and the testing panel appears again when onStarted
     * fires.
     */
    private void retest() {
        state = 1;
        testingLayout.setVisibility(View.GONE);
        countDownText.setText("15s");
        coverImage.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimationX();
        ((View) loadingAnimation).setVisibility(View.VISIBLE);
        coverLayout.setVisibility(View.GONE);
        detector.reset();
        if (detectType == 1) {
            PlayerLocalDefaultSettings.record4KCheckMaybeCrashStatus();
        }
        detector.start();
    }

    @Override
    public void onBackPressed() {
        // Only a running test (state 1) shows the exit dialog; every other state uses default back
        // handling. Setting state 2 with pause keeps key dispatch in its running-test branch while
        // the dialog is open.
        if (state == 1) {
            reportExitPageShow();
            exitDialog.show();
            state = 2;
            detector.pause();
            exitDialog.setDialogTexts("是否退出检测?", "确认退出", "继续检测");
            exitDialog.setConfirmListener(new CommonTitleDialog.ActionCallback() {
                @Override
                public void onConfirm() {
                    reportExitClick(true);
                    if (!"cast_test".equals(detectFrom)) {
                        // Reports result 4 for type 3 to the state manager on exit, except for
                        // "cast_test". The following onStop sees state 2 and releases the
                        // detector.
                        BenchmarkStateManager.getInstance().reportResult(3, 4);
                    }
                    Logger.d("BenchmarkActivity", "mDetectPauseDialog onConfirm ");
                    BenchmarkActivity.this.finish();

                }

                @Override
                public void onDismiss(boolean isNegative) {
                    reportExitClick(false);
                    // Continuing restores state 1 and resumes playback from where it was paused.
                    state = 1;
                    detector.resume();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Countdown from 15 s based on the detector's elapsed milliseconds. For example, 4300 ms
        // gives 15 - 4 = 11, shown as "11s"; integer division keeps "15s" for the whole first
        // second. From 15000 ms on, sec clamps to 0 and the test ends. Otherwise the next tick is
        // scheduled 500 ms later.
        if (msg.what == 1000) {
            try {
                int time = detector.getElapsedTime(2);
                int sec = 15 - time / 1000;
                if (sec <= 0) {
                    sec = 0;
                }
                countDownText.setText(sec + "s");
                if (sec == 0) {
                    showDetectFinished(false);
                } else {
                    handler.sendEmptyMessageDelayed(1000, 500);

                }
            } catch (Exception e) {
            }
        }
    }

    void showDetectFinished(boolean testOver) {
        // When the countdown ended first, playback is still running and is paused here. When the
        // detector reported completion, it is left as is.
        if (!testOver) {
            detector.pause();
        }
        UIUtils.setViewVisibility(testingLayout, View.GONE);
        // Clears pending ticks and marks the test finished, so onStop reports the verdict and the
        // back key no longer shows the exit dialog.
        handler.removeCallbacksAndMessages(null);
        state = 3;
        // Closes a leftover exit dialog so only the feedback dialog is on screen.
        if (exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        reportFeedbackShow();
        detectDialog.show();
        // Confirm means supported. A dismiss with bad feedback means unsupported. Any other
        // dismiss offers the exit dialog, whose confirm or positive dismiss finishes the activity
        // and whose negative dismiss reopens the feedback dialog.
        detectDialog.setConfirmListener(new DetectDialog.DetectListener() {
            @Override
            public void onConfirm() {
                showTestResult(true);
            }

            @Override
            public void onDismiss(boolean badFeedback) {
                if (badFeedback) {
                    showTestResult(false);
                } else {
                    BenchmarkActivity.this.exitDialog.show();
                    exitDialog.setDialogTexts("是否退出检测?", "确认退出", "继续检测");
                    exitDialog.setConfirmListener(new CommonTitleDialog.ActionCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }

                        @Override
                        public void onDismiss(boolean isNegative) {
                            if (isNegative) {
                                BenchmarkActivity.this.detectDialog.show();
                            } else {
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Latest hardware-info payload, written by eventListener and attached to every later detector
     * event.
     */
    JSONObject hwInfo;
}
