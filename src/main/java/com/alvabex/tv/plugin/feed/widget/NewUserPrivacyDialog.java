/*
 * Consent dialog for new users, with agree and exit buttons and two focusable links that open the
 * agreement pages. showIfActivityAlive shows it only over a live Activity and registers a play
 * listener that pauses video whenever rendering starts. dismiss unregisters that listener and
 * resumes playback. init binds the views, splits one sentence across two text views once layout is
 * known, and wires the buttons. Agree records consent, sends tracking events, notifies the agree
 * listeners once and dismisses; exit records refusal and kills the process.
 */
package com.alvabex.tv.plugin.feed.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.action.ActionUtils;
import com.alvabex.tv.plugin.application.service.core.locator.ServiceLocator;
import com.alvabex.tv.plugin.commonui.CommonUiBinder;
import com.alvabex.tv.plugin.feed.home.HomeFeedTracker;
import com.alvabex.tv.plugin.feed.widget.utils.PrivacyPrefs;
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog;
import com.alvabex.tv.plugin.service.mine.IMineService;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.utils.KillProcessEnum;
import com.alvabex.tv.plugin.utils.ProcessUtils;
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView;
import com.alvabex.tv.plugin.widget.TvKeyEventConstraintLayout;
import com.alvabex.utility.JsonObjectBuilder;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;

import java.util.ArrayList;
import java.util.List;

public class NewUserPrivacyDialog extends AbsAnimationDialog {

    TvKeyEventConstraintLayout rootLayout;
    TvAutoScaleTextView agreeButton;
    TvAutoScaleTextView exitButton;
    TextView userAgreementButton;
    TextView privacyPolicyButton;
    TextView welcomeText;
    TextView dataNoticeText;
    TextView privacyBodyText;
    ViewGroup contentContainer;
    private TextView titleText;
    TextView privacyTailText;
    /**
     * Agree listeners run once on agree and are then cleared; privacy click listeners stay for the
     * dialog's lifetime.
     */
    List<AgreeListener> agreeListeners = new ArrayList<>();
    List<PrivacyClickListener> privacyClickListeners = new ArrayList<>();
    /**
     * True until agree is clicked. It is passed to PrivacyPrefs when the popup is shown, on agree
     * and on exit, and agree clears it only after its own record.
     */
    boolean privacyPending = true;

    /**
     * While registered, every render start pauses the video found from the dialog's context, so
     * playback cannot begin behind the dialog.
     */
    private IVideoPlayListener playbackListener = new IVideoPlayListener.Stub() {
        @Override
        public void onRenderStart(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
            VideoContext videoContext = VideoContext.findVideoContext(NewUserPrivacyDialog.this.getContext());
            if (videoContext != null) {
                videoContext.pause();
            }
        }
    };

    /**
     * Split at run time: the part that fits on the remaining width of the first line goes to
     * privacyBodyText, the rest to privacyTailText.
     */
    String longText = "，帮助你了解我们为你提供的服务，及收集、处理个人信息的方式。";
    public NewUserPrivacyDialog(Activity context) {
        super(context);
        disableAnimation = true;
        mStopShowOKPanel = true;
    }

