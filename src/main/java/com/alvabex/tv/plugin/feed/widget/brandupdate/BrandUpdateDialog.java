/*
 * Shows a one-time notice dialog once the home and feed scenes are both ready and visible, the app
 * is ready, no other SSDialog is open and the new-user first-launch check is false. tryShowDialog
 * applies these gates and adds the dialog to the pop-view manager as a PopViewItem; showPopView
 * then shows it on the top activity and persists the shown flag. While open it pauses video
 * playback and registers a DialogStateService callback. dismiss resumes playback, runs the
 * deferred feed task and removes the callback.
 */
package com.alvabex.tv.plugin.feed.widget.brandupdate;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.scene.Scene;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.app.framework.app.AppStateUtils;
import com.alvabex.tv.plugin.app.framework.app.DialogStateService;
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController;
import com.alvabex.tv.plugin.library.common.ui.digg.ViewBackgrounds;
import com.alvabex.tv.plugin.library.common.widget.TvAutoScaleTextView;
import com.alvabex.tv.plugin.library.common.widget.TextViewHelper;
import com.alvabex.tv.plugin.pop.protocol.PopViewPriority;
import com.alvabex.tv.plugin.pop.protocol.PopViewItem;
import com.alvabex.tv.plugin.pop.protocol.PopViewManager;
import com.alvabex.tv.plugin.service.mine.IMineService;
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.AbsAnimationDialog;
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.base.SSDialog;
import com.alvabex.tv.plugin.ui.CornerStyle;
import com.alvabex.tv.plugin.ui.FocusDrawableUtilsKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.alvabex.tv.plugin.widget.TvKeyEventConstraintLayout;
import com.jupiter.builddependencies.dependency.ServiceManager;
import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;

public class BrandUpdateDialog extends AbsAnimationDialog implements PopViewItem {

    /**
     * Each set by its scene-ready method and never reset in this class; tryShowDialog needs both.
     */
    private static boolean homeSceneReady;
    private static boolean feedSceneReady;
    /**
     * True from showIfActive until dismiss; prepareFeedTask and isPrivacyPageOpened read it.
     */
    public static boolean shownFlag;
    /**
     * Set by either link button; nothing in this class clears it, so it only counts while
     * shownFlag is true.
     */
    public static boolean privacyClicked;
    /**
     * Read once from preferences when the class initializes, then set to true in memory wherever
     * the preference is written, so tryShowDialog stops early for the rest of the process.
     */
    private static boolean hasShownBefore = SharedPrefHelper.getInstance().getBoolean("main_app_settings", "brand_upgrade_dialog_show", false);

    public BrandUpdateDialog(Activity activity) {
        super(activity);
        this.disableAnimation = true;
    }

    /**
     * With a live Activity, both flags and the preference are set and the dialog shows; with a
     * null, non-Activity or finishing context it is handed to the pop-view manager instead.
     */
    public void showIfActive(Context context) {
        if (context != null && context instanceof Activity && !((Activity)context).isFinishing()) {
            BrandUpdateDialog.hasShownBefore = true;
            shownFlag = true;
            this.show();
            SharedPrefHelper.getInstance().putBoolean("main_app_settings", "brand_upgrade_dialog_show", true);
        } else {
            PluginServiceLocator.obtainService(PopViewManager.class).show(this);
        }
    }

    @Override
    public PopViewPriority getPriority() {
        return PopViewPriority.BRAND_UPDATE_DIALOG;
    }

    @Override
    public void showPopView() {
        // The top activity may be null, in which case showIfActive hands the dialog back to the
        // pop-view manager.
        showIfActive(ActivityStack.getTopActivity());
    }

    TvKeyEventConstraintLayout contentLayout;

    private TvAutoScaleTextView privacyButton;
    private TvAutoScaleTextView userAgreementButton;
    TvAutoScaleTextView confirmButton;

    /**
     * Set only by prepareFeedTask while shownFlag is true; dismiss runs it when present.
     */
    private Runnable pendingTask;

