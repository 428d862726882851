/*
 * Shows a horizontal popup row of interaction buttons over a playing video: author page, digg,
 * favorite, a full-video button and dislike. `setInfo` binds a `StreamBean`. It moves the
 * action-service subscriptions to that bean, decides which buttons are visible and wires their
 * left and right focus neighbours. `show` and `hide` toggle the row, switch the video context's
 * focus mode and notify the video layer. A `WeakHandler` message hides the row after 6000 ms, and
 * each key event that passes through restarts that timer. Focus is kept inside the row by
 * `focusSearch` and by returning focus to the last focused child. `setVideoLayer` and `setInfo`
 * must be called before `show`, `hide` or any click, because those paths dereference `videoLayer`
 * and `streamBean` without null checks.
 */
package com.alvabex.tv.plugin.videolayer.interaction;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.VideoLayerCondition;
import com.alvabex.tv.plugin.common.business.videolayer.base.PlayerLayerCommand;
import com.alvabex.tv.plugin.common.business.videolayer.util.AuthorImageBindUtils;
import com.alvabex.tv.plugin.common.business.videolayer.util.SizeHolder;
import com.alvabex.tv.plugin.common.business.videolayer.util.StreamCategoryUtils;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.LogPbBean;
import com.alvabex.tv.plugin.library.common.model.StreamActionBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;
import com.alvabex.tv.plugin.library.common.ui.digg.DiggTexts;
import com.alvabex.tv.plugin.library.common.utility.NumberFormatUtils;
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager;
import com.alvabex.tv.plugin.library.common.utility.StreamTypeUtils;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.SquareLayout;
import com.alvabex.tv.plugin.service.action.ActionComponents;
import com.alvabex.tv.plugin.service.action.StreamActionService;
import com.alvabex.tv.plugin.service.author2.AuthorPageLayerBinder;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.utility.JsonUtils2;
import com.alvabex.vmmapping.ChangeObserver;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.event.CommonLayerEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;

import org.json.JSONObject;