    /**
     * A context that is not an Activity, or one that is finishing, shows nothing and registers no
     * listener. The listener is registered after show.
     */
    public void showIfActivityAlive(Context context){
        if (context instanceof Activity && !((Activity)context).isFinishing()){
            this.show();
            VideoContext videoContext = VideoContext.findVideoContext(getContext());
            if (videoContext!=null){
                videoContext.registerVideoPlayListener(playbackListener);
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        setDialogBackground(new ColorDrawable(ResourcesKt.getResColor(R.color.ui_bg_mask_normal_90)));
        rootLayout=$(R.id.root_layout);
        agreeButton=$(R.id.button_a);
        exitButton=$(R.id.button_b);
        userAgreementButton=$(R.id.down_text_btn_A);
        privacyPolicyButton=$(R.id.down_text_btn_B);
        titleText=$(R.id.text_title);
        welcomeText=$(R.id.down_text_welcome);
        dataNoticeText=$(R.id.down_text_notice);
        privacyBodyText=$(R.id.down_text_privacy_body);
        contentContainer=$(R.id.main_content);
        privacyTailText=$(R.id.down_text_privacy_tail);

        // Both colors passed are transparent; focus is shown by the text color and bold changes in
        // the focus handlers.
        userAgreementButton.setBackground(FocusDrawableUtilsKt.makeColorfulButtonSelector(
                VUIUtils.dp2px(3f), CornerStyle.ALL.INSTANCE, ContextCompat.getColor(mContext, R.color.transparent),
                ContextCompat.getColor(mContext, R.color.transparent)));
        privacyPolicyButton.setBackground(FocusDrawableUtilsKt.makeColorfulButtonSelector(
                VUIUtils.dp2px(3f), CornerStyle.ALL.INSTANCE, ContextCompat.getColor(mContext, R.color.transparent),
                ContextCompat.getColor(mContext, R.color.transparent)));

        CommonUiBinder.binder.bind(exitButton, "退出应用");
        CommonUiBinder.binder.bind(agreeButton, "同意并继续");
        // The agree button starts with focus, so the confirm key acts on it first.
        agreeButton.requestFocus();
        String textWelcome ;
        if (ChannelUtils.isPartnerChannel()) {
            textWelcome = "欢迎使用云帆悦看！我们将通过";
        } else {
            textWelcome = "欢迎使用悦看！我们将通过";
        }
        welcomeText.setText(textWelcome);
        //等布局完成以后再测算,防止测算布局不准
        privacyBodyText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The width left for the first line is the container width minus the four other
                // text views in that row. For example, if 12 characters fit in it, the body shows
                // characters 0 to 11 and the tail shows the rest.
                int lineEndIndex = measureLineEnd(longText, privacyBodyText.getPaint(), contentContainer.getWidth()
                        - welcomeText.getWidth()
                        - userAgreementButton.getWidth()
                        - privacyPolicyButton.getWidth()
                        - dataNoticeText.getWidth());
                privacyBodyText.setText(longText.substring(0, lineEndIndex));
                privacyTailText.setText(longText.substring(lineEndIndex, longText.length()));
                // The listener removes itself, so the split runs only once; returning true lets
                // this frame draw.
                privacyBodyText.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        userAgreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two links differ only in the boolean passed to goUserPrivacyActivity; both
                // then notify every privacy click listener.
                IMineService mineService = ServiceLocator.get(IMineService.class);
                mineService.goUserPrivacyActivity(getContext(), true);
                for (PrivacyClickListener privacyClickListener : privacyClickListeners) {
                    privacyClickListener.onPrivacyClick();
                }
            }
        });
        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMineService mineService = ServiceLocator.get(IMineService.class);
                mineService.goUserPrivacyActivity(getContext(), false);

