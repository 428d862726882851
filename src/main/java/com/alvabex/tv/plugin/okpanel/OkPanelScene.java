/*
 * Builds and runs a full-screen panel scene over video playback, with three top buttons (mine or
 * login, teenager mode, search), a six-column grid of feed categories and a hint line that shows
 * key icons. onCreateView inflates the layout and finds the views, wires listeners, then loads
 * categories from the FeedView service; onStart restarts the search-suggestion cycle; onResume
 * sets initial focus and turns off the video focus mode; onStop may pop the panel and restores
 * focus mode; onDestroyView clears static state shared with OkPanelManager. The static flag
 * sReturning tells onStop whether the user is already leaving by BACK, so the panel is not popped
 * twice. A main-thread Handler rotates suggestion words in the search button on a timer from the
 * settings.
 */
package com.alvabex.tv.plugin.okpanel;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.HostBuildUtils;
import com.alvabex.hostcommon.proxy.utils.ToastUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.login.userinfo.UserInfoLoader;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.library.common.model.CategoryBean;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;
import com.alvabex.tv.plugin.library.common.ui.ViewShakeHelper;
import com.alvabex.tv.plugin.library.common.utility.PersonalRecommendManager;
import com.alvabex.tv.plugin.library.common.widget.AsyncImageView;
import com.alvabex.tv.plugin.library.common.widget.ButtonFrameLayout;
import com.alvabex.tv.plugin.library.common.widget.EmptyView;
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridLayoutManager;
import com.alvabex.tv.plugin.scene.TvBaseScene;
import com.alvabex.tv.plugin.service.mine.IMineService;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;
import com.alvabex.tv.plugin.service.login.LoginService;
import com.alvabex.tv.plugin.service.search.PageEntryInfo;
import com.alvabex.tv.plugin.pop.protocol.PopViewManager;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerDismissListener;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.alvabex.tv.plugin.ui.CenteredImageSpan;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.utils.ChannelUtils;
import com.alvabex.tv.plugin.widget.TvKeyEventFrameLayout;
import com.alvabex.tv.plugin.widget.recyclerview.CommonRecyclerView;
import com.alvabex.utility.JsonUtils2;
import com.ss.android.videoshop.context.VideoContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OkPanelScene extends TvBaseScene {

    /**
     * Negative `what` code used for the one message type the suggestion Handler posts; it is both
     * posted and removed by this value.
     */
    private static final int MSG_SHOW_SUG_WORD = -1000;

    private static final OkPanelIcons sConfig = OkPanelIcons.INSTANCE;
    /**
     * Static, so it is shared by every panel instance. It is set to true just before a BACK-driven
     * pop and reset in initViews and onDestroyView.
     */
    private static boolean sReturning = false;
    /**
     * Category passed in from outside the scene; it is used to scroll the grid to the current
     * category, for log parameters and as the search intent's category. onDestroyView clears it.
     */
    static CategoryBean sCategory = null;

    private TvKeyEventFrameLayout rootLayout;

    private ButtonFrameLayout mineLayout;
    private AsyncImageView mineIcon;
    private TextView mineText;
    private ButtonFrameLayout teenagerLayout;
    private AsyncImageView teenagerIcon;
    private TextView teenagerText;

    private ButtonFrameLayout searchLayout;
    private TextView searchText;

    private TextView hintText;
    private SpannableString focusTitle;
    private SpannableString normalTitle;

    private CommonRecyclerView categoryRecyclerView;
    private CategoryAdapter categoryAdapter;

    private EmptyView emptyView;

    private TvGridLayoutManager gridLayoutManager;

    private List<CategoryBean> categories;

    /**
     * Focused view saved in onStop; onResume sets the default focus only while this is still null.
     */
    private View lastFocusedView;

    /**
     * Chosen in initViews; it decides whether the mine button opens login or the mine page, and it
     * feeds the is_login log field as 1 or 0.
     */
    private boolean isLoggedIn;
    /**
     * Suggestion words read by showNextSugWord in order; resetSugWords empties the list and sets
     * the index back to 0.
     */
    List<String> sugWords = new ArrayList<>();
    private int sugWordIndex = 0;
    /**
     * Word last shown in the search button, or null before the first one; onSearchClick puts it
     * into the search intent and logs it.
     */
    private String currentSugWord;
    /**
     * Set when a click leaves for another page; onStop then pops the panel unless it is already
     * returning.
     */
    private boolean launchedExternal = false;
    private long enterTime;
    /**
     * Video focus mode as it was before onResume turned it off, so onStop can turn it back on.
     */
    private boolean wasFocusMode;
    private VideoContext videoContext;

    private ScrollIndicatorDecoration itemDecoration;
    /**
     * Timings in milliseconds from SystemClock.elapsedRealtime, stored as floats and reported by
     * logPerformance as strings.
     */
    private float inflateCost;
    private float createCost;
    private float resumeCost;

    boolean viewsInitialized;
    /**
     * True until any top button first gains focus; after that the hint switches to the normal
     * title for the rest of the view's life.
     */
    boolean showFocusTitle;

    // ── lifecycle ──────────────────────────────────────────────────────────────

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflateCost covers inflation plus initViews only, while createCost adds listener binding
        // and category loading, so createCost is never smaller than inflateCost.
        inflateCost = 0;
        createCost = 0;
        long createStart = SystemClock.elapsedRealtime();
        // The two layout versions are picked by a setting; the same flag later decides how the
        // network error view is shown in updateCategoryVisibility.
        if (PluginSettings.inst().mEnableOkPanelOptimize.enable()) {
            rootLayout = (TvKeyEventFrameLayout) inflater.inflate(R.layout.ok_panel_layout, container, false);
        } else {
            rootLayout = (TvKeyEventFrameLayout) inflater.inflate(R.layout.ok_panel_layout_old, container, false);
        }
        // Views must be found before bindListeners and loadCategories, since both dereference the
        // fields set here.
        initViews();
        inflateCost = SystemClock.elapsedRealtime() - createStart;
        bindListeners();
        loadCategories();
        long createEnd = SystemClock.elapsedRealtime();
        createCost = createEnd - createStart;
        return rootLayout;
    }

    @Override
    public void onStart() {
        // Clears the old words and any pending rotation message before asking the presenter for
        // fresh words, each time the scene starts.
        resetSugWords();
        super.onStart();
    }

    @Override
    public void onResume() {
        resumeCost = 0;
        long resumeStart = SystemClock.elapsedRealtime();
        if (getActivity() != null) {
            VideoContext inst = VideoContext.getVideoContext(getActivity());
            this.videoContext = inst;
            if (inst != null) {
                // While full screen, key events from the video context go through rootLayout, so
                // handleKeyEvent still sees DPAD and BACK keys.
                inst.setFullScreenCustomDispatchListener(event -> dispatchRootKeyEvent(event));
                // With the in-feed setting off, focus mode is saved and turned off here; with it
                // on, the same is done near the end of onResume. Either way onStop restores it
                // from wasFocusMode.
                if (!PluginSettings.inst().mIadInFeed.enable()) {
                    this.wasFocusMode = this.videoContext.isFocusMode();
                    this.videoContext.setFocusModeState(false);
                }
            }
        }

        // Start time for the stay_time value that logPanelClose computes.
        enterTime = SystemClock.elapsedRealtime();
        AppLogCompat.onEventV3("long_click_ok_panel_show", fillCommonParams(new JSONObject()));

        FeedView feedView = PluginServiceLocator.obtainService(FeedView.class);
        if (feedView != null) {
            feedView.notifyOkPanelShown();
        }

        // Only on first show (nothing saved by onStop): focus goes to the grid when it is visible
        // and not yet focused, or to the mine button when the grid is missing or hidden. A visible
        // grid that already has focus is left as it is.
        if (lastFocusedView == null) {
            CommonRecyclerView rv = categoryRecyclerView;
            if (rv != null && rv.getVisibility() == View.VISIBLE && !rv.hasFocus()) {
                rv.requestFocus();
            } else if (categoryRecyclerView == null || categoryRecyclerView.getVisibility() != View.VISIBLE) {
                mineLayout.requestFocus();
            }
        }

        // Clears the pop-view queue while the panel is up; onDestroyView calls resume on the same
        // service.
        if (PluginSettings.inst().mUsePopViewManager.enable()) {
            PopViewManager popViewcehck = PluginServiceLocator.obtainService(PopViewManager.class);
            if (popViewcehck != null) popViewcehck.clear();
        }

        if (this.videoContext != null && PluginSettings.inst().mIadInFeed.enable()) {
            this.wasFocusMode = this.videoContext.isFocusMode();
            this.videoContext.setFocusModeState(false);
        }
        // logPerformance runs at each resume, so it reports the same create and inflate costs
        // again together with the new resume cost.
        long resumeEnd = SystemClock.elapsedRealtime();
        resumeCost = resumeEnd - resumeStart;
        logPerformance();
        super.onResume();
    }

    private boolean dispatchRootKeyEvent(KeyEvent event) {
        return rootLayout.dispatchKeyEvent(event);
    }

    @Override
    public void onStop() {
        // Saved before the pop below, so a later onResume keeps this focus and does not reset it.
        lastFocusedView = rootLayout.findFocus();

        // After leaving for another page by a click, the panel pops itself so it is gone from the
        // navigation stack. The BACK path sets sReturning first, so its own pop does not lead to a
        // second pop here.
        if (!sReturning && launchedExternal
                && getNavigationScene() != null
                && (getNavigationScene().getCurrentScene() instanceof OkPanelScene)) {
            getNavigationScene().pop();
        }
        // Puts focus mode back only if onResume found it on.
        if (wasFocusMode && this.videoContext != null) {
            this.videoContext.setFocusModeState(true);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Detaches the key-dispatch lambda that was installed in onResume and refers to
        // rootLayout.
        if (videoContext != null) {
            videoContext.setFullScreenCustomDispatchListener(null);
        }
        // Static fields of this class and of OkPanelManager outlive the scene, so they are reset
        // here for the next panel.
        sReturning = false;
        sCategory = null;
        OkPanelManager.ignoreKeyUp = false;
        OkPanelManager.categoryName = null;
        OkPanelManager.okPanelScene = null;
        if (sugWordPresenter != null) sugWordPresenter.unSubscribe();

        // Stops a pending rotation so showNextSugWord does not run after the views are gone.
        if (sugHandler.hasMessages(MSG_SHOW_SUG_WORD)) sugHandler.removeMessages(MSG_SHOW_SUG_WORD);

        // 退出时unbind
        if (PluginSettings.inst().mUsePopViewManager.enable()) {
            PopViewManager popViewcehck = PluginServiceLocator.obtainService(PopViewManager.class);
            if (popViewcehck != null) popViewcehck.resume();
        }

        super.onDestroyView();
    }

    // ── views ──────────────────────────────────────────────────────────────────

    private void initViews() {
        // On this older platform branch the root gets a separate background drawable.
        if (ChannelUtils.isAndroid42()) {
            rootLayout.setBackground(getResources().getDrawable(R.drawable.ok_panel_bg_api17));
        }

        // mine button
        mineLayout = rootLayout.findViewById(R.id.btn_mine_layout);
        mineIcon = mineLayout.findViewById(R.id.mine_icon);
        mineText = mineLayout.findViewById(R.id.mine_text);
        // Background view that is made visible only for a logged-in VIP user.
        ImageView mineBg = mineLayout.findViewById(R.id.vip_uer_bg);
        mineText.getPaint().setFakeBoldText(true);

        // teenager button
        teenagerLayout = rootLayout.findViewById(R.id.btn_teenager_layout);
        teenagerIcon = teenagerLayout.findViewById(R.id.teenager_icon);
        teenagerText = teenagerLayout.findViewById(R.id.teenager_text);
        teenagerText.getPaint().setFakeBoldText(true);

        // Three cases: login is disabled in the host build (label set, treated as logged out), the
        // account delegate call returns true (avatar load, VIP check, treated as logged in), or
        // neither (login label, logged out).
        if (!HostBuildUtils.isEnableLogin()) {
            mineText.setText("我的");
            isLoggedIn = false;
        } else if (BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
            UserInfoLoader loader = new UserInfoLoader();
            // Loads user info asynchronously; updateAvatar ignores a null result.
            loader.loadUserInfo(false, this::updateAvatar);
            // Each link of the VIP chain is null-checked, so a missing service or missing info
            // leaves the background hidden.
            PlayerOverlayHost overlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
            if (overlayHost != null && overlayHost.getVipInfo() != null
                        && overlayHost.getVipInfo().getUserVipInfo() != null && overlayHost.getVipInfo().getUserVipInfo().isVip()) {
                mineBg.setVisibility(View.VISIBLE);
            }
            mineText.setText("我的");
            isLoggedIn = true;
        } else {
            mineText.setText("登录");
            isLoggedIn = false;
        }
        // The teenager button starts hidden in the layout, so it appears only on this branch, and
        // the show event is logged only then.
        if (!ChannelUtils.isTeenagerEntranceHidden()) {
            teenagerLayout.setVisibility(View.VISIBLE);
            AppLogCompat.onEventV3("teen_mode_icon_show", "source", "ok_click");
        }

        // search button
        searchLayout = rootLayout.findViewById(R.id.btn_search_layout);
        searchText = searchLayout.findViewById(R.id.search_text);
        // A hidden search button changes the edge handling in handleKeyEvent, where RIGHT on the
        // last visible top button shakes it.
        if (!ChannelUtils.isSearchEnabled()) {
            searchLayout.setVisibility(View.GONE);
        }

        // hint text
        hintText = rootLayout.findViewById(R.id.hint_text);
        // Both titles are built once here; refreshHintText just swaps between them.
        normalTitle = buildNormalTitle();
        focusTitle = buildFocusTitle();
        // The focus title is shown until a top button gets focus.
        showFocusTitle = true;
        refreshHintText();

        // recycler view
        categoryRecyclerView = rootLayout.findViewById(R.id.category_recyclerview);
        // View type 0 gets a pool of six, the width of one grid row, and the item view cache is
        // turned off.
        categoryRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 6);
        categoryRecyclerView.setItemViewCacheSize(0);

        // Six columns, vertical; with focus centering on, the focused row is kept near the middle
        // with a 60.5 dp offset.
        gridLayoutManager = new TvGridLayoutManager(rootLayout.getContext(), 6, RecyclerView.VERTICAL, false);
        gridLayoutManager.setInterceptFocus(false);
        gridLayoutManager.setFocusCenter(true);
        gridLayoutManager.setFocusOffset(VUIUtils.dp2px(60.5f));

        categoryRecyclerView.setLayoutManager(gridLayoutManager);
        categoryAdapter = new CategoryAdapter();
        categoryRecyclerView.setAdapter(categoryAdapter);
        categoryRecyclerView.setDrawingOrderEnabled(true);
        categoryRecyclerView.setFocusOut(false, true, false, false);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setWillNotDraw(false);

        // Scroll indicator; loadCategories removes it again when there are twelve or fewer
        // categories.
        itemDecoration = new ScrollIndicatorDecoration();
        categoryRecyclerView.addItemDecoration(itemDecoration);

        // Resets navigation state each time the view is created, since sReturning and
        // OkPanelManager.navigatingBack are static and may still hold values from an earlier
        // panel.
        viewsInitialized = true;
        launchedExternal = false;
        sReturning = false;
        OkPanelManager.navigatingBack = false;
        lastFocusedView = null;
    }

    /**
     * Called back from UserInfoLoader; a null result keeps the current icon.
     */
    private void updateAvatar(UserInfoBean userInfo) {
        if (userInfo != null) {
            mineIcon.setUrl(userInfo.getAvatarUrl());
        }
    }

    private void bindListeners() {
        mineLayout.setOnFocusChangeListener((v, hasFocus) -> onMineFocusChanged(v, hasFocus));
        mineLayout.setOnClickListener(v -> onMineClick(v));

        teenagerLayout.setOnFocusChangeListener((v, hasFocus) -> onTeenagerFocusChanged(v, hasFocus));
        teenagerLayout.setOnClickListener(v -> onTeenagerClick(v));

        searchLayout.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(v, hasFocus));
        searchLayout.setOnClickListener(v -> onSearchClick(v));

        // All keys reaching the root go to handleKeyEvent first; a true return consumes them.
        rootLayout.setOnDispatchKeyEvent((event) -> handleKeyEvent(event));

        // Keys at the grid border are routed to handleBorderKeyEvent.
        categoryRecyclerView.setOnBorderListener((event, position, view, parent) ->
                handleBorderKeyEvent(event, position, view, parent));
    }

    // ── 我的按钮 ──────────────────────────────────────────────────────────────

    private void onMineFocusChanged(View view, boolean hasFocus) {
        // Focused, the button widens from 36 dp to 84.5 dp and shows its label; unfocused, it
        // shrinks back and hides the label.
        mineText.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        if (hasFocus) {
            animateLayoutWidth(mineLayout, 36f, 84.5f);
        } else {
            animateLayoutWidth(mineLayout, 84.5f, 36f);
        }
        // The first focus on any top button switches the hint to the normal title, and it stays
        // that way because the flag is never set back to true after initViews.
        if (hasFocus && showFocusTitle) {
            showFocusTitle = false;
            refreshHintText();
        }
    }

    private void onMineClick(View view) {
        // The login page opens only when login is enabled and the user is logged out; in every
        // other case the mine page opens and the entry is logged.
        if (!isLoggedIn && HostBuildUtils.isEnableLogin()) {
            PluginServiceLocator.obtainService(LoginService.class)
                    .startLoginInView(AbsPluginApplication.getInst(), JsonUtils2.buildJson("enter_from", "ok_panel"), false,
                            null, null);
        } else {
            PluginServiceLocator.obtainService(IMineService.class).goMineActivity(AbsPluginApplication.getInst());
            AppLogCompat.onEventV3("enter_mine_page", "enter_from", "ok_panel");
        }
        // Marks that a new page was opened, so onStop pops this panel.
        launchedExternal = true;
        logPanelClose("click");
    }

    private void onTeenagerFocusChanged(View view, boolean hasFocus) {
        teenagerText.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        if (hasFocus) {
            animateLayoutWidth(teenagerLayout, 36f, 172f);
            // The icon's left margin grows from 6 dp to 12 dp while the button widens from 36 dp
            // to 172 dp, and moves back on blur.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) teenagerIcon.getLayoutParams();
            params.setMargins(VUIUtils.dp2px(12), VUIUtils.dp2px(6), 0, 0);
            teenagerIcon.setLayoutParams(params);
        } else {
            animateLayoutWidth(teenagerLayout, 172f, 36f);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) teenagerIcon.getLayoutParams();
            params.setMargins(VUIUtils.dp2px(6), VUIUtils.dp2px(6), 0, 0);
            teenagerIcon.setLayoutParams(params);
        }
        if (hasFocus && showFocusTitle) {
            showFocusTitle = false;
            refreshHintText();
        }
    }

    /**
     * Unlike the mine and search clicks, this does not set launchedExternal or log a close, so
     * onStop will not pop the panel for it.
     */
    private void onTeenagerClick(View view) {
        AppLogCompat.onEventV3("teen_mode_icon_click", "source", "ok_click");
        TeenagerService s = PluginServiceLocator.obtainService(TeenagerService.class);
        // The listener holds the activity only weakly, so a pending callback does not keep the
        // activity alive.
        if (s != null)
            s.bindDismissListener(new WeakReference<Activity>(getActivity()), new NetworkErrorToaster(getActivity()));
    }
    // ── 搜索按钮 ──────────────────────────────────────────────────────────────

    private void onSearchFocusChanged(View view, boolean hasFocus) {
        // Search label is bold while focused.
        searchText.getPaint().setFakeBoldText(hasFocus);
        if (hasFocus) {
            // Rotation pauses while the button is focused, so the word the user sees stays in
            // place until the click.
            sugHandler.removeMessages(MSG_SHOW_SUG_WORD);
            if (showFocusTitle) {
                showFocusTitle = false;
                refreshHintText();
            }
        } else if (PluginSettings.inst().mEnableOkPanelSugWord.enable()) {
            if (!sugHandler.hasMessages(MSG_SHOW_SUG_WORD)) {
                sugHandler.sendEmptyMessageDelayed(MSG_SHOW_SUG_WORD, PluginSettings.inst().mShowSugWordCycleTime.get() * 1000);
            }
        }
    }

    private void onSearchClick(View view) {
        Class targetClass = PluginServiceLocator.obtainService(PageEntryInfo.class).getTargetClass();
        Intent intent = new Intent(AbsPluginApplication.getInst(), targetClass);
        // The word goes into the intent only when personal recommendation is on and a word exists;
        // otherwise the log gets an empty search_word.
        if (!TextUtils.isEmpty(currentSugWord) && PersonalRecommendManager.INSTANCE.isPersonalRecommend()) {
            intent.putExtra("search_sug", currentSugWord);
            AppLogCompat.onEventV3("search_tab_enter", "tab_name", "ok_panel",
                        "search_position", "top_bar", "enter_from", "click_search", "search_word", currentSugWord);
        } else {
            AppLogCompat.onEventV3("search_tab_enter", "tab_name", "ok_panel",
                        "search_position", "top_bar", "enter_from", "click_search", "search_word", "");
        }
        // CLEAR_TOP clears the activities above an existing search activity in the task instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Extra fields for the search page: tab name, entry time in wall-clock milliseconds,
        // position and current category, or an empty string when none is set.
        intent.putExtra("search_tab_name", "ok_panel");
        intent.putExtra("enter_search_timestamp", System.currentTimeMillis());
        intent.putExtra("search_position", "top_bar");
        intent.putExtra("category_name", sCategory != null ? sCategory.category : "");
        AbsPluginApplication.getInst().startActivity(intent);
        // Set after startActivity so onStop pops the panel when the search page covers it.
        launchedExternal = true;

        // logSugWord returns early for an empty word, so a click with no suggestion logs only the
        // close.
        logSugWord(currentSugWord, false);
        logPanelClose("click");
    }

    /**
     * On ACTION_DOWN, edge presses on the focused control shake it and are consumed. On the BACK
     * key-up, the panel is popped when it is the current scene. Any other event returns false and
     * is passed on.
     */
    private boolean handleKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The mine button is the leftmost and topmost item, so LEFT and UP shake it. RIGHT
            // shakes it only when the teenager and search buttons are both hidden.
            if (mineLayout.hasFocus()) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    ViewShakeHelper.shakeHorizontal(mineLayout);
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    ViewShakeHelper.shakeVertical(mineLayout);
                    return true;
                } else if (searchLayout.getVisibility() == View.GONE && teenagerLayout.getVisibility() == View.GONE && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    ViewShakeHelper.shakeHorizontal(mineLayout);
                    return true;
                }
            } else if (teenagerLayout.hasFocus()) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    ViewShakeHelper.shakeVertical(teenagerLayout);
                    return true;
                } else if (searchLayout.getVisibility() == View.GONE && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    ViewShakeHelper.shakeHorizontal(teenagerLayout);
                    return true;
                }
            } else if (searchLayout.hasFocus()) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    ViewShakeHelper.shakeHorizontal(searchLayout);
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    ViewShakeHelper.shakeVertical(searchLayout);
                    return true;
                }
            } else if (categoryRecyclerView.hasFocus() && categoryRecyclerView.getCurrentFocusPosition() == categoryAdapter.getItemCount() - 1) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    ViewShakeHelper.shakeHorizontal(categoryRecyclerView.getFocusedChild());
                    return true;
                }
            }

            // BACK down is consumed so that nothing else handles it; the panel closes on the
            // matching key-up below.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        } else {
            // Reaching this branch means any action other than ACTION_DOWN, which in practice is
            // the key-up.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (getNavigationScene() != null) {
                    if (getNavigationScene().getCurrentScene() instanceof OkPanelScene) {
                        logPanelClose("return");
                        // Set flag BEFORE pop so onStop sees it
                        sReturning = true;
                        // navigatingBack is true only during the pop call and is reset as soon as
                        // it returns.
                        OkPanelManager.navigatingBack = true;
                        getNavigationScene().pop();
                        OkPanelManager.navigatingBack = false;
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Handles keys that the grid reports at its border. DOWN always shakes the item, RIGHT and
     * LEFT move focus to the next or previous focusable view, and LEFT on position 0 shakes
     * instead. All three are consumed even when no next view is found.
     */
    private boolean handleBorderKeyEvent(KeyEvent event, int position, View view, RecyclerView parent) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                ViewShakeHelper.shakeVertical(view);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // FOCUS_FORWARD moves focus in order across the border, so RIGHT at the end of a
                // row goes on to the start of the next row.
                View nextFocus = categoryRecyclerView.focusSearch(view, View.FOCUS_FORWARD);
                if (nextFocus != null) nextFocus.requestFocus();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Position 0 has no previous item, so LEFT there shakes the item instead of moving
                // focus.
                if (((CommonRecyclerView) parent).getCurrentFocusPosition() == 0) {
                    ViewShakeHelper.shakeHorizontal(view);
                    return true;
                }
                View nextFocus = categoryRecyclerView.focusSearch(view, View.FOCUS_BACKWARD);
                if (nextFocus != null) nextFocus.requestFocus();
                return true;
            }
        }
        return false;
    }

    // ── animation ─────────────────────────────────────────────────────────────

    private ValueAnimator createWidthAnimator(ButtonFrameLayout layout, float startDp, float endDp) {
        // Widths are converted to pixels once, and the animation runs for 150 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(VUIUtils.dp2px(startDp), VUIUtils.dp2px(endDp));
        animator.setDuration(150);
        animator.addUpdateListener(animation -> applyAnimatedWidth(layout, animation));
        return animator;
    }

    /**
     * The animated value is boxed, so it is cast to float and then truncated; for example 120.7 px
     * becomes a width of 120.
     */
    private static void applyAnimatedWidth(ButtonFrameLayout layout, ValueAnimator animation) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        lp.width = (int) (float) animation.getAnimatedValue();
        layout.setLayoutParams(lp);
    }

    /**
     * With the animation setting off, the width jumps straight to the end value and no animator is
     * created.
     */
    private void animateLayoutWidth(ButtonFrameLayout layout, float startDp, float endDp) {
        if (PluginSettings.inst().mEnableOkPanelTopButtonAnimate.enable()) {
            createWidthAnimator(layout, startDp, endDp).start();
        } else {
            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            lp.width = VUIUtils.dp2px(endDp);
            layout.setLayoutParams(lp);
        }
    }

    // ── data loading ──────────────────────────────────────────────────────────

    private void loadCategories() {
        // Cleared first, so the size check below treats a missing FeedView service as an empty
        // list.
        categories = null;
        FeedView feedView = PluginServiceLocator.obtainService(FeedView.class);
        if (feedView != null) {
            categories = feedView.getCategoryList();
            categoryAdapter.setData(categories, new WeakReference<OkPanelScene>(this), sCategory);
            // An empty list is treated like a network error, so the grid is hidden and the error
            // view is shown.
            updateCategoryVisibility(categories.size() > 0 ? false : true);
        } else {
            updateCategoryVisibility(true);
        }
        // Twelve items fill two rows of six, so the scroll indicator is kept only when there are
        // more than two rows.
        if (categories == null || categories.size() <= 12) {
            categoryRecyclerView.removeItemDecoration(itemDecoration);
        }
    }

    /**
     * The first marker character in the localized text is replaced by the OK key icon and the
     * second marker by the return key icon. Each span covers one character from the first indexOf
     * match.
     */
    private SpannableString buildFocusTitle() {
        String fullText = ResourcesKt.getString(R.string.ok_panel_top_right_title_focus);
        SpannableString sb = new SpannableString(fullText);

        String okText = "X";
        int startIndex = fullText.indexOf(okText);
        int endIndex = startIndex + okText.length();
        // Each bitmap is decoded from resources and then scaled to a fixed size in pixels: 28 by
        // 20 dp for OK and 20 by 20 dp for return.
        Bitmap bitmapOk = BitmapFactory.decodeResource(rootLayout.getContext().getResources(), R.drawable.icon_key_ok);
        Bitmap newimgOk = scaleBitmap(bitmapOk, VUIUtils.dp2px(28), VUIUtils.dp2px(20));
        CenteredImageSpan iconSpanOk = new CenteredImageSpan(rootLayout.getContext(), newimgOk, VUIUtils.dp2px(8), VUIUtils.dp2px(8));
        sb.setSpan(iconSpanOk, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String returnText = "Y";
        int startIndex2 = fullText.indexOf(returnText);
        int endIndex2 = startIndex2 + returnText.length();
        Bitmap bitmapReturn = BitmapFactory.decodeResource(rootLayout.getContext().getResources(), R.drawable.icon_key_return);
        Bitmap newimgReturn = scaleBitmap(bitmapReturn, VUIUtils.dp2px(20), VUIUtils.dp2px(20));
        CenteredImageSpan iconSpanReturn = new CenteredImageSpan(rootLayout.getContext(), newimgReturn, VUIUtils.dp2px(8), VUIUtils.dp2px(8));
        sb.setSpan(iconSpanReturn, startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sb;
    }

    /**
     * Same as the focus title, but only one marker is replaced, and it takes the return key icon.
     */
    private SpannableString buildNormalTitle() {
        String fullText = ResourcesKt.getString(R.string.ok_panel_top_right_title_normal);
        SpannableString sb = new SpannableString(fullText);

        String returnText = "X";
        int startIndex2 = fullText.indexOf(returnText);
        int endIndex2 = startIndex2 + returnText.length();
        Bitmap bitmapReturn = BitmapFactory.decodeResource(rootLayout.getContext().getResources(), R.drawable.icon_key_return);
        Bitmap newimgReturn = scaleBitmap(bitmapReturn, VUIUtils.dp2px(20), VUIUtils.dp2px(20));
        CenteredImageSpan iconSpanReturn = new CenteredImageSpan(rootLayout.getContext(), newimgReturn, VUIUtils.dp2px(8), VUIUtils.dp2px(8));
        sb.setSpan(iconSpanReturn, startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sb;
    }

    /**
     * Package-visible, so other code in the package can switch the hint after changing
     * showFocusTitle.
     */
    void refreshHintText() {
        hintText.setText(showFocusTitle ? focusTitle : normalTitle);
    }

    /**
     * Scales each axis on its own, so the aspect ratio can change. For example, a 56 by 40 px
     * source with a 28 by 20 target gives 0.5 on both axes, while a 40 by 40 source gives 0.7 and
     * 0.5.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 计算缩放比例
        float scaleWidth = ((float) dstWidth) / width;
        float scaleHeight = ((float) dstHeight) / height;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
    }

    /**
     * Shows the grid and scrolls to the current category, or hides the grid and shows a network
     * error view when isError is true.
     */
    private void updateCategoryVisibility(boolean isError) {
        if (!isError) {
            categoryRecyclerView.setVisibility(View.VISIBLE);

            for (int i = 0; i < categories.size(); i++) {
                // Scrolls only when the match is at index 6 or higher, outside the first row. For
                // example, index 8 sits in the second row and is scrolled into place with a 47.5
                // dp offset. Only the first match is used.
                if (sCategory != null && TextUtils.equals(categories.get(i).category, sCategory.category) && i >= 6) {
                    if (gridLayoutManager != null) {
                        gridLayoutManager.scrollToPositionWithOffset(i, VUIUtils.dp2px(47.5f));
                    }
                    break;
                }
            }
        } else {
            categoryRecyclerView.setVisibility(View.GONE);
            // The optimized layout has no empty view of its own, so one is created in code; the
            // old layout already includes one and it is only filled in and shown.
            if (PluginSettings.inst().mEnableOkPanelOptimize.enable()) {
                showNetworkErrorView();
            } else {
                emptyView = rootLayout.findViewById(R.id.ok_panel_empty_view);
                emptyView.setIconAndText(R.drawable.net_error, R.string.ok_panel_network_error);
                emptyView.showButton();
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds a new non-focusable EmptyView to the root, placed 221 dp from the top, so focus cannot
     * land on it.
     */
    private void showNetworkErrorView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, VUIUtils.dp2px(221), 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        EmptyView errorView = new EmptyView(rootLayout.getContext());
        errorView.setLayoutParams(params);
        errorView.setFocusable(false);
        rootLayout.addView(errorView);

        errorView.setIconAndText(R.drawable.net_error, R.string.ok_panel_network_error);
        errorView.showButton();
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the next word and schedules the following one. The index wraps to 0 on restart or when
     * it passes the end; for example, with 3 words and index 3 it shows word 0 and leaves index at
     * 1. It does nothing when the list is empty or search is disabled.
     */
    public void showNextSugWord(boolean isRestart) {
        if (sugWords != null && sugWords.size() != 0) {
            if (ChannelUtils.isSearchEnabled()) {
                if (isRestart || sugWordIndex >= sugWords.size()) {
                    sugWordIndex = 0;
                }
                currentSugWord = this.sugWords.get(sugWordIndex++);
                // The generic hint is shown instead of the word when personal recommendation is
                // off or the word is empty, but the word is still stored and logged.
                if (!PersonalRecommendManager.INSTANCE.isPersonalRecommend() || TextUtils.isEmpty(currentSugWord)) {
                    searchText.setText(this.getString(R.string.ok_panel_sug_word_hint));
                } else {
                    searchText.setText(this.getString(R.string.ok_panel_sug_word_left, currentSugWord));
                }
                logSugWord(currentSugWord, true);
                // The check keeps a single pending message, so each cycle has exactly one rotation
                // queued.
                if (!sugHandler.hasMessages(MSG_SHOW_SUG_WORD)) {
                    sugHandler.sendEmptyMessageDelayed(MSG_SHOW_SUG_WORD, PluginSettings.inst().mShowSugWordCycleTime.get() * 1000);
                }
            }
        }
    }

    /**
     * Called from onStart. sugWordPresenter.setScene runs before loadSugWords so that the
     * presenter has the scene before loading starts.
     */
    private void resetSugWords() {
        if (sugHandler.hasMessages(MSG_SHOW_SUG_WORD)) {
            sugHandler.removeMessages(MSG_SHOW_SUG_WORD);
        }
        sugWords.clear();
        sugWordIndex = 0;

        // Words are requested only when the suggestion setting is on; otherwise the list stays
        // empty and showNextSugWord does nothing.
        if (sugWordPresenter != null && PluginSettings.inst().mEnableOkPanelSugWord.enable()) {
            sugWordPresenter.setScene(this);
            sugWordPresenter.loadSugWords();
        }
    }

    // ── Navigation helper ──────────────────────────────────────────────────────

    /**
     * Marks the panel as returning so onStop doesn't pop it again.
     */
    static void markNavigatingBack() {
        sReturning = true;
    }

    // ── Logging ────────────────────────────────────────────────────────────────

    void logPanelClose(String closeType) {
        // stay_time is measured in milliseconds from the enterTime of the last onResume.
        JSONObject extra = fillCommonParams(new JSONObject());
        JsonUtils2.put(extra, "stay_time", SystemClock.elapsedRealtime() - enterTime);
        JsonUtils2.put(extra, "close_type", closeType);
        AppLogCompat.onEventV3("long_click_ok_panel_close", extra);
    }

    /**
     * category_name comes first from OkPanelManager.categoryName, then from sCategory, and
     * otherwise is an empty string. is_fullscreen mirrors OkPanelManager.ignoreKeyUp as 1 or 0.
     */
    private JSONObject fillCommonParams(JSONObject extra) {
        if (!TextUtils.isEmpty(OkPanelManager.categoryName)) {
            JsonUtils2.put(extra, "category_name", OkPanelManager.categoryName);
        } else if (sCategory != null && !TextUtils.isEmpty(sCategory.category)) {
            JsonUtils2.put(extra, "category_name", sCategory.category);
        } else {
            JsonUtils2.put(extra, "category_name", "");
        }
        JsonUtils2.put(extra, "is_fullscreen", OkPanelManager.ignoreKeyUp ? 1 : 0);
        JsonUtils2.put(extra, "is_login", isLoggedIn ? 1 : 0);
        return extra;
    }

    /**
     * appear=true logs two show events for a word shown in the button; false logs a click. Every
     * event uses position 0.
     */
    void logSugWord(String sugWord, boolean appear) {
        if (TextUtils.isEmpty(sugWord)) return;
        if (appear) {
            AppLogCompat.onEventV3("trending_words_show",
                    "words_content", sugWord, "words_source", "ok_panel", "words_position", "0");
            AppLogCompat.onEventV3("trending_show",
                    "words_content", sugWord, "words_source", "ok_panel", "words_position", "0", "words_num", "1");
        } else {
            AppLogCompat.onEventV3("trending_words_click",
                    "words_content", sugWord, "words_source", "ok_panel", "words_position", "0");
        }
    }

    /**
     * The three costs are sent as strings of their float values, for example "12.0".
     */
    private void logPerformance() {
        JSONObject extra = fillCommonParams(new JSONObject());
        JsonUtils2.put(extra, "create_time", String.valueOf(createCost));
        JsonUtils2.put(extra, "inflate_time", String.valueOf(inflateCost));
        JsonUtils2.put(extra, "resume_time", String.valueOf(resumeCost));
        AppLogCompat.onEventV3("ok_panel_scene_performance", extra);
    }

    // ── Sug word handler ───────────────────────────────────────────────────────

    private final SugWordPresenter sugWordPresenter = new SugWordPresenter();
    /**
     * Runs on the main looper, so showNextSugWord can update the view. The message is handled only
     * while the scene reports itself visible; otherwise it goes to the base Handler and the cycle
     * stops until the next restart.
     */
    private final Handler sugHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isVisible() && msg.what == MSG_SHOW_SUG_WORD) {
                showNextSugWord(false);
            } else {
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Listener given to the teenager service; when called, it shows a centered toast with a fixed
     * message if the activity is still alive.
     */
    static class NetworkErrorToaster implements TeenagerDismissListener {

        private WeakReference<Activity> activityRef;

        private NetworkErrorToaster(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onDismiss() {
            // The activity may already be collected by the time the dismiss comes, in which case
            // no toast is shown.
            Activity activity = activityRef.get();
            if (activity != null) {
                ToastUtils.showCenterToast(activity, "网络异常 请重试");
            }
        }
    }
}
