/*
 * Runs the home screen's horizontal category tab strip: it fills a leanback grid with CategoryBean
 * items, follows selection and focus, and tells the feed when the category changes. Selection
 * callbacks go through applyImmersiveFocus, which acts once, then onCategoryChanged. That step
 * updates the static currentCategory read by the static getters, reports leave and select to
 * HomeTabTracker, calls the OnTabSelectedListener and hooks a key listener onto the tab. Fading
 * edges are recomputed after first layout, idle scrolls and programmatic selection. While the
 * teenager dialog shows, one to four tabs get left padding to look centered.
 */
package com.alvabex.tv.plugin.feed.home.tab;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.BaseGridView;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.OnChildViewHolderSelectedListener;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.tv.plugin.app.framework.constant.TvConstants;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.feed.FeedListener;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController;
import com.alvabex.tv.plugin.feed.home.HomeTabTracker;
import com.alvabex.tv.plugin.feed.home.report.StayTimeReporter;
import com.alvabex.tv.plugin.feed.home.view.CategoryGuideManager;
import com.alvabex.tv.plugin.feed.home.view.HomeCategoryManager;
import com.alvabex.tv.plugin.feed.home.view.HomeScene;
import com.alvabex.tv.plugin.feed.home.view.HomeView;
import com.alvabex.tv.plugin.library.common.model.CategoryBean;
import com.alvabex.tv.plugin.library.common.utility.PerformanceTimer;
import com.alvabex.tv.plugin.library.common.utility.RecyclerPositionUtils;
import com.alvabex.tv.plugin.library.common.widget.leanback.AddFocusableListener;
import com.alvabex.tv.plugin.library.common.widget.leanback.ItemClickListener;
import com.alvabex.tv.plugin.library.common.widget.leanback.ItemFocusChangeListener;
import com.alvabex.tv.plugin.library.common.widget.leanback.TvHorizontalGridView;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerDialogController;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;
import com.alvabex.tv.plugin.ui.VUIUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeTab {
    /**
     * Shared by every HomeTab and by the static getters; written in onCategoryChanged and null
     * until a selection resolves to a category.
     */
    static CategoryBean currentCategory;
    /**
     * Category id of the first non-null category selected; set once and not cleared by this class.
     */
    public static String firstCategory;
    ArrayObjectAdapter adapter;
    private Activity activity;
    /**
     * Registered forever in initTabLayout only when the dialog is showing and the center fix is
     * on; unobserveCategories removes it.
     */
    private final Observer<Boolean> categoryObserver;
    private final int noSelection;
    private OnTabSelectedListener listener;
    /**
     * Makes applyImmersiveFocus act on the first selection callback only, even if the scene was
     * gone at that time.
     */
    private boolean initialFocusDone;
    private View.OnKeyListener immersiveKeyListener;
    private View.OnKeyListener lsquareKeyListener;
    /**
     * Lets the next selection clear the previous tab's selected state without keeping a detached
     * view alive.
     */
    WeakReference<View> lastSelectedView;
    private WeakReference<HomeView> sceneRef;
    private final int selectionStep;
    TeenagerDialogController teenagerService;
    private TabPresenter tabPresenter;
    public TvHorizontalGridView tabLayout;
    private HomeTabTracker tracker;
    /**
     * Pixel distance a horizontal move must reach before the grid intercepts the touch stream.
     */
    int touchSlop;

    public HomeTab(HomeView scene, Activity activity) {
        this.noSelection = -1;
        this.selectionStep = 1;
        this.tracker = new HomeTabTracker();
        // The teenager service must be registered, since its result is dereferenced directly here.
        this.teenagerService = PluginServiceLocator.obtainService(TeenagerService.class).getDialogController();
        this.initialFocusDone = false;
        this.immersiveKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The listener stays on a tab view after selection moves away, so it checks
                // currentCategory itself and ignores keys once another category is current. A null
                // current category does not bail out. It returns false on every path, so the key
                // still reaches normal handling.
                if (HomeTab.currentCategory != null && !TvConstants.CATEGORY_IMMERSIVE_TAB.equals(HomeTab.currentCategory.category)) {
                    return false;
                }
                FeedPlayController.setImmersiveVisible(true);
                FeedPlayController.stopFullScreen(false);
                // Auto-hide is scheduled only while no guide is shown.
                if (FeedPlayController.isGuideVisible()) {
                    return false;
                }
                FeedPlayController.scheduleAutoHide();
                return false;
            }
        };
        this.lsquareKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (HomeTab.currentCategory != null && !"xg_tv_lsquare".equals(HomeTab.currentCategory.category)) {
                    return false;
                }
                // D-pad down key press
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    FeedPlayController.resetHandlerMessages();
                    // Consuming D-pad down skips the view's own handling of it, after the play
                    // controller's handler messages are reset; other keys pass through.
                    return true;
                }
                return false;
            }
        };
        this.touchSlop = ViewConfiguration.get(HostApplicationUtils.getContext()).getScaledTouchSlop();
        this.categoryObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAnimating) {
                handleChanged(isAnimating);
            }

            public void handleChanged(Boolean isAnimating) {
                // The emitted Boolean is unused. Centering requires the setting, one to four tabs
                // and the dialog showing, all checked again at each change.
                if (!PluginSettings.inst().mEnableTabCenterFix.enable()) {
                    return;
                }
                if (HomeTab.this.adapter.size() > 0 && HomeTab.this.adapter.size() < 5 && HomeTab.this.teenagerService.isShowing()) {
                    HomeTab.this.centerTabs();
                }
            }
        };
        this.sceneRef = new WeakReference<>(scene);
        this.activity = activity;
        // The listeners are built first because initTabLayout may register categoryObserver.
        initTabLayout(scene, activity);
        // Posted so focus and fading edges are set after the grid's first layout; before that
        // layout, isEdgeVisible finds no child views and reports both edges.
        this.tabLayout.post(() -> requestFocusWithEdges());
    }

    private void requestFocusWithEdges() {
        this.tabLayout.requestFocus();
        this.tabLayout.setLeftFadingEdgeEnable(isEdgeVisible(-1));
        this.tabLayout.setRightFadingEdgeEnable(isEdgeVisible(1));
    }

    private void initTabLayout(HomeView scene, final Activity activity) {
        // The grid view is supplied by the scene's feed data provider, not created here.
        this.tabLayout = scene.getFeedDataProvider().getTabLayoutView();
        this.tabPresenter = new TabPresenter();
        this.adapter = new ArrayObjectAdapter(this.tabPresenter);
        this.tabLayout.setAdapter(new ItemBridgeAdapter(this.adapter));
        this.tabLayout.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                CategoryGuideManager.INSTANCE.onCategoryNameClick(holder.getAdapterPosition(), activity);
            }
        });
        this.tabLayout.setOnTouchInterceptListener(new BaseGridView.OnTouchInterceptListener() {
            private float down = 0.0f;
            private boolean intercept = false;

            @Override
            public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
                if (motionEvent == null) {
                    return false;
                }
                int action = motionEvent.getAction();
                // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE. A down resets interception and
                // records x. A move at least touchSlop away sets intercept, which stays true until
                // the next down. With touchSlop 16 and a down at x=100, a move to 110 is not
                // intercepted but one to 116 is.
                if (action != 0) {
                    if (action == 2 && Math.abs(motionEvent.getX() - this.down) >= HomeTab.this.touchSlop) {
                        this.intercept = true;
                    }
                } else {
                    this.intercept = false;
                    this.down = motionEvent.getX();
                }
                return this.intercept;
            }
        });
        this.tabLayout.setOnItemFocusChangeListener(new ItemFocusChangeListener() {
            private boolean focused;

            @Override
            public void onItemFocused(RecyclerView parent, View itemView, int position) {
                // The category bubble is scheduled only when focus enters the strip, not on each
                // move from tab to tab, because focused is cleared only in onItemUnfocused.
                if (!this.focused) {
                    CategoryGuideManager.INSTANCE.scheduleBubble();
                }
                FeedPlayController.resetScene();
                int childCount = parent.getChildCount();
                // Among the attached children, only the focused tab is marked selected.
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    if (child != null) {
                        child.setSelected(child == itemView);
                    }
                }
                this.focused = true;
            }

            @Override
            public void onItemUnfocused(RecyclerView parent, View itemView, int position) {
                // Resets the bubble state only when the parent has no focus or still reports
                // itemView as its focused child.
                if (parent.getFocusedChild() == itemView || !parent.hasFocus()) {
                    this.focused = false;
                    CategoryGuideManager.INSTANCE.resetOnResume();
                }
            }
        });
        this.tabLayout.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // -1 is the no-position value, as set by resetSelection; nothing changes for it.
                if (position == -1) {
                    return;
                }
                // Initial focus setup runs before the category switch is processed.
                HomeTab.this.applyImmersiveFocus(position);
                HomeTab.this.onCategoryChanged(child, position);
                if (HomeTab.this.lastSelectedView != null) {
                    View lastView = HomeTab.this.lastSelectedView.get();
                    if (lastView != null) {
                        lastView.setSelected(false);
                    }
                }
                if (child.itemView != null) {
                    child.itemView.setSelected(true);
                }
                HomeTab.this.lastSelectedView = new WeakReference<>(child.itemView);
            }
        });
        this.tabLayout.setOnAddFocusableListener(new AddFocusableListener() {
            @Override
            public boolean interceptAddFocusables(View v, List<View> views) {
                // While the strip lacks focus it adds itself to views and returns true; a null
                // list or a focused strip returns false and leaves views untouched.
                if (views == null || v.hasFocus()) {
                    return false;
                }
                views.add(v);
                return true;
            }
        });
        this.tabLayout.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Edges are recomputed once scrolling settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    HomeTab.this.tabLayout.setLeftFadingEdgeEnable(HomeTab.this.isEdgeVisible(-1));
                    HomeTab.this.tabLayout.setRightFadingEdgeEnable(HomeTab.this.isEdgeVisible(1));
                }
            }
        });
        if (this.teenagerService.isShowing() && PluginSettings.inst().mEnableTabCenterFix.enable()) {
            // observeForever has no lifecycle owner, so the observer stays registered until
            // unobserveCategories removes it.
            this.tabPresenter.getSelectionLiveData().observeForever(this.categoryObserver);
        }
        StayTimeReporter.getInstance().ensureConfigLoaded();
    }

    void onCategoryChanged(RecyclerView.ViewHolder child, int position) {
        // Positions 0 to 2 clear the left fade before the same-category check, so this also
        // happens when a tab is reselected.
        if (position <= 2) {
            this.tabLayout.setLeftFadingEdgeEnable(false);
        }
        RecyclerPositionUtils.setEnabled(false);
        CategoryBean target = HomeCategoryManager.INSTANCE.getCategoryAt(position);
        // Identity check: reselecting the same bean, or two null lookups, skips tracking, the
        // listener and key setup.
        if (target == currentCategory) {
            return;
        }
        if (firstCategory == null && target != null) {
            firstCategory = target.category;
        }
        // Leave is reported for the old category before select is reported for the new one.
        CategoryBean oldCategory = currentCategory;
        if (oldCategory != null) {
            this.tracker.onCategoryLeft(oldCategory.category);
        }
        currentCategory = target;
        CategoryBean newCategory = currentCategory;
        if (newCategory != null) {
            this.tracker.onCategorySelected(position, newCategory.category);
        }
        if (this.listener != null) {
            PerformanceTimer.startSceneSwitch();
            PerformanceTimer.startSceneRequest();
            // The immersive tab reports isNormalCategory false; any other or unknown category
            // reports true.
            if (target != null && TvConstants.CATEGORY_IMMERSIVE_TAB.equals(target.category)) {
                this.listener.onTabSelected(position, false);
            } else {
                this.listener.onTabSelected(position, true);
            }
        }
        refreshFeedScene();
        // The key listener goes on the selected tab's view. For other categories full screen is
        // stopped instead, and any listener set earlier on that view stays.
        if (target != null && TvConstants.CATEGORY_IMMERSIVE_TAB.equals(target.category)) {
            child.itemView.setOnKeyListener(this.immersiveKeyListener);
        } else if (target != null && "xg_tv_lsquare".equals(target.category)) {
            child.itemView.setOnKeyListener(this.lsquareKeyListener);
        } else {
            FeedPlayController.stopFullScreen(true);
        }
    }

    private void refreshFeedScene() {
        FeedListener feedListener;
        HomeScene homeScene = CategoryGuideManager.INSTANCE.getHomeScene();
        // Only a provider implementing FeedListener is cleared; otherwise nothing happens.
        if (homeScene != null && (homeScene.getFeedDataProvider() instanceof FeedListener) && (feedListener = (FeedListener) homeScene.getFeedDataProvider()) != null) {
            feedListener.clear();
        }
    }

    void applyImmersiveFocus(int position) {
        // Runs once per instance; the flag is set even when the scene was already collected, so
        // there is no retry.
        if (!this.initialFocusDone) {
            HomeView scene = this.sceneRef.get();
            if (scene != null) {
                // FOCUS_AFTER_DESCENDANTS lets the pager take focus only when none of its
                // descendants want it.
                scene.getMainViewPager().setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                CategoryBean target = HomeCategoryManager.INSTANCE.getCategoryAt(position);
                if (PluginSettings.inst().mEnterImmersiveSceneWithSimpleMediaViewFocus.enable() && target != null && TvConstants.CATEGORY_IMMERSIVE_TAB.equals(target.category)) {
                    FeedPlayController.requestMediaFocusDelayed();
                }
            }
            this.initialFocusDone = true;
        }
    }

    public void setCategories(List<CategoryBean> categories) {
        // A null diff callback makes the adapter replace its whole item list.
        this.adapter.setItems(categories, null);
        // Padding is applied for one to four categories only while the dialog is showing; a null
        // list skips it.
        if (categories != null && categories.size() > 0 && categories.size() < 5 && this.teenagerService.isShowing()) {
            updatePadding(categories.size());
        }
    }

    private void updatePadding(int pageSize) {
        double size = pageSize;
        // Left padding in dp is (2.5 - n*0.5)*64 + 15, dropping 32 dp per tab: n=1 gives 143 and
        // n=4 gives 47. Only the left side changes.
        float paddingDp = (float) ((2.5d - size * 0.5d) * 64.0d + 15.0d);
        TvHorizontalGridView tvHorizontalGridView = this.tabLayout;
        if (tvHorizontalGridView != null) {
            tvHorizontalGridView.setPadding(VUIUtils.dp2px(this.activity, paddingDp), this.tabLayout.getPaddingTop(), this.tabLayout.getPaddingRight(), this.tabLayout.getPaddingBottom());
        }
    }

    public void setTabSelectListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public CategoryBean getCurrentCategory() {
        return currentCategory;
    }

    public View getLastSelectedView() {
        WeakReference<View> weakReference = this.lastSelectedView;
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }

    public final void setVisibility(int visibility) {
        this.tabLayout.setVisibility(visibility);
    }

    public void selectPosition(int position) {
        int lastPosition = this.tabLayout.getSelectedPosition();
        // Reselecting the current position does nothing.
        if (lastPosition != position) {
            boolean isAtStart = this.tabLayout.getChildAdapterPosition(this.tabLayout.getChildAt(0)) == 0;
            TvHorizontalGridView tvHorizontalGridView = this.tabLayout;
            boolean isAtEnd = tvHorizontalGridView.getChildAdapterPosition(tvHorizontalGridView.getChildAt(tvHorizontalGridView.getChildCount() - 1)) == this.adapter.size() - 1;
            // A layout is requested only when the first attached child is not item 0 and the last
            // attached child is not the final item.
            if (!isAtStart && !isAtEnd) {
                this.tabLayout.requestLayout();
            }
            View child = this.tabLayout.getChildAt(lastPosition);
            if (child != null) {
                child.setSelected(false);
            }
            this.tabLayout.setSelectedPosition(position);
            // Posted so the edges are recomputed after the selection change is processed.
            this.tabLayout.post(() -> updateFadingEdges());
        }
    }

    private void updateFadingEdges() {
        this.tabLayout.setLeftFadingEdgeEnable(isEdgeVisible(-1));
        this.tabLayout.setRightFadingEdgeEnable(isEdgeVisible(1));
    }

    public final boolean isTabFocused() {
        return this.tabLayout.hasFocus();
    }

    public final void requestTabFocus() {
        this.tabLayout.requestFocus();
    }

    public final int getCategoryCount() {
        return this.adapter.size();
    }

    public final int getSelectedPosition() {
        return this.tabLayout.getSelectedPosition();
    }

    public void resetSelection() {
        // -1 is the value the selection listener ignores.
        this.tabLayout.setSelectedPosition(this.noSelection);
    }

    /**
     * Returns true when that end should fade: the end item is not attached, or it crosses the
     * padding. A negative direction checks item 0 against the left padding. Otherwise the last
     * item's right edge is checked against width minus right padding: with width 1920, right
     * padding 48 and right 1900, 1900 exceeds 1872, so true. An empty adapter looks up -1, finds
     * no view and returns true.
     */
    boolean isEdgeVisible(int direction) {
        RecyclerView.LayoutManager lm = this.tabLayout.getLayoutManager();
        if (direction < 0) {
            View first = lm.findViewByPosition(0);
            if (first == null) {
                return true;
            }
            if (first.getLeft() < this.tabLayout.getPaddingLeft()) {
                return true;
            }
            return false;
        }
        View last = lm.findViewByPosition(this.adapter.size() - 1);
        if (last == null) {
            return true;
        }
        if (last.getRight() > this.tabLayout.getWidth() - this.tabLayout.getPaddingRight()) {
            return true;
        }
        return false;
    }

    public static String getCurrentCategoryId() {
        CategoryBean categoryBean = currentCategory;
        if (categoryBean != null) {
            return categoryBean.category;
        }
        // Empty string when no category has been selected yet.
        return "";
    }

    public static CategoryBean getCurrentCategoryItem() {
        return currentCategory;
    }

    public static String getCurrentCategoryName() {
        return currentCategory != null ? currentCategory.name : "";
    }

    /**
     * Waits for the next global layout so child widths are measured, then removes itself so it
     * runs once.
     */
    void centerTabs() {
        TvHorizontalGridView tvHorizontalGridView = this.tabLayout;
        if (tvHorizontalGridView != null) {
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    HomeTab.this.tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (HomeTab.this.tabLayout != null) {
                        int totalWidth = 0;
                        // Each tab adds its width plus twice 5 dp of spacing. For example, width
                        // 1920, three 200 px tabs and 20 px spacing give a total of 660 and a left
                        // padding of 630.
                        int itemSpace = VUIUtils.dp2px(5.0f) * 2;
                        int containerWidth = HomeTab.this.tabLayout.getWidth();
                        int count = HomeTab.this.tabLayout.getChildCount();
                        for (int i = 0; i < count; i++) {
                            totalWidth += HomeTab.this.tabLayout.getChildAt(i).getWidth() + itemSpace;
                        }
                        int padding = (containerWidth - totalWidth) / 2;
                        // If the tabs already fill the width, padding stays unchanged; right
                        // padding is never touched.
                        if (padding > 0) {
                            HomeTab.this.tabLayout.setPadding(padding, HomeTab.this.tabLayout.getPaddingTop(), HomeTab.this.tabLayout.getPaddingRight(), HomeTab.this.tabLayout.getPaddingBottom());
                        }
                        // The right fade is rechecked after the new padding is laid out.
                        HomeTab.this.tabLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                HomeTab.this.tabLayout.setRightFadingEdgeEnable(HomeTab.this.isEdgeVisible(1));
                            }
                        });
                    }
                }
            };
            this.tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void bindScene(HomeView scene) {
        // Only applyImmersiveFocus reads the scene, and only before initialFocusDone is set.
        this.sceneRef = new WeakReference<>(scene);
    }

    public void unobserveCategories() {
        TabPresenter tabPresenter = this.tabPresenter;
        if (tabPresenter != null) {
            // LiveData ignores removal of an observer that was never added, so this works whatever
            // initTabLayout decided.
            tabPresenter.getSelectionLiveData().removeObserver(this.categoryObserver);
        }
    }
}