                for (PrivacyClickListener privacyClickListener : privacyClickListeners) {
                    privacyClickListener.onPrivacyClick();
                }
            }
        });
        // The View argument is ignored; each handler restyles its own link.
        userAgreementButton.setOnFocusChangeListener((v, hasFocus) -> updateUserAgreementFocus(v,hasFocus)) ;
        privacyPolicyButton.setOnFocusChangeListener((v, hasFocus) -> updatePrivacyPolicyFocus(v,hasFocus));

        rootLayout.setOnDispatchKeyEvent(new TvKeyEventConstraintLayout.OnDispatchKeyEvent() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent keyEvent) {
                // Only key-up events are handled; key-down returns false and continues normal
                // dispatch.
                if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                int code = keyEvent.getKeyCode();
                // Back and Escape are consumed, so they never close the dialog; they only move
                // focus back to agree when neither button has it.
                if (code == KeyEvent.KEYCODE_BACK || code == KeyEvent.KEYCODE_ESCAPE) {
                    if (!agreeButton.hasFocus() && !exitButton.hasFocus()) {
                        agreeButton.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出逻辑写这里
                dismiss();
                PrivacyPrefs.recordAgreement(privacyPending, false);
                ProcessUtils.killProcessSafely(KillProcessEnum.NewUserPrivacyDialogKill);
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before privacyPending is cleared, so the record sees the value it had
                // while the popup was open.
                PrivacyPrefs.recordAgreement(privacyPending, true);
                privacyPending = false;
                AppLogCompat.onEventV3("confirm_agreement");
                HomeFeedTracker.INSTANCE.track();
                ActionUtils.sendAction("tv_agreement", JsonObjectBuilder.create("agree", "1").toString());
                AppLogCompat.onEventV3("click_privacy_popup", "wording", "i_know");
                for (int i = 0; i < agreeListeners.size(); i++) {
                    agreeListeners.get(i).onAgree();
                }
                // Any Throwable from the host call is swallowed, so the listeners are still
                // cleared and the dialog still dismissed.
                try {
                    HostApplicationUtils.notifyPrivacyIsOK(true);
                } catch (Throwable ignored) {
                }
                // Clearing stops a later agree click from notifying the same listeners again.
                agreeListeners.clear();
                dismiss();
            }
        });

        // As the last step of init, this records the popup as shown using the current
        // privacyPending value.
        trackPrivacyPopupShown();
    }

    /**
     * A focused link gets bold dark text; an unfocused one gets normal light text.
     */
    private void updateUserAgreementFocus(View v, boolean hasFocus) {
        //当前有焦点，则文字加粗
        userAgreementButton.getPaint().setFakeBoldText(hasFocus);
        if (!hasFocus) {
            userAgreementButton.setTextColor(ResourcesKt.getResColor(R.color.white_90));
        } else {
            userAgreementButton.setTextColor(ResourcesKt.getResColor(R.color.common_font_black));
        }

    }

    private void updatePrivacyPolicyFocus(View v, boolean hasFocus) {
        //当前有焦点，则文字加粗
        privacyPolicyButton.getPaint().setFakeBoldText(hasFocus);
        if (!hasFocus) {
            privacyPolicyButton.setTextColor(ResourcesKt.getResColor(R.color.white_90));
        } else {
            privacyPolicyButton.setTextColor(ResourcesKt.getResColor(R.color.common_font_black));
        }
    }

    /**
     * Returns 0 for null or empty text. Otherwise it lays the text out at maxWidth and returns the
     * end offset of the first line, which is the count of characters that fit. maxWidth must not
     * be negative, since Layout rejects a negative width.
     */
    int measureLineEnd(String measuredText, TextPaint textPaint, int maxWidth) {
        if (measuredText == null || "".equals(measuredText)) {
            return 0;
        } else {
            StaticLayout layout = new StaticLayout(measuredText, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
            return layout.getLineEnd(0);
        }
    }

    private void trackPrivacyPopupShown() {
        PrivacyPrefs.recordPopupShown(privacyPending);
        AppLogCompat.onEventV3("show_privacy_popup");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        VideoContext videoContext = VideoContext.findVideoContext(getContext());
        if (videoContext!=null){
            videoContext.unregisterVideoPlayListener(playbackListener);
            videoContext.play();
        }
    }

    @Override
    protected View getAnimationView() {
        return rootLayout;
    }

    public void addAgreeListener(AgreeListener listener) {
        agreeListeners.add(listener);
    }

    public void addPrivacyClickListener(PrivacyClickListener listener) {
        privacyClickListeners.add(listener);
    }

    @Override
    protected int getLayout() {
        return R.layout.user_dialog_layout;
    }

    public interface AgreeListener {
        void onAgree();
    }

    public interface PrivacyClickListener {
        void onPrivacyClick();
    }
}