    @Override
    protected void init() {
        super.init();
        // Goes through the overridden setDialogBackground below, which also clears the decor
        // background.
        this.setDialogBackground(new ColorDrawable(ContextCompat.getColor(mContext, R.color.black_90)));
        contentLayout = (TvKeyEventConstraintLayout) $(R.id.content_container);
        confirmButton = (TvAutoScaleTextView) $(R.id.confirm_text);
        privacyButton = (TvAutoScaleTextView) $(R.id.privacy_text);
        userAgreementButton = (TvAutoScaleTextView) $(R.id.user_agreement_text);
        // Both link buttons get a rounded selector whose two colour arguments are transparent; the
        // focus listeners show focus by text colour and weight.
        ViewBackgrounds.setTvBackground(privacyButton,FocusDrawableUtilsKt.makeCustomButtonSelector(VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal), CornerStyle.ALL.INSTANCE, ContextCompat.getColor(mContext,R.color.transparent), ContextCompat.getColor(mContext,R.color.transparent)));
        ViewBackgrounds.setTvBackground(userAgreementButton,FocusDrawableUtilsKt.makeCustomButtonSelector(VUIUtils.getDimensionPixelSize(R.dimen.ui_corner_radius_normal),CornerStyle.ALL.INSTANCE,ContextCompat.getColor(mContext,R.color.transparent), ContextCompat.getColor(mContext,R.color.transparent)));
        TextViewHelper.instance.setTextWithFocus(confirmButton, "我知道了");
        confirmButton.requestFocus();

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginServiceLocator.obtainService(IMineService.class).goUserPrivacyActivity(BrandUpdateDialog.this.getContext(), true);
                // Set after the page is opened, so isPrivacyPageOpened reports it while the dialog
                // is still up.
                privacyClicked = true;
            }
        });

        userAgreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginServiceLocator.obtainService(IMineService.class).goUserPrivacyActivity(BrandUpdateDialog.this.getContext(), false);
                privacyClicked = true;
            }
        });

        privacyButton.setOnFocusChangeListener((view, b) -> {
            updatePrivacyFocus(view,b);
        });
        userAgreementButton.setOnFocusChangeListener((view,b) -> {
            updateAgreementFocus(view,b);
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Also called from ServiceCallback.prepare; each call made while shownFlag is true enables
        // the live layer and sets the deferred task again.
        prepareFeedTask();
        final VideoContext videoContext = VideoContext.findVideoContext(getContext());
        // Without a VideoContext nothing is paused here or resumed in dismiss; with one, the
        // listener pauses later playback and current playback is paused directly.
        if (videoContext != null) {
            videoContext.registerVideoPlayListener(this.videoPlayListener);
            if (videoContext.isPlaying()) {
                videoContext.pause();
            }
        }

        // Kept registered for the dialog's lifetime; dismiss unregisters it by class.
        ServiceManager.registerService(DialogStateService.class, new ServiceCallback());
        logShowEvent();
    }

    /**
     * Focused gives fake-bold common_font_black text; unfocused gives regular-weight white_90.
     */
    private void updatePrivacyFocus(View view, boolean hasFocus) {
        privacyButton.getPaint().setFakeBoldText(hasFocus);
        if(!hasFocus){
            privacyButton.setTextColor(ContextCompat.getColor(mContext,R.color.white_90));
        }else{
            privacyButton.setTextColor(ContextCompat.getColor(mContext,R.color.common_font_black));
        }
    }
    private void updateAgreementFocus(View view, boolean hasFocus){
        userAgreementButton.getPaint().setFakeBoldText(hasFocus);
        if(!hasFocus){
            userAgreementButton.setTextColor(ContextCompat.getColor(mContext,R.color.white_90));
        }else{
            userAgreementButton.setTextColor(ContextCompat.getColor(mContext,R.color.common_font_black));
        }
    }

    /**
     * Acts only while the dialog is marked shown through showIfActive and not yet dismissed.
     */
    void prepareFeedTask() {
        if (shownFlag) {
            FeedPlayController.enableLiveLayer();
            this.pendingTask = BrandUpdateDialog::runDeferredTask;
        }
    }

    private static void runDeferredTask() {
        FeedPlayController.applyLivePlayInfo();
    }

    // keeps playback paused while the dialog is showing
    private IVideoPlayListener videoPlayListener = new IVideoPlayListener.Stub() {
        // Both callbacks look the VideoContext up again from the dialog's context rather than
        // reusing the one found in init.
        @Override
        public void onRenderStart(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
            VideoContext videoContext = VideoContext.findVideoContext(BrandUpdateDialog.this.getContext());
            if (videoContext != null && videoContext.isPlaying()) {
                videoContext.pause();
            }
        }

        @Override
        public void onVideoPlay(VideoStateInquirer videoStateInquirer, PlayEntity playEntity) {
            VideoContext videoContext = VideoContext.findVideoContext(BrandUpdateDialog.this.getContext());
            if (videoContext != null && videoContext.isPlaying()) {
                videoContext.pause();
            }
        }
    };

    /**
     * Sends the show event each time init runs.
     */
    private void logShowEvent() {
        AppLogCompat.onEventV3("entity_change_show");
    }

    /**
     * The listener is removed before play() is called; otherwise its onVideoPlay would pause the
     * video again at once. play() is called whenever a VideoContext is found, whether or not it
     * was playing before. The deferred task then runs, and the dialog is passed to the pop-view
     * manager's show.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        BrandUpdateDialog.shownFlag = false;
        ServiceManager.unregisterService(DialogStateService.class);
        VideoContext videoContext = VideoContext.findVideoContext(BrandUpdateDialog.this.getContext());
        if (videoContext != null) {
            videoContext.unregisterVideoPlayListener(videoPlayListener);
            videoContext.play();
        }
        if (pendingTask != null) {
            pendingTask.run();
        }
        PluginServiceLocator.obtainService(PopViewManager.class).show(this);
    }

    @Override
    public void dismissPopView() {

    }

    @Override
    protected View getAnimationView() {
        return this.contentLayout;
    }

    /**
     * Lets other code ask the dialog to set up the deferred feed task, and whether a link page was
     * opened during this showing.
     */
    private class ServiceCallback implements DialogStateService {

        @Override
        public void prepare() {
            prepareFeedTask();
        }

        @Override
        public boolean isPrivacyPageOpened() {
            // Example: a link clicked and then a dismiss leaves privacyClicked true but shownFlag
            // false, so this returns false.
            return shownFlag && privacyClicked;
        }
    }

    @Override
    public boolean canShow() {
        return true;
    }

    @Override
    protected void setDialogBackground(Drawable background) {
        // Clearing the decor view's background leaves the given drawable as the window's only
        // background.
        Window window = getWindow();
        if (window != null && window.getDecorView() != null) {
            window.getDecorView().setBackground(null);
        }
        window.setBackgroundDrawable(background);
        // The window no longer dims what lies behind it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Whichever of the two scene-ready calls comes second is the first that can pass the
     * both-ready check in tryShowDialog.
     */
    public static void onHomeSceneReady(Scene homeScene) {
        homeSceneReady = true;
        BrandUpdateDialog.tryShowDialog(homeScene);
    }

    public static void onFeedSceneReady(Scene feedScene) {
        feedSceneReady = true;
        BrandUpdateDialog.tryShowDialog(feedScene);
    }
    /**
     * Gates in order: not shown before, app ready, this scene visible, both scenes ready, no open
     * SSDialog. Example: home ready but feed not yet returns at the both-ready check, and a later
     * onFeedSceneReady with a visible scene gets past it. A true new-user check only persists the
     * flag, so no dialog is made and the second launch check is never reached; a true
     * new-or-upgrade check creates the dialog and adds it to the pop-view manager.
     */
    public static void tryShowDialog(Scene scene) {
        if (hasShownBefore) {
            return;
        }
        if (!AppStateUtils.isReady()) {
            return;
        }
        if (!scene.isVisible()) {
            return;
        }
        if (!(homeSceneReady && feedSceneReady)) {
            return;
        }
        // An open SSDialog blocks this attempt; only a later scene-ready call tries again.
        if(SSDialog.sDialogCount > 0){
            return;
        }
        try{
            if( LaunchUtils.isNewUserFirstLaunch()){
                SharedPrefHelper.getInstance().putBoolean("main_app_settings", "brand_upgrade_dialog_show", true);
                hasShownBefore = true;
                return;
            }
            if( LaunchUtils.isNewOrUpgradeUserFirstLaunch()){
                BrandUpdateDialog dialog = new BrandUpdateDialog(scene.getActivity());
                PluginServiceLocator.obtainService(PopViewManager.class).add(dialog);
            }
        }catch (Throwable t){

        }

    }

    @Override
    protected int getLayout() {
        return R.layout.feed_brand_update_dialog_layout;
    }
}
