/*
 * Runs an audio playback check on a TV screen. The user picks one of four audio encodings from a
 * row of check boxes and presses start, and the matching stream plays in an embedded player. When
 * the stream completes, the screen closes. The check boxes and testUrls are built in the same
 * order, so each box's tag doubles as its index into testUrls. testState ties the lifecycle
 * together: startTest sets 1, a back press during a test sets 2 and pauses behind a dialog, onStop
 * releases the player in either state, and onResume then resets to 0 and shows the pre-test screen
 * again.
 */
package com.alvabex.tv.plugin.mine.benchmark;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.alvabex.hostcommon.proxy.common.activity.AbsActivity;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView;
import com.alvabex.tv.plugin.library.common.widget.TvKeyEventLinearLayout;
import com.alvabex.tv.plugin.library.common.widget.dialog.CommonTitleDialog;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout;
import com.ss.android.videoshop.api.IPlayStatusChangeCallback;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.ArrayList;
import java.util.List;

public class AudioDetectActivity extends AbsActivity implements View.OnClickListener {
    private AsyncImageView coverImage;
    private TvKeyEventLinearLayout coverLayout;
    private TvKeyEventRelativeLayout beforeTestLayout;
    private TvKeyEventRelativeLayout testingLayout;
    private TvAutoScaleTextView startButton;
    private TvAutoScaleTextView finishButton;
    SimpleMediaView audioPlayer;
    LinearLayout audioContainer;
    /**
     * Index of the checked option and of the URL that startTest plays. It starts at 0 to match the
     * box checked by default and changes only when a box becomes checked, so unchecking the
     * current box leaves it unchanged.
     */
    int selectedIndex = 0;
    int testState; // 0未开始测试。1测试中。2退出测试弹窗，this.audioPlayer.pause。
    private CommonTitleDialog pauseDialog;
    /**
     * Filled in initViews in the same order as the options are added, so position i holds the
     * stream for the box tagged i.
     */
    private List<String> testUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_detect);
        initViews();
    }

    /**
     * Binds the views and builds the options and the player callback. It must run before any click
     * or lifecycle method reads these fields, which onCreate ensures.
     */
    private void initViews() {
        coverImage = findViewById(R.id.img_video_cover);
        coverImage.setUrl("https://cdn.media.example/obj/tv/video-dps/first_frame.jpeg");
        coverLayout = findViewById(R.id.layout_cover);
        beforeTestLayout = findViewById(R.id.layout_before_test);
        startButton = findViewById(R.id.btn_start);
        // The finish button is looked up by a raw resource id, and onClick treats both this id and
        // R.id.btn_finish as finish clicks.
        finishButton  = findViewById(2131165225);
        audioContainer = findViewById(R.id.ll_audio_detect_container);
        testingLayout = findViewById(R.id.layout_testing);
        audioPlayer = findViewById(R.id.smv_audio_detect);

        startButton.setOnClickListener(this);
        startButton.setFocusBold(true);
        finishButton.setFocusBold(true);
        ViewBackgrounds.setTvBackground(startButton,  FocusDrawableUtilsKt.makeCustomButtonSelector(VUIUtils.dp2px(26.0F), CornerStyle.ALL.INSTANCE, ResourcesKt.getResColor(R.color.white_12), ResourcesKt.getResColor(R.color.white_12)));
        ViewBackgrounds.setTvBackground(finishButton, FocusDrawableUtilsKt.makeCustomButtonSelector(VUIUtils.dp2px(26.0F), CornerStyle.ALL.INSTANCE, ResourcesKt.getResColor(R.color.white_12), ResourcesKt.getResColor(R.color.white_12)));
        finishButton.setOnClickListener(this);
        UIUtils.setViewVisibility(audioContainer, View.VISIBLE);
        audioContainer.addView(createOption("AAC-HE-64k", false, 0)); // 默认选中第一个，且不显示左外边距
        audioContainer.addView(createOption("AAC-LC-128k", true, 1));
        audioContainer.addView(createOption("AAC-LC-256k", true, 2));
        audioContainer.addView(createOption("AAC-LC-64k", true, 3));
        testUrls = new ArrayList<>();
        testUrls.add("https://cdn.media.example/obj/tv/video-dps/AAC-HE-64k.mp4");
        testUrls.add("https://cdn.media.example/obj/tv/video-dps/AAC-LC-128k.mp4");
        testUrls.add("https://cdn.media.example/obj/tv/video-dps/AAC-LC-256k.mp4");
        testUrls.add("https://cdn.media.example/obj/tv/video-dps/AAC-LC-64k.mp4");

        coverLayout.setVisibility(View.VISIBLE);
        beforeTestLayout.setVisibility(View.VISIBLE);
        startButton.requestFocus(); // 默认焦点在开始按钮
        pauseDialog = new CommonTitleDialog(this);
        // Only completion is acted on, by finishing the activity. Render start and playback errors
        // do nothing, so after an error the screen stays in the testing state.
        audioPlayer.setPlayStatusChangeCallback(new IPlayStatusChangeCallback() {
            @Override
            public void onPlayRenderStart() {
            }

            @Override
            public void onVideoPlayCompleted() {
                finish();
            }

            @Override
            public void onVideoPlayError(com.ss.ttvideoengine.utils.Error error) {
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // State 0 means playback was never started, so only an active or paused test releases the
        // player here.
        if (testState == 1 || testState == 2) {
            audioPlayer.release();
        }
    }

    @Override
    protected void onDestroy() {
        // A non-zero state means startTest ran and onResume has not reset it since. Once onResume
        // has put the state back to 0, this release is skipped.
        if (testState != 0) {
            audioPlayer.release();
        }
        pauseDialog = null;
        super.onDestroy();
    }

    private void startTest() {
        Logger.d("AudioDetectActivity","startTest");
        // After initViews the list holds four entries, so this returns only if the list was not
        // built. The guard also keeps selectedIndex, which ranges from 0 to 3, inside the list.
        if (testUrls == null || testUrls.size() < 4) {
            return;
        }
        testState = 1;
        beforeTestLayout.setVisibility(View.GONE);
        coverLayout.setVisibility(View.GONE);

        PlayEntity playEntity = new PlayEntity();
        // Example: with AAC-LC-256k checked, selectedIndex is 2 and the third URL is played.
        playEntity.setVideoUrl(testUrls.get(selectedIndex));
        audioPlayer.setPlayEntity(playEntity);
        audioPlayer.play();
    }

    @Override
    public void onClick(View view) {
        // Both checks run on every click. The start button only starts the test, and either finish
        // id only closes the activity.
        if (view.getId() == R.id.btn_start) {
            startTest();
        }
        if (view.getId() == 2131165225 || view.getId() == R.id.btn_finish) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a stop the player has been released. The pre-test screen is shown again with focus
        // on start, and the state goes back to 0, so the test can be restarted.
        if (testState == 1 || testState == 2) {
            testState = 0;
            coverLayout.setVisibility(View.VISIBLE);
            beforeTestLayout.setVisibility(View.VISIBLE);
            startButton.requestFocus();
        }
    }

    /**
     * Builds one option and stores its index as the view tag, which the listener reads back. Index
     * 0 starts checked. showLeftMargin adds 17dp of spacing so every option but the first is set
     * apart from the one before it.
     */
    private CheckBox createOption(String content, boolean showLeftMargin, int index) {
        CheckBox checkBox = new CheckBox(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (showLeftMargin) {
            params.leftMargin = VUIUtils.dp2px(17.0F);
        }
        checkBox.setLayoutParams(params);
        checkBox.setText(content);
        checkBox.setChecked(index == 0); // 默认选中第一个
        checkBox.setTag(index); // 控件tag值记录控件索引
        checkBox.setPadding(VUIUtils.dp2px(3.0F), 0, VUIUtils.dp2px(7.0F), 0);
        checkBox.setBackground(FocusDrawableUtilsKt.makeColorfulButtonSelectorWithAllRound());
        checkBox.setTextColor(ResourcesKt.getResColorStateList(R.color.ui_text_focused_normal));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The tag set in createOption is an Integer, so this cast unboxes it into the
                    // selected index.
                    selectedIndex = (Integer) buttonView.getTag();
                    // The bound of 4 must match the number of options added in initViews, or any
                    // extra option would not be cleared when another is picked.
                    for (int i = 0; i < 4; i++) {
                        // Unchecking another box calls that box's own listener with isChecked
                        // false, which does nothing, so this loop does not cascade.
                        View view = audioContainer.getChildAt(i);
                         // 限定控件类型为CheckBox，且不能去设置自身控件
                        if (view instanceof CheckBox && i != index) {
                           ((CheckBox)view).setChecked(false);
                        }
                    }
                }
            }
        });
        return checkBox;
    }

    @Override
    public void onBackPressed() {
        // Back during playback pauses the stream and asks for confirmation instead of leaving. In
        // any other state, including 2 while the dialog is open, the default back handling runs.
        if (testState == 1) {
            pauseDialog.show();
            testState = 2;
            audioPlayer.pause();

            pauseDialog.setContent("是否退出检测?", "确认退出", "继续检测");
            pauseDialog.setResultListener(new CommonTitleDialog.ConfirmListener() {
                // The flag is ignored: any result returns the state to 1 and resumes the same
                // stream from where it paused.
                @Override
                public void onResult(boolean isChecked) {
                    testState = 1;
                    audioPlayer.play();
                }

                // Confirming closes the screen, and onStop then releases the player because the
                // state is still 2.
                @Override
                public void onConfirm() {
                    Logger.d("AudioDetectActivity","mDetectPauseDialog onConfirm ");
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }
}