public class InteractionView extends LinearLayout implements WeakHandler.IHandler,
        AuthorPageLayerBinder {

    /**
     * Messages come back to `handleMsg`: code 39319 hides the row, and code 39321 sends a layer
     * command after a dislike.
     */
    private WeakHandler handler = new WeakHandler(this);
    final StreamActionService actionService;

    /**
     * Read once per instance. `initViews`, `setInfo` and `show` all use this field, so a later
     * settings change does not affect an existing view.
     */
    private final boolean authorDisplayEnabled =
            PluginSettings.inst().mEnableAuthorDisplay.enable();

    /**
     * Null until the first non-null `setInfo`. Click handlers and `isXgTvCategory` read it
     * directly.
     */
    StreamBean streamBean;
    /**
     * Assigned only by `setVideoLayer`. `show` and `hide` call `notifyEvent` on it
     * unconditionally.
     */
    BaseVideoLayer videoLayer;

    // 作者页信息
    private SquareLayout authorButton;

    // 点赞按钮
    private SquareLayout diggButton;

    // 收藏按钮
    private SquareLayout favButton;

    // 同款视频
    private SquareLayout homoVideoButton;

    // 不喜欢
    private SquareLayout dislikeButton;

    // 记录 focus 到 layout 之前的 view，
    private View focusBeforeShow;

    // 用于制造 focus trap
    private View lastFocusedChild;

    /**
     * When this is set and reports available, author-button clicks return without doing anything.
     */
    private VideoLayerCondition goAuthorPageListener;

    /**
     * The view starts `GONE` and only `show` makes it visible. `initViews` fills the button fields
     * here, which `setInfo` relies on.
     */
    public InteractionView(Context context) {
        super(context);
        actionService = PluginServiceLocator.obtainService(ActionComponents.class).getStreamActionService();
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        setClipToPadding(false);
        setVisibility(View.GONE);
        initViews();
    }

    /**
     * Passed with every `requestStreamActions` call. On a bean change it rebinds the digg button
     * to the action service.
     */
    private ChangeObserver<StreamBean> streamCallback = streamBean1 -> reportBean(streamBean1);
    private void reportBean(StreamBean streamBean) {
        if (streamBean != null) {
            actionService.bindStreamCallback(streamBean, diggButton);
        }
    }

    protected ChangeObserver<StreamActionBean> actionCallback = streamActionBean -> updateDiggCount(streamActionBean);

    /**
     * Runs only when the digg button has a text view. Activation comes from `user_digg == 1`. A
     * count of 0 shows the empty-digg hint instead of a number, and any other count goes through
     * `NumberFormatUtils.formatCount`.
     */
    private void updateDiggCount(StreamActionBean bean) {
        if (diggButton != null && diggButton.getTv() != null &&
                !diggButton.getTv().getText().equals(bean.getDigg_count())) {
            diggButton.setActivated(bean.user_digg == 1);
            if (bean.getDigg_count() == 0) {
                diggButton.setDescString(DiggTexts.getEmptyDiggHint());
            } else {
                diggButton.setDescString(NumberFormatUtils.formatCount(bean.getDigg_count()));
            }
        }
    }

    /**
     * A null bean is ignored, so the previous bean, its subscriptions and the button states stay
     * as they were.
     */
    public void setInfo(StreamBean streamBean) {
        if (streamBean == null) {
            return;
        }
        // The first call receives the previously shown bean, which is null on the first call.
        // The second call receives the new bean.
        actionService.requestStreamActions(false, this.streamBean, actionCallback, streamCallback);
        actionService.requestStreamActions(true, streamBean, actionCallback, streamCallback);
        // Assigned only after both requests, so the first request still receives the outgoing
        // bean.
        this.streamBean = streamBean;

        // The author button is refreshed only when the setting is on. Otherwise it stays `GONE`
        // from `initViews`.
        if (authorDisplayEnabled) {
            if (this.streamBean.getUser_info() != null) {
                AuthorImageBindUtils.bindImage(this.streamBean.getUser_info(),
                        (AsyncImageView) authorButton.getIconView(), VUIUtils.dp2px(getContext() ,24f),
                        VUIUtils.dp2px(getContext() ,24f));
                authorButton.getImage().setPlaceHolderImage(R.drawable.author_icon_placeholder_bg);
                ((GenericDraweeHierarchy)authorButton.getImage().getHierarchy()).setRoundingParams(RoundingParams.asCircle());
                authorButton.getTv().setText(this.streamBean.getUser_info().getName());
                UIUtils.setViewVisibility(authorButton, View.VISIBLE);
            } else {
                UIUtils.setViewVisibility(authorButton, View.GONE);
            }
        }

        // All four buttons are made visible first, and the checks below hide them again. Those
        // later checks must stay after this block or their `GONE` would be overwritten.
        UIUtils.setViewVisibility(diggButton, VISIBLE);
        UIUtils.setViewVisibility(favButton, VISIBLE);
        UIUtils.setViewVisibility(homoVideoButton, VISIBLE);
        UIUtils.setViewVisibility(dislikeButton, VISIBLE);

        diggButton.setActivated(actionService.isStreamCollected(streamBean));  // 是否已经点赞
        diggButton.getIconView().setImageResource(DiggTexts.getSelectorRes());
        long diggCount = actionService.getDiggCount(streamBean);
        // Same zero rule as `updateDiggCount`: 0 shows the hint text, not "0".
        if (diggCount == 0) {
            diggButton.setDescString(DiggTexts.getEmptyDiggHint());
        } else {
            diggButton.setDescString(NumberFormatUtils.formatCount(diggCount));
        }

        favButton.setActivated(actionService.isStreamFollowed(streamBean)); // 是否已经收藏
        // The label follows the activated state just set, so an already-favorited stream shows the
        // remove-favorite text.
        favButton.setDescString(favButton.isActivated() ? "取消收藏" : "收藏");

        // 同款按钮显示
        if (streamBean.getHomo_lvideo_info() != null) {
            // With the full-video button present, right focus from favorite goes to it and left
            // focus from it returns to favorite.
            homoVideoButton.setVisibility(VISIBLE);
            favButton.setNextFocusRightId(R.id.btn_ddc);
            homoVideoButton.setNextFocusLeftId(R.id.btn_fav);
            actionService.sendStreamText(
                    streamBean, "homo_lvideo_button_show", "button_type", "long_ok_popover");
        } else {
            homoVideoButton.setVisibility(GONE);
        }

        // 不喜欢按钮显示
        if (isXgTvCategory()) {
            // The dislike button's left neighbour is whichever button precedes it: favorite when
            // there is no full-video info, the full-video button otherwise.
            dislikeButton.setVisibility(VISIBLE);
            if (streamBean.getHomo_lvideo_info() == null) {
                favButton.setNextFocusRightId(R.id.btn_dislike);
                dislikeButton.setNextFocusLeftId(R.id.btn_fav);
            } else {
                homoVideoButton.setNextFocusRightId(R.id.btn_dislike);
                dislikeButton.setNextFocusLeftId(R.id.btn_ddc);
            }
        } else {
            dislikeButton.setVisibility(GONE);
        }

        // This overrides the visibility set above. Dislike is hidden for the hot-news category,
        // for beans in a long stream, or when personal recommendation is off. For example,
        // "xg_tv_hotnews" passes `isXgTvCategory` and is shown at the line above, then hidden at
        // the else branch.
        if (!isHotNewsCategory()) {
            if (this.streamBean != null && this.streamBean.businessModel.isInLongStream
                    || !PersonalRecommendManager.INSTANCE.isPersonalRecommend()) {
                dislikeButton.setVisibility(GONE);
            }
        } else {
            dislikeButton.setVisibility(GONE);
        }

        // 长视频卡片不显示同款
        if (StreamTypeUtils.isLongVideo(this.streamBean)) {
            UIUtils.setViewVisibility(homoVideoButton, View.GONE);
        }
    }

    /**
     * When focus re-enters the row, it goes back to the child that last held it, provided that
     * child is still visible. Otherwise the default descendant search applies.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // make that focus trap !
        if (lastFocusedChild != null && lastFocusedChild.getVisibility() == VISIBLE) {
            return lastFocusedChild.requestFocus();
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Records the direct child that takes focus, for use by `onRequestFocusInDescendants`.
        lastFocusedChild = child;
        super.requestChildFocus(child, focused);
    }

    /**
     * The prior focus is captured only when none is stored, so repeated calls keep the view that
     * had focus before the first show. The body after that runs only when the row is not already
     * visible.
     */
    public void show() {
        Context context = getContext();
        VideoContext.getVideoContext(context).setFocusModeState(true);
        if (context instanceof Activity && focusBeforeShow == null) {
            focusBeforeShow = ((Activity)context).getCurrentFocus();
        }
        if (getVisibility() != VISIBLE) {
            videoLayer.notifyEvent(new CommonLayerEvent(10014));
            UIUtils.setViewVisibility(this, VISIBLE);
            // Clears any pending auto-hide before starting a fresh 6000 ms timer.
            handler.removeMessages(39319);
            handler.sendEmptyMessageDelayed(39319, 6000);
            boolean activited = diggButton.isActivated();
            AppLogCompat.onEventV3("show_fullscreen_long_ok_popover");
            if (authorDisplayEnabled && authorButton.getVisibility() == VISIBLE) {
                // Initial focus goes to the author button when that button is enabled and shown,
                // otherwise to digg.
                authorButton.requestFocus();
            } else {
                diggButton.requestFocus();
            }

            // Posts a size of 0 under this layer type's ordinal.
            SizeHolder.instance.postSize(
                    IVideoLayerType.LAYER_TYPE_INTERACTION.ordinal(), 0);
        }
    }

    /**
     * Does nothing while not visible. Focus is returned to the remembered view before the row
     * becomes `GONE`, and that reference is then cleared.
     */
    public void hide() {
        if (getVisibility() == VISIBLE) {
            VideoContext.getVideoContext(getContext()).setFocusModeState(false);
            if (focusBeforeShow != null) {
                focusBeforeShow.requestFocus();
                focusBeforeShow = null;
            }
            // Only the auto-hide message is removed. A pending dislike message, 39321, still fires
            // after hiding.
            handler.removeMessages(39319);
            videoLayer.notifyEvent(new CommonLayerEvent(10004));
            if (videoLayer instanceof InteractionLayer) {
                ((InteractionLayer) videoLayer).setLongClickShown(false);
                // 统一管理时，同步通知弹窗管理器
                if (PluginSettings.inst().mUsePopViewManager.enable()) {
                    ((InteractionLayer) videoLayer).removeFromPopManager();
                }
            }
            UIUtils.setViewVisibility(this, GONE);
            // Uses the same false flag that `setInfo` passes for the outgoing bean, this time for
            // the current bean.
            actionService.requestStreamActions(false, streamBean, actionCallback, streamCallback);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key release hides the row. The matching key-down events fall through, restart the
        // timer and are dispatched normally.
        if (event.getAction() == KeyEvent.ACTION_UP &&
                (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
            hide();
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            hide();
            return true;
        }

        // Every event not consumed above restarts the 6000 ms auto-hide countdown.
        handler.removeMessages(39319);
        handler.sendEmptyMessageDelayed(39319, 6000);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Searching with this view as the root keeps D-pad movement among its descendants. At an
        // edge the search returns null, so focus does not leave the row.
        return FocusFinder.getInstance().findNextFocus(this, focused, direction);
    }

    public void setVideoLayer(BaseVideoLayer videoLayer) {
        this.videoLayer = videoLayer;
    }

    /**
     * Inflates the layout into this view and sets fixed icons, labels, an 8 dp gap and the default
     * border width. The author button's image and name are filled in later by `setInfo`.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_layer_interaction, this);
        setBackgroundResource(R.drawable.bg_pop_bottom);

        diggButton = findViewById(R.id.btn_digg);
        diggButton.getImage().setImageResource(R.drawable.selector_digg_only_activated);
        diggButton.getTv().setText("点赞");
        diggButton.setGapDp(8);
        diggButton.setBorderWidth((int) getResources().getDimension(R.dimen.default_border_width));
        diggButton.setAnimation(R.raw.lottie_digg);
        dislikeButton = findViewById(R.id.btn_dislike);
        dislikeButton.getImage().setImageResource(R.drawable.selector_dislike);
        dislikeButton.getTv().setText("不感兴趣");
        dislikeButton.setGapDp(8);
        dislikeButton.setBorderWidth(((int) getResources().getDimension(R.dimen.default_border_width)));
        favButton = findViewById(R.id.btn_fav);
        favButton.getImage().setImageResource(R.drawable.selector_collection);
        favButton.getTv().setText("收藏");
        favButton.setGapDp(8);
        favButton.setBorderWidth(((int) getResources().getDimension(R.dimen.default_border_width)));
        favButton.setAnimation(R.raw.lottie_collection);
        homoVideoButton = findViewById(R.id.btn_ddc);
        homoVideoButton.getImage().setImageResource(R.drawable.icon_play_control_kzp);
        homoVideoButton.getTv().setText("看正片");
        homoVideoButton.setGapDp(8);
        homoVideoButton.setBorderWidth(((int) getResources().getDimension(R.dimen.default_border_width)));
        authorButton = findViewById(R.id.btn_author);
        authorButton.setGapDp(8);
        authorButton.setBorderWidth(((int) getResources().getDimension(R.dimen.default_border_width)));

        // This is only the initial state. `setInfo` also hides the author button when the bean has
        // no user info.
        if (authorDisplayEnabled) { // 作者页跳转
            UIUtils.setViewVisibility(authorButton, VISIBLE);
        } else {
            UIUtils.setViewVisibility(authorButton, GONE);
        }

        bindClickListeners();

    }

    private void bindClickListeners() {
        diggButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDiggClick(); // 点赞逻辑
            }
        });

        dislikeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDislikeClick(); // 不感兴趣
            }
        });

        favButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFavClick(); // 收藏
            }
        });


        homoVideoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomoVideoClick(); // 同款
            }
        });

        // 作者页
        authorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An available author-page listener suppresses this click entirely.
                if (goAuthorPageListener != null && goAuthorPageListener.isAvailable()) {
                    return;
                }

                // Requires `setInfo` to have run. A bean without user info makes the click a
                // no-op.
                UserInfoBean userInfo = streamBean.getUser_info();
                if (userInfo != null) {
                    JSONObject extra = JsonUtils2.jsonFromPairs(
                            "is_fullscreen", "1",
                            "position", "detail",
                            "is_follow_blank", "0",
                            "tab_name", StreamCategoryUtils.isPersonalStream(streamBean) ? "mine" : "video"
                            ,"enter_type", "long_ok_popover",
                            "author_id", userInfo.getUserId());

                    LogPbBean logPbBean = streamBean.getLog_pb();
                    if (logPbBean != null ) {
                        JsonUtils2.putValue(extra, "log_pb", logPbBean.toJsonObject());
                    }
                    // Sets `needPlay` in the play entity's bundle, when both exist, before the
                    // user action is sent.
                    if (videoLayer.getPlayEntity() != null && videoLayer.getPlayEntity().getBundle() != null) {
                        videoLayer.getPlayEntity().getBundle().putBoolean("needPlay", true);
                    }
                    actionService.sendUserAction(getContext(), userInfo, extra);
                }
            }
        });
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 39319:
                hide();
                break;
            case 39321: // dislike 处理逻辑
                if (videoLayer != null) {
                    // Executed 1000 ms after a dislike click, and only if a layer is still
                    // attached.
                    videoLayer.execCommand(new PlayerLayerCommand(100));
                }
                break;
        }
    }


    /**
     * Schedules the layer command, shows a toast, logs the event and hides the row. `author_id` is
     * an empty string when the bean has no user info, and `log_pb` is added only when present.
     */
    void onDislikeClick() {
        handler.sendEmptyMessageDelayed(39321, 1000L);
        ToastUtils.showCenterToast(getContext(), R.string.dislike_hint_text);
        UserInfoBean userInfoBean = streamBean.getUser_info();
        String authorId = "";
        if (userInfoBean != null) {
            authorId = userInfoBean.getUserId();
        }
        JSONObject extra = JsonUtils2.jsonFromPairs(
                "category_name", streamBean.businessModel.category_name,
                "position", "detail",
                "enter_from", "click_category",
                "group_source", streamBean.getGroup_source()+"",
                "group_id", streamBean.getGroup_id()+"",
                "author_id", authorId);

        if (streamBean.getLog_pb() != null ) {
            JsonUtils2.putValue(extra, "log_pb", streamBean.getLog_pb().toJsonObject());
        }

        actionService.sendStreamJson(streamBean, extra);
        hide();
    }

    /**
     * Does nothing without full-video info. Progress falls back to 0 when there is no layer or
     * state inquirer, and it is sent along with the category before the row hides.
     */
    void onHomoVideoClick() {
        if (streamBean != null && streamBean.getHomo_lvideo_info() != null) {
            long progress = 0;
            if (videoLayer != null) {
                VideoStateInquirer stateInquirer = videoLayer.getVideoStateInquirer();
                if (stateInquirer != null) {
                    progress = stateInquirer.getCurrentPosition();
                }
            }
            actionService.reportStreamAction(getContext(), streamBean, streamBean.businessModel.category_name,
                    progress, 1, "long_ok_popover", "long_ok_popover");
            hide();
        }
    }

    /**
     * Exactly four category names map to true, and `onDiggClick` uses this to pick the "mine" tab
     * name over "video".
     */
    private boolean isFavoriteCategory() {
        if (streamBean != null && !TextUtils.isEmpty(streamBean.businessModel.category_name)) {
            String categoryName = streamBean.businessModel.category_name;
            switch (categoryName) {
                case "follow":
                case "my_digg":
                case "video_history":
                case "favorite":
                    return true;
            }
        }
        return false;
    }

    /**
     * Matches names with the `xg_tv_` prefix but not the `xg_tv_custom_` prefix. For example,
     * "xg_tv_hotnews" gives true, while a name starting with "xg_tv_custom_" gives false.
     */
    private boolean isXgTvCategory() {
        String categoryName = streamBean.businessModel.category_name;
        return !TextUtils.isEmpty(categoryName) && categoryName.startsWith("xg_tv_") && !categoryName.startsWith("xg_tv_custom_");
    }

    private boolean isHotNewsCategory() {
        if (streamBean != null) {
            return "xg_tv_hotnews".equals(streamBean.businessModel.category_name);
        } else {
            return false;
        }
    }

    private boolean isPgcCategory() {
        return streamBean != null && "pgc".equals(streamBean.businessModel.category_name);
    }

    /**
     * Falls back to "all" when the layer, the play entity or its bundle is missing, or when the
     * bundle has no `profile_tab`.
     */
    private String getAuthorProfile() {
        String profileTab = "all";
        if (videoLayer != null && videoLayer.getPlayEntity() != null && videoLayer.getPlayEntity().getBundle() != null) {
            profileTab = videoLayer.getPlayEntity().getBundle().getString("profile_tab", "all");
        }

        return profileTab;
    }

    /**
     * Builds the digg log extras, adding `profile_tab` only for the "pgc" category and `log_pb`
     * when present. The negated `isXgTvCategory` result is passed for both trailing flags.
     */
    void onDiggClick() {
        JSONObject extra = JsonUtils2.jsonFromPairs(
                "position", "detail",
                "is_fullscreen", "1",
                "button_type", "long_ok_popover",
                "tab_name", isFavoriteCategory() ? "mine" : "video");
        if (isPgcCategory()) {
            JsonUtils2.putPairs(extra, "profile_tab", getAuthorProfile());
        }
        if (streamBean != null && streamBean.getLog_pb() != null) {
            JsonUtils2.putValue(extra, "log_pb", streamBean.getLog_pb().toJsonObject());
        }
        actionService.doStreamAction(streamBean, diggButton, extra, !isXgTvCategory(), !isXgTvCategory());
    }

    void onFavClick() {
        // Delegates entirely to the action service, with fixed "video" and "long_ok_popover"
        // arguments and a null final argument.
        actionService.doCollectionAction(streamBean, favButton, true, "video", "long_ok_popover", null);
    }

    @Override
    public void setGoAuthorPageListener(VideoLayerCondition listener) {
        this.goAuthorPageListener = listener;
    }
}
