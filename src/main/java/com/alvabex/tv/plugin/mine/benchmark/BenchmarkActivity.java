/*
 * Runs a playback capability test screen. The user starts a test, a BenchmarkManager plays one
 * remote clip onto the SurfaceView, a countdown polls its progress, and a feedback dialog then
 * records whether the device is supported. The int field state moves through 0 before start, 1
 * running, 2 paused behind the exit dialog, 3 result reached and 4 cancelled, and onStop,
 * onResume, onBackPressed and key handling all branch on it. detectType 1 takes the 4K path and
 * any other value takes the frame-rate path, which picks the clip URL, the texts and the stored
 * setting. Library callbacks return to the UI thread with runOnUiThread, and outcomes go to
 * BenchmarkStateManager and analytics events.
 */
package com.alvabex.tv.plugin.mine.benchmark;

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

import com.bytedance.benchmark.BenchmarkManager;
import com.bytedance.benchmark.EventCallback;
import com.bytedance.benchmark.TaskConfig;
import com.bytedance.benchmark.ValueSource;
import com.bytedance.perf.event.PerfEventListener;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.hostcommon.proxy.common.activity.AbsActivity;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.constant.VideoConstants;
import com.alvabex.tv.plugin.app.framework.settings.DeviceUtils;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.videolayer.daydream.DayDreamHelper;
import com.alvabex.tv.plugin.common.settings.PlayerLocalDefaultSettings;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.daydream.DayDreamManager;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.library.common.ui.lottie.animation.AnimationController;
import com.alvabex.tv.plugin.library.common.ui.lottie.impl.LoadingViewFactory;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView;
import com.alvabex.tv.plugin.library.common.widget.TvKeyEventLinearLayout;
import com.alvabex.tv.plugin.library.common.widget.dialog.CommonTitleDialog;
import com.alvabex.tv.plugin.library.common.widget.dialog.DetectDialog;
import com.alvabex.tv.plugin.library.player.resolution.ResolutionUtils;
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout;
import com.alvabex.utility.GlobalHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BenchmarkActivity extends AbsActivity implements SurfaceHolder.Callback, View.OnClickListener, WeakHandler.IHandler {

    /**
     * Read from the "detect_type" extra, default 1; 1 selects the 4K clip, texts and setting, and
     * any other value selects the frame-rate ones.
     */
    private int detectType;
    private String cachePath = VideoConstants.VIDEO_CACHE_PATH;
    /**
     * Built in initViews and rebuilt in onResume after an interrupted run; package-private so the
     * anonymous callbacks and dialogs can reach it.
     */
    BenchmarkManager tester;
    private SurfaceView surfaceView;
    private TvKeyEventLinearLayout coverLayout;
    TvKeyEventRelativeLayout testingLayout;
    private TvKeyEventRelativeLayout finishLayout;
    private TvKeyEventRelativeLayout beforeTestLayout;
    private TvAutoScaleTextView finishButton;
    private TvAutoScaleTextView retestButton;
    private ImageView resultImage;
    private TextView countDownText;
    AsyncImageView coverImage;
    private TextView finishTitle;
    private TextView finishInfo;
    private TextView beforeTestText;

    private TvAutoScaleTextView startButton;
    private TvAutoScaleTextView cancelButton;
    private SurfaceHolder surfaceHolder;
    /**
     * 0 idle before start, 1 running, 2 paused with the exit dialog shown, 3 result reached, 4
     * cancelled from the start panel.
     */
    int state;
    /**
     * Stays -1 until showResult sets 1 for supported or 2 for unsupported; onStop passes it
     * unchanged when state is 3.
     */
    private int result = -1;
    DetectDialog detectDialog;
    CommonTitleDialog exitDialog;
    /**
     * Entry tag from the "detect_from" extra: "cast_test" suppresses the BenchmarkStateManager
     * reports, and "switch_clarity" or "guide" change the finish text.
     */
    String detectFrom;

    AnimationController loadingAnimation;

    WeakHandler handler = new WeakHandler(this);

    /**
     * Last "hwInfo" payload from the library, attached to every later perf event; null until that
     * metric arrives.
     */
    JSONObject hwInfo;
    private SceneKeyHandler okPanelService;

    /**
     * A "hwInfo" metric is only cached; any other metric gets the cached object added under
     * "hwInfo" and is sent as an event named by its scene.
     */
    private PerfEventListener hwInfoCallback = new PerfEventListener() {

        @Override
        public void report(String scene, String metric, JSONObject log) {
            if ("hwInfo".equals(metric)) {
                hwInfo = log;
            } else {
                // If put throws JSONException, the catch is empty and that event is not sent.
                try {
                    log.put("hwInfo", hwInfo);
                    AppLogCompat.onEventV3(scene, log);
                } catch (JSONException e) {
                }
            }
        }
    };
    /**
     * While DayDreamManager.dreamState is DREAM_ING_DELAY every key is consumed here and never
     * reaches the activity. On key-up a reset of the dream state is scheduled after
     * reviseDreamDelayTime.
     */
    private static boolean dispatchDreamKeyEvent(Window.Callback callback, KeyEvent keyEvent) {
        if (DayDreamManager.dreamState == DayDreamManager.DREAM_ING_DELAY) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截up Callback=" + callback + " ,dreamState=" + DayDreamManager.dreamState +
                        " ,keyEvent=" + keyEvent);
                // Posted once per key-up while the dream delay lasts, so several presses queue
                // several reset runs.
                GlobalHandler.getMainHandler().postDelayed(DayDreamHelper.resetDreamStateTask,
                        DayDreamManager.reviseDreamDelayTime);
            } else {
                DayDreamManager.println("harmony sdk dispatchKeyEvent 拦截 Callback=" + callback + " ,dreamState=" + DayDreamManager.dreamState +
                        " ,keyEvent=" + keyEvent);
            }
            return true;
        }else {
            DayDreamManager.println("harmony sdk dispatchKeyEvent 不拦截 Window.Callback=" + callback + " ,dreamState=" + DayDreamManager.dreamState +
                    ",keyEvent="+keyEvent);
            // The cast holds because dispatchKeyEvent always passes this activity as the callback.
            return ((BenchmarkActivity)callback).handleKeyEvent(keyEvent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initViews, which uses detectType for the intro text.
        detectType = getIntent().getIntExtra("detect_type", 1);
        detectFrom = getIntent().getStringExtra("detect_from");
        setContentView(R.layout.activity_benchmark);
        initViews();
        reportTestPageShow();

    }

    /**
     * Binds the views, styles the four buttons, shows the cover and pre-test panel with focus on
     * start, hides the finish panel, and builds both dialogs and the first BenchmarkManager. It
     * must run before any click or lifecycle callback touches these fields.
     */
    private void initViews() {

        surfaceView = findViewById(R.id.surface_video);
        // surfaceHolder is set only by surfaceCreated, and startTest hands over whatever holder is
        // current at that moment.
        surfaceView.getHolder().addCallback(this);

        coverImage = findViewById(R.id.img_video_cover);
        coverImage.setUrl("https://cdn.example/obj/media/video-dps/first_frame.jpeg");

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
        ViewStub ll = findViewById(R.id.loading_view_stub);

        // startTest, retest and onDestroy call loadingAnimation without a null check, so they rely
        // on this stub being present in the layout.
        if (ll != null) {
            loadingAnimation = LoadingViewFactory.inflateLoading(ll, 14f, 90f);
        }
        if (loadingAnimation != null) {
            loadingAnimation.setAnimationX(R.raw.lottie_loading_white);
        }

        startButton.setOnClickListener(this);

        startButton.setFocusBold(true);
        cancelButton.setFocusBold(true);
        retestButton.setFocusBold(true);
        finishButton.setFocusBold(true);
        startButton.setIgnoreAni(true);
        cancelButton.setIgnoreAni(true);
        retestButton.setIgnoreAni(true);
        finishButton.setIgnoreAni(true);
        ViewBackgrounds.setTvBackground(startButton, FocusDrawableUtilsKt.makeCustomButtonSelector());
        ViewBackgrounds.setTvBackground(cancelButton, FocusDrawableUtilsKt.makeCustomButtonSelector());
        ViewBackgrounds.setTvBackground(finishButton, FocusDrawableUtilsKt.makeCustomButtonSelector());
        ViewBackgrounds.setTvBackground(retestButton, FocusDrawableUtilsKt.makeCustomButtonSelector());

        cancelButton.setOnClickListener(this);

        finishButton.setOnClickListener(this);
        retestButton.setOnClickListener(this);

        beforeTestText = findViewById(R.id.tv_before_test);
        // Only value 2 replaces the intro text; other non-1 values keep the layout text but still
        // run the frame-rate path.
        if (detectType == 2) {
            beforeTestText.setText("我们将播放一段15s的视频，检测当前设备是否支持高帧率视频，检测过程将不可执行快进、快退、暂停等操作");
        }

        coverLayout.setVisibility(View.VISIBLE);
        beforeTestLayout.setVisibility(View.VISIBLE);
        startButton.requestFocus();

        finishLayout.setVisibility(View.GONE);

        detectDialog = new DetectDialog(this);

        exitDialog = new CommonTitleDialog(this);
        tester = new BenchmarkManager(getApplicationContext(), hwInfoCallback);
    }

    /**
     * In state 1 or 2 keys go straight to normal dispatch. In any other state, when the OK-panel
     * setting is on, the SceneKeyHandler service sees the key first and is enabled only for that
     * single call; normal dispatch runs only if the service did not consume the key.
     */
    private boolean handleKeyEvent(KeyEvent keyEvent) {
        if (state == 1 || state == 2) {
            return super.dispatchKeyEvent(keyEvent);
        } else {
            boolean handled = false;
            if (PluginSettings.inst().mEnableOkPanel.enable()) {
                // The service is looked up lazily and cached; a null lookup is tried again on the
                // next key.
                if (okPanelService == null) {
                    okPanelService = PluginServiceLocator.obtainService(SceneKeyHandler.class);
                }
                if (okPanelService != null) {
                    okPanelService.setEnabled(true);
                    handled = okPanelService.dispatchKeyEvent(keyEvent);
                    okPanelService.setEnabled(false);
                }
            }

            return handled || super.dispatchKeyEvent(keyEvent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown so handleMsg cannot poll a tester that is about to be closed.
        handler.removeCallbacksAndMessages(null);

        // Cast sessions skip the result report here.
        if (state == 3 && !"cast_test".equals(detectFrom)) {
            // In state 3 the reported result is 1 or 2, or still -1 when the feedback dialog was
            // never answered.
            BenchmarkStateManager.getInstance().reportResult(detectType, result);
        }

        if (state == 4 && !"cast_test".equals(detectFrom)) {
            // A cancel from the start panel (state 4) is reported as result 0.
            BenchmarkStateManager.getInstance().reportResult(detectType, 0);
        }

        if (state == 1 || state == 2) {
            // Pairs with onResume, which sees the same state 1 or 2, builds a fresh
            // BenchmarkManager and goes back to state 0.
            tester.close();
        }
        if (detectType == 1) {
            DeviceUtils.recordFourKCheck();
        }
    }

    @Override
    protected void onDestroy() {
        // Any exception from close is swallowed, including one from closing a tester that onStop
        // already closed.
        if (state != 0) {
            try {
                tester.close();
            } catch (Exception e) {
            }
            tester = null;
        }
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
            surfaceView = null;
        }

        handler.removeCallbacksAndMessages(null);
        handler = null;
        exitDialog = null;
        detectDialog = null;
        hwInfoCallback = null;
        // Relies on loadingAnimation having been created in initViews.
        loadingAnimation.cancelAnimationX();
        loadingAnimation = null;
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    /**
     * Queues two tasks: type 0 with no URLs, then type 2 with one HEVC clip chosen by detectType.
     * The ValueSource callback marks the start of playback by hiding the loading view and cover,
     * showing the testing panel and starting the countdown. onComplete with code 2 ends the test
     * as finished, while onError sets state 3 and shows the unsupported result without asking the
     * user.
     */
    private void startTest() {
        Logger.d("BenchmarkActivity", "startTest");
        testingLayout.setVisibility(View.GONE);
        coverLayout.setVisibility(View.GONE);
        loadingAnimation.playAnimationX();
        ((View) loadingAnimation).setVisibility(View.VISIBLE);

        tester.setSurfaceHolder(surfaceHolder);
        tester.setBaseDir(cachePath);
        TaskConfig task0 = new TaskConfig();
        task0.type = 0;
        tester.addTask(task0);
        TaskConfig task = new TaskConfig();
        task.type = 2;
        task.urls = new HashMap<>();
        if (detectType == 1) {
            task.urls.put("4k-hevc", "https://cdn.example/obj/media/video-dps/4k_30fps.mp4");
        } else {
            task.urls.put("1080p-hevc", "https://cdn.example/obj/media/video-dps/1080p_50fps.mp4");
        }
        tester.addTask(task);
        tester.setCallback(new EventCallback() {
            @Override
            public int onComplete(final int resultCode, String message) {
                // Only completion code 2 is acted on; any other code is ignored and 0 is returned.
                if (resultCode == 2) {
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

            @Override
            public int onError(int errorCode, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e("test onError=" + message);
                        // The countdown is cancelled before state 3 so handleMsg cannot also open
                        // the feedback dialog.
                        handler.removeCallbacksAndMessages(null);
                        state = 3;
                        showResult(false);
                    }
                });
                return 0;
            }
        });
        tester.setValueSource(new ValueSource() {
            @Override
            public int getValue() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After onDestroy loadingAnimation is null, and then the countdown is not
                        // started either.
                        if (loadingAnimation != null) {
                            loadingAnimation.cancelAnimationX();
                            // First countdown tick; handleMsg then reposts message 1000 every 500
                            // ms until it reaches zero.
                            handler.sendEmptyMessageDelayed(1000, 500);
                        }
                        UIUtils.setViewVisibility(coverImage, View.GONE);
                        UIUtils.setViewVisibility((android.view.View) loadingAnimation, View.GONE);

                        UIUtils.setViewVisibility(testingLayout, View.VISIBLE);
                    }
                });
                return 0;
            }
        });

        if (detectType == 1) {
            // Done just before start on the 4K path; retest repeats it for each run.
            PlayerLocalDefaultSettings.record4KCheckMaybeCrashStatus();
        }
        tester.start();
    }

    /**
     * Only isSucc 1 is sent as 1; 2 and -1 are both sent as 0.
     */
    private void reportResultPageShow(int isSucc) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", detectFrom);
            jsonObject.put("type", detectType == 1 ? "clarity" : "frame");
            jsonObject.put("result", isSucc == 1 ? 1 : 0);
            AppLogCompat.onEventV3("player_ability_result_page_show", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the result field as it stands when the finish or retest button is clicked.
     */
    private void reportRetestClick(boolean isFinishButton) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", detectFrom);
            jsonObject.put("type", detectType == 1 ? "clarity" : "frame");
            jsonObject.put("result", result == 1 ? 1 : 0);
            jsonObject.put("button_name", isFinishButton ? "finish" : "retry");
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

    void reportExitClick(boolean clickExitButton) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", detectFrom);
            jsonObject.put("type", detectType == 1 ? "clarity" : "frame");
            jsonObject.put("button_name", clickExitButton ? "exit" : "continue");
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

    private void reportFeedbackClick(boolean clickGoodButton) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", detectFrom);
            jsonObject.put("type", detectType == 1 ? "clarity" : "frame");
            jsonObject.put("button_name", clickGoodButton ? "good" : "bad");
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

    private void reportTestPageClick(boolean clickStartButton) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", detectFrom);
            jsonObject.put("type", detectType == 1 ? "clarity" : "frame");
            jsonObject.put("button_name", clickStartButton ? "confirm" : "cancel");
            AppLogCompat.onEventV3("player_ability_test_page_click", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Sets result to 1 or 2, stores the matching setting (and for detectType 1 also adds or
     * removes 4K through ResolutionUtils), fills the title and info from detectType and
     * detectFrom, logs the result page, and switches to the finish panel with focus on finish. The
     * feedback-click event gets success as "good" or "bad", so onError also logs a "bad" click.
     */
    void showResult(boolean success) {
        reportFeedbackClick(success);
        testingLayout.setVisibility(View.GONE);
        if (success) {
            result = 1;
            resultImage.setImageResource(R.drawable.support);
            if (detectType == 1) {
                ResolutionUtils.addFourK();
                PlayerLocalDefaultSettings.setTestResult4K(PlayerLocalDefaultSettings.RESULT_SUPPORT);
                finishTitle.setText("设备支持4K清晰度播放");
                if ("switch_clarity".equals(detectFrom)) {
                    finishInfo.setText("通过「我的页面」进入「播放设置」，可进行更多播放能力检测");
                } else {
                    finishInfo.setText("感谢反馈，我们将持续为你优化播放体验");
                }
            } else {
                PlayerLocalDefaultSettings.setTestResult50fps(PlayerLocalDefaultSettings.RESULT_SUPPORT);
                finishTitle.setText("设备支持高帧率播放");
                finishInfo.setText("结合实际检测数据，当前设备已支持高帧率播放\n" +
                        "感谢反馈，我们将继续为你优化播放体验");
            }
        } else {
            result = 2;
            resultImage.setImageResource(R.drawable.unsupport);
            if (detectType == 1) {
                ResolutionUtils.removeFourK();
                PlayerLocalDefaultSettings.setTestResult4K(PlayerLocalDefaultSettings.RESULT_UNSUPPORT);
                finishTitle.setText("设备不支持4K清晰度播放");
                finishInfo.setText("为保证你的播放体验，已为你默认关闭4K档位的露出");
                // A 4K failure reached from "switch_clarity" or "guide" replaces the info text set
                // just above with the longer version.
                if ("switch_clarity".equals(detectFrom) || "guide".equals(detectFrom)) {
                    finishInfo.setText("为保证你的播放体验，已为你默认关闭4K档位的露出\n" +
                            "通过「我的页面」进入「播放设置」，可进行更多播放能力检测");
                }
            } else {
                PlayerLocalDefaultSettings.setTestResult50fps(PlayerLocalDefaultSettings.RESULT_UNSUPPORT);
                finishTitle.setText("设备不支持高帧率播放");
                finishInfo.setText("结合实际检测数据，当前设备不支持高帧率播放\n" +
                        "感谢反馈，我们将继续为你优化播放体验");
            }
        }
        reportResultPageShow(result);
        beforeTestLayout.setVisibility(View.GONE);
        coverLayout.setVisibility(View.VISIBLE);
        finishLayout.setVisibility(View.VISIBLE);
        finishButton.setFocusBold(true);
        finishButton.requestFocus();
    }

    /**
     * The three ifs check the id independently. Start sets state 1 before startTest, and cancel
     * sets state 4 so onStop reports 0. Finish leaves the state as it is, normally 3, and retest
     * reruns the test on the same tester.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            state = 1;
            reportTestPageClick(true);
            startTest();
        }
        if (v.getId() == R.id.btn_cancel || v.getId() == R.id.btn_finish) {
            if (v.getId() == R.id.btn_cancel) {
                state = 4;
                reportTestPageClick(false);
            }
            if (v.getId() == R.id.btn_finish) {
                reportRetestClick(true);
            }
            // finish leads to onStop, which sends the result report for state 3 or 4.
            finish();
        }
        if (v.getId() == R.id.btn_retest) {
            reportRetestClick(false);
            retest();
        }
    }

    /**
     * After leaving during a run, onStop has closed the tester, so a new BenchmarkManager replaces
     * it and the screen returns to the pre-test panel in state 0. The new instance gets its
     * surface, tasks and callbacks only when startTest runs again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (state == 1 || state == 2) {
            tester = new BenchmarkManager(getApplicationContext(), hwInfoCallback);
            state = 0;
            coverLayout.setVisibility(View.VISIBLE);
            beforeTestLayout.setVisibility(View.VISIBLE);
            startButton.requestFocus();

            finishLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the tasks and callbacks that startTest put on this tester, through reset and then
     * start. It restores the "15s" label, the cover and the loading view, so startTest must
     * already have run on the current tester.
     */
    private void retest() {
        state = 1;
        testingLayout.setVisibility(View.GONE);
        countDownText.setText("15s");
        coverImage.setVisibility(View.VISIBLE);
        loadingAnimation.playAnimationX();
        ((View) loadingAnimation).setVisibility(View.VISIBLE);
        coverLayout.setVisibility(View.GONE);
        tester.reset();
        if (detectType == 1) {
            PlayerLocalDefaultSettings.record4KCheckMaybeCrashStatus();
        }
        tester.start();
    }

    @Override
    public void onBackPressed() {
        // Back during a run pauses the tester and opens the exit dialog in state 2. In any other
        // state, including 2, the default back handling runs.
        if (state == 1) {
            reportExitPageShow();
            exitDialog.show();
            state = 2;
            tester.pause();
            exitDialog.setContent("是否退出检测?", "确认退出", "继续检测");
            exitDialog.setResultListener(new CommonTitleDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    reportExitClick(true);
                    if (!"cast_test".equals(detectFrom)) {
                        // Reported with type 3 and result 4 instead of detectType and result.
                        BenchmarkStateManager.getInstance().reportResult(3, 4);
                    }
                    Logger.d("BenchmarkActivity", "mDetectPauseDialog onConfirm ");
                    // state is still 2 here, so onStop closes the tester and sends no further
                    // report.
                    finish();
                }

                @Override
                public void onResult(boolean isClick) {
                    reportExitClick(false);
                    state = 1;
                    // Going back to state 1 lets back open the exit dialog again.
                    tester.resume();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Countdown tick: remain is 15 minus the task-2 status divided by 1000. For example a status
     * of 9600 gives 9600/1000 = 9 and remain 6, so "6s" is shown and the tick is posted again in
     * 500 ms; a status of 15000 or more clamps to 0 and ends the test through
     * showDetectFinished(false). An exception stops the loop because nothing posts the next tick.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 1000) {
            try {
                int remain = 15 - tester.getTaskStatus(2) / 1000;
                if (remain <= 0) {
                    remain = 0;
                }
                countDownText.setText(remain + "s");
                if (remain == 0) {
                    showDetectFinished(false);
                } else {
                    handler.sendEmptyMessageDelayed(1000, 500);
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * finish is false when the countdown ran out, so playback is paused, and true when it comes
     * from onComplete. The method stops the countdown, sets state 3, closes any open exit dialog
     * and opens the feedback dialog. onConfirm shows supported and onResult(true) shows
     * unsupported; onResult(false) opens the exit dialog, where confirm or onResult(false) closes
     * the screen and onResult(true) reopens the feedback dialog.
     */
    void showDetectFinished(boolean finish) {
        if (!finish) {
            tester.pause();
        }
        UIUtils.setViewVisibility(testingLayout, View.GONE);
        handler.removeCallbacksAndMessages(null);
        // From here on, onStop reports result, which stays -1 until the user's answer sets 1 or 2.
        state = 3;
        if (exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        reportFeedbackShow();
        detectDialog.show();
        detectDialog.setDetectListener(new DetectDialog.DetectCallback() {
            @Override
            public void onResult(boolean bad) {
                if (bad) {
                    showResult(false);
                } else {
                    exitDialog.show();
                    exitDialog.setContent("是否退出检测?", "确认退出", "继续检测");
                    exitDialog.setResultListener(new CommonTitleDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }

                        @Override
                        public void onResult(boolean isClick) {
                            if (isClick) {
                                detectDialog.show();
                            } else {
                                finish();
                            }
                        }
                    });
                }
            }

            @Override
            public void onConfirm() {
                showResult(true);
            }
        });
    }

    /**
     * Every key passes the dream-state filter first and reaches handleKeyEvent only when it is not
     * intercepted.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return dispatchDreamKeyEvent(this, event);
    }
}
