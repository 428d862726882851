/*
 * Shows a TV screen where a filter panel sits above a six-column grid of long-video results, and
 * pages through those results as the user moves focus. onCreate builds the presenter, and
 * onViewCreated reads the intent extras and calls requestData. That fetches the filter
 * configuration; when it completes, setupContent builds the grid, panel and key listeners, and
 * refreshData asks the presenter for the first page. Pages come back through onCellsLoaded or
 * onLoadError. The fields offset, searchKey, loadingMore and hasMore control paging, while
 * focusPosition and lastFocusedView carry focus between the panel and the grid.
 */
package com.alvabex.tv.plugin.longvideo.filter.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.Subscription;
import com.alvabex.tv.plugin.R;
import com.bytedance.sdk.ttlynx.container.popup.anim.CubicBezierInterpolator;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.library.common.model.LVideoCell;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.ui.PlaceLayout;
import com.alvabex.tv.plugin.library.common.ui.span.HintTextFactory;
import com.alvabex.tv.plugin.library.common.utility.LoadStatusReporter;
import com.alvabex.tv.plugin.library.common.utility.NetworkStateChecker;
import com.alvabex.tv.plugin.library.common.utility.ProxyDetector;
import com.alvabex.tv.plugin.library.common.widget.EmptyView;
import com.alvabex.tv.plugin.library.common.widget.ImpressionRecyclerAdapter;
import com.alvabex.tv.plugin.library.common.widget.PageRecyclerView;
import com.alvabex.tv.plugin.library.common.widget.recyclerview.TvGridCenterLayoutManager;
import com.alvabex.tv.plugin.longvideo.base.view.LVIndexRecyclerView;
import com.alvabex.tv.plugin.longvideo.cache.LongVideoCache;
import com.alvabex.tv.plugin.longvideo.detail.DetailIntentBuilder;
import com.alvabex.tv.plugin.longvideo.filter.FilterResultAdapter;
import com.alvabex.tv.plugin.longvideo.filter.repository.FilterRepository;
import com.alvabex.tv.plugin.longvideo.filter.presenter.IndexPresenter;
import com.alvabex.tv.plugin.longvideo.filter.response.LVFilterResponse;
import com.alvabex.tv.plugin.scene.TvBaseScene;
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler;
import com.alvabex.tv.plugin.service.player.StreamSelectListener;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.alvabex.tv.plugin.widget.TvKeyEventRelativeLayout;
import com.alvabex.tv.plugin.widget.recyclerview.AbsHeaderFooterAdapter;
import com.alvabex.utility.JsonUtils2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexScene extends TvBaseScene implements WeakHandler.IHandler, IndexView, StreamSelectListener {

    /**
     * Set to true before load-more and filter-search requests, and cleared in onCellsLoaded and
     * onLoadError, so the load-more listener cannot start a second request while one is running.
     */
    boolean loadingMore;
    /**
     * Last value reported by onCellsLoaded; the load-more listener only requests another page
     * while this is true.
     */
    boolean hasMore;
    IndexPresenter presenter;
    FilterResultAdapter adapter;
    PlaceLayout loadingView;
    EmptyView emptyView;
    LVIndexRecyclerView recyclerView;
    FilterBlockView filterView;
    Space headerSpace;
    /**
     * 分类tag
     */
    String category;
    String blockName;
    String enterFrom;
    ViewStub filterStub;
    TextView filterResultView;
    SpannableStringBuilder resultText;
    View lastFocusedView;
    boolean showingResult;
    /**
     * Latest subscriber created by loadFilterData; each fetch replaces it, which lets onCompleted
     * ignore calls from older subscribers. It is also handed to the filter panel.
     */
    public Subscriber<LVFilterResponse> subscriber;
    boolean autoSearch;
    /**
     * Paging cursor passed to loadCells: the offset of the last cell of the last non-empty page.
     * It is reset to 0 when the user picks a new filter.
     */
    int offset = 0;
    String searchKey;
    /**
     * Child index in the grid that regains focus when moving down from the panel. It is saved when
     * focus leaves the grid upward and reset to 1 on every refreshed first page.
     */
    int focusPosition = 1;
    private int pageIndex = 1;
    private TextView hintView;
    private String filterConfig;
    private long resumeTime;
    private TvGridCenterLayoutManager layoutManager;
    private ValueAnimator fadeAnimator;
    private ObjectAnimator translateAnimator;
    private TvKeyEventRelativeLayout rootLayout;
    private View savedFocusView;
    /**
     * Starts as 249dp and is replaced by the panel's bottom edge once the panel is measured; the
     * translate animator uses it as its start offset.
     */
    int topOffset = VUIUtils.dp2px(249.0f);
    /**
     * Every show/hide-loading call goes through this reference, which points at this scene.
     */
    IndexView loadingController = this;
    /**
     * True while the filter-configuration fetch is outstanding; refresh uses it to restart that
     * fetch.
     */
    boolean requesting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this scene as its IndexView and, as a lifecycle observer, follows the
        // scene's lifecycle.
        presenter = new IndexPresenter(this);
        getLifecycle().addObserver(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated only once and then reused when the view is recreated, so the child
        // references and headerSpace keep pointing at the same views.
        if (rootLayout == null) {
            rootLayout = (TvKeyEventRelativeLayout) inflater.inflate(R.layout.scene_index, container, false);
            loadingView = rootLayout.findViewById(R.id.loading_progress);
            emptyView = rootLayout.findViewById(R.id.empty_view);
            recyclerView = rootLayout.findViewById(R.id.rv_long_video_list);
            filterStub = rootLayout.findViewById(R.id.filter_view);
            headerSpace = new Space(rootLayout.getContext());
        }
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Activity activity = getActivity();
        Intent intent = null;
        if (activity != null) {
            intent = activity.getIntent();
        }
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        // The block name and enter-from values default to an empty string when absent; searchKey
        // and category may stay null here.
        if (bundle != null) {
            searchKey = bundle.getString("TAG_LONG_VIDEO_KEY");
            category = bundle.getString("TAG_LONG_VIDEO_CATEGORY");
            blockName = bundle.getString("TAG_BLOCK_NAME", "");
            enterFrom = bundle.getString("TAG_FROM_WHERE", "");
        }
        if (TextUtils.isEmpty(category)) {
            category = "subv_xg_lvideo_tv";
        }
        // The presenter's keyword and cache time come from the per-category cache entry before the
        // first request is sent.
        if (presenter != null) {
            presenter.setKeyword(LongVideoCache.getInstance().getSource(category));
            presenter.setCacheTime(LongVideoCache.getInstance().getExpireTime(category));
        }

        // Only the filter configuration is fetched here; the grid and panel are built when that
        // fetch completes.
        requestData(RefreshType.refreshOrdinal);

        // The entry event nests the initial key pairs under filter_extra, then adds the category,
        // block name and source.
        JSONObject extraLog = buildExtraJson(searchKey);
        JsonUtils2.appendJsonObject(extraLog, "from_category_name", category,
                "block_name", blockName, "enter_from", enterFrom);
        AppLogCompat.onEventV3("filter_tab_enter", extraLog);
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Runs from onCompleted of a successful configuration fetch, so the panel is built with the
     * category, subscriber and presenter already set.
     */
    public void setupContent() {
        createHintView();
        // The six columns match the span count, the load-ahead count and the pos % 6 column index
        // sent on click.
        TvGridCenterLayoutManager layoutManager = new TvGridCenterLayoutManager(getActivity(), 6, LinearLayoutManager.VERTICAL, false);
        layoutManager.setFocusCenter(true);
        this.layoutManager = layoutManager;
        this.layoutManager.setScrollThreshold(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setSpanCount(6);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMemoryFocus(true);
        adapter = new FilterResultAdapter(getActivity());
        adapter.setLoadBeforeCount(6);

        adapter.setLoadMoreListener(new AbsHeaderFooterAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isInvisibleToUser) {
                // Asks for the next page only when no load is running, the last page reported more
                // results, and a presenter exists.
                if (!loadingMore && hasMore && presenter != null) {
                    loadingMore = true;
                    presenter.loadCells(RefreshType.loadMoreOrdinal, offset, category,
                            searchKey);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The panel gets the grid, presenter and layout manager so it can work with the result
        // list directly.
        filterView = new FilterBlockView(rootLayout.getContext(), category, subscriber
                , recyclerView, presenter, enterFrom, searchKey, layoutManager);
        // The panel overlays the top of the root with a 24dp top margin, a 25.5dp bottom margin
        // and the standard horizontal edge margins.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int verticalPadding = VUIUtils.dp2px(25.5f);
        int horizontalPadding = (int) getResources().getDimension(R.dimen.ui_margin_edge_horizontal);
        layoutParams.topMargin = VUIUtils.dp2px(getActivity(), 24.0f);
        layoutParams.bottomMargin = verticalPadding;
        layoutParams.leftMargin = horizontalPadding;
        layoutParams.rightMargin = horizontalPadding;
        rootLayout.addView(filterView, layoutParams);
        // 初始化filter view div大小
        filterView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                filterView.getViewTreeObserver().removeOnPreDrawListener(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, filterView.getHeight());
                params.topMargin = VUIUtils.dp2px(getActivity(), 24.0f);
                params.bottomMargin = verticalPadding;
                headerSpace.setLayoutParams(params);
                adapter.addHeader(headerSpace);

                topOffset = filterView.getBottom();
                int topMargin = topOffset - verticalPadding;
                RelativeLayout.LayoutParams emptyViewParams = (RelativeLayout.LayoutParams)emptyView.getLayoutParams();
                emptyViewParams.topMargin = topMargin;
                RelativeLayout.LayoutParams loadingViewParams = (RelativeLayout.LayoutParams)loadingView.getLayoutParams();
                loadingViewParams.topMargin = topMargin;
                // Returning true lets this frame draw with the new layout parameters.
                return true;
            }
        });

        filterView.setLoadDataListener(new FilterBlockView.LoadDataListener() {
            @Override
            public void onSearchResult(String searchKey, SpannableStringBuilder resultText) {
                // An empty key is ignored. Otherwise the new key replaces the old one, and the
                // offset and cells are cleared so the request starts again from the first page.
                if (TextUtils.isEmpty(searchKey)) {
                    return;
                }
                IndexScene.this.searchKey = searchKey;
                IndexScene.this.resultText = resultText;
                if (presenter != null) {
                    offset = 0;
                    if (adapter != null) {
                        adapter.clearCells();
                    }

                    // The filter_click event renames every "tag" inside a key to "tag_new" through
                    // buildTagJson.
                    JSONObject extraLog = buildTagJson(IndexScene.this.searchKey);
                    JsonUtils2.appendJsonObject(extraLog, "from_category_name", IndexScene.this.category,
                            "block_name", blockName, "enter_from", IndexScene.this.enterFrom);
                    AppLogCompat.onEventV3("filter_click", extraLog);
                    // Marked as loading so the load-more listener cannot start a request while
                    // this refresh is in flight.
                    loadingMore = true;
                    presenter.loadCells(RefreshType.refreshOrdinal, offset, category,
                            searchKey);
                }
            }
        });
        recyclerView.setOnBorderListener(new PageRecyclerView.OnBorderListener() {
            @Override
            public boolean onBorderReached(KeyEvent event, int direction, View nextFocus,
                                           RecyclerView parentView) {
                // Pressing up from the top row stores the grid's focus position and sends focus
                // back to the last panel item, or to the panel itself. Only ACTION_DOWN is
                // consumed.
                if (direction == View.FOCUS_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    focusPosition = recyclerView.getCurrentFocusPosition();
                    if (lastFocusedView != null) {
                        lastFocusedView.requestFocus();
                    } else {
                        filterView.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        filterView.setOnBorderListener(new FilterBlockView.OnBorderListener() {
            @Override
            public boolean onBorderKey(KeyEvent event, int direction, View nextFocus,
                                       ViewGroup viewGroup) {
                // While the grid has no cells, returning false leaves a down press to the default
                // focus handling.
                if (adapter != null && adapter.getCellCount() <= 0) {
                    return false;
                }
                if (direction == View.FOCUS_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    lastFocusedView = viewGroup.findFocus();
                    // getChildAt counts attached child views, not adapter positions. If that child
                    // is missing, the whole grid takes focus instead.
                    View view = recyclerView.getChildAt(focusPosition);
                    if (view != null) {
                        view.requestFocus();
                    } else {
                        recyclerView.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        recyclerView.setOnItemListener(new PageRecyclerView.OnItemListener() {
            @Override
            public void onItemFocusLost(RecyclerView.ViewHolder viewHolder) {
                // Each impression holder shows a selected state only while it has focus.
                if (viewHolder instanceof ImpressionRecyclerAdapter.ImpressionViewHolder) {
                    viewHolder.itemView.setSelected(false);
                }
            }

            @Override
            public void onItemFocused(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof ImpressionRecyclerAdapter.ImpressionViewHolder) {
                    viewHolder.itemView.setSelected(true);
                }
            }

            @Override
            public void onItemClicked(RecyclerView.ViewHolder viewHolder) {
                if (getActivity() == null) {
                    return;
                }
                if (adapter == null || viewHolder == null || viewHolder.getLayoutPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The header count is subtracted to get a cell index. For example, layout position
                // 8 with one header gives cell 7, which is logged as rank 8 and opens with column
                // 7 % 6 = 1.
                int pos = viewHolder.getLayoutPosition() - adapter.getHeadersCount();
                LVideoCell lVideoCell = adapter.getCell(pos);
                if (lVideoCell == null || lVideoCell.album == null) {
                    return;
                }
                AppLogCompat.onEventV3("filter_result_click",
                        buildResultLog(searchKey, false, lVideoCell, pos + 1));

                Activity activity = getActivity();
                Intent intent = DetailIntentBuilder.buildAlbumIntent(activity, category,
                        lVideoCell.album, buildExtraJson(searchKey).toString(), true
                        , "", "0", "lv_filter", pos % 6);
                getActivity().startActivity(intent);
            }
        });

        rootLayout.setOnDispatchKeyEvent(new TvKeyEventRelativeLayout.KeyEventListener() {
            @Override
            public boolean dispatch(KeyEvent event) {
                // Back and Escape are handled on key-up. When focus is on a TextView or on the
                // grid view itself, the key is not consumed and passes on.
                if (event.getAction() == KeyEvent.ACTION_UP &&
                        ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE))) {
                    if (getActivity() != null && getActivity().getCurrentFocus() instanceof TextView) {
                        return false;
                    }
                    if (getActivity() != null && getActivity().getCurrentFocus() instanceof LVIndexRecyclerView) {
                        return false;
                    }

                    // If focus is past the first row (for example position 9 > 6 columns), the
                    // grid jumps to the top while the panel fades in and the grid slides down. The
                    // panel's selected label then takes focus.
                    if (recyclerView.getCurrentFocusPosition() > layoutManager.getSpanCount()) {
                        recyclerView.scrollToPosition(0);
                        getTranslateAnimator().start();
                        getFadeAnimator().start();
                    }

                    if (filterView != null) {
                        filterView.focusSelectedLabel();
                    }
                    return true;
                }
                return false;
            }
        });

        layoutManager.setScrollListener(new TvGridCenterLayoutManager.PageScrollListener() {
            @Override
            public void onPageBackward() {
                getFadeAnimator().start();
            }

            @Override
            public void onPageForward() {
                // Scrolling forward hides the panel. A one-line summary of the chosen filters
                // appears instead, unless resultText is exactly the bare prefix string. The stub
                // is inflated only on the first such page.
                UIUtils.setViewVisibility(filterView, View.INVISIBLE);
                if (resultText != null && resultText.toString().equals("筛选结果：")) {
                    showingResult = false;
                } else {
                    showingResult = true;
                    if (filterResultView == null) {
                        filterResultView = (TextView) filterStub.inflate();
                    }
                    UIUtils.setText(filterResultView, resultText);
                    filterResultView.setAlpha(1f);
                }
            }
        }, 1);
    }

    /**
     * Falls back to the panel's default key and result text when none is set, clears the cells,
     * and requests a refreshed page at the current offset.
     */
    void refreshData() {
        if (TextUtils.isEmpty(searchKey)) {
            if (filterView != null) {
                searchKey = filterView.getDefaultSearchKey();
            }
        }
        if (TextUtils.isEmpty(resultText)) {
            resultText = filterView.buildResultText(searchKey);
        }
        if (presenter != null) {
            if (adapter != null) {
                adapter.clearCells();
            }
            presenter.loadCells(RefreshType.refreshOrdinal, offset, category, searchKey);
        }
    }

    /**
     * Creates a single footer TextView once and keeps it hidden until showHint.
     */
    public void createHintView() {
        if (hintView == null) {
            hintView = new TextView(getSceneContext());
            hintView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            hintView.setGravity(Gravity.CENTER);
            hintView.setTextSize(15);
            hintView.setTextColor(ResourcesKt.getResColor(R.color.white_50));
            UIUtils.setViewVisibility(hintView, View.GONE);
            recyclerView.addFooter(hintView);
        }
    }

    @Override
    public void showHint(HintType type) {
        if (hintView == null) {
            return;
        }
        // At the end of the results, a back-to-top hint is shown with 24dp of top padding and 56dp
        // of bottom padding.
        if (type == HintType.NOMORE) {
            hintView.setPadding(0, VUIUtils.dp2px(24.0f), 0, VUIUtils.dp2px(56.0f));
            hintView.setText(HintTextFactory.INSTANCE.backToTopHint());
            UIUtils.setViewVisibility(hintView, View.VISIBLE);
        } else if(type == HintType.NOCONTENT) {
            // The top padding pushes the hint toward the screen bottom: screen height minus panel
            // bottom minus 339dp. For example, 1080 − 400 − 508 (339dp at 1.5x density) gives
            // 172px. A negative result, or -1 with no panel, leaves the hint hidden.
            int paddingTop = -1;
            if (filterView != null) {
                paddingTop = UIUtils.getScreenHeight(getSceneContext()) - filterView.getBottom() - VUIUtils.dp2px(339.0f);
            }
            if (paddingTop >= 0) {
                hintView.setPadding(0, paddingTop, 0, 0);
                hintView.setText("以上为全部内容");
                UIUtils.setViewVisibility(hintView, View.VISIBLE);
            }
        }
    }

    @Override
    public void hideHint() {
        UIUtils.setViewVisibility(hintView, View.GONE);
    }

    protected void requestData(int refreshType) {
        // Without a network connection, this reports no_connection and shows the network error
        // without fetching.
        if (!NetworkStateChecker.isNetworkAvailable()) {
            LoadStatusReporter.reportLoadStatus("no_connection", category, refreshType, 0L);
            showNetError();
            return;
        }
        if (refreshType == RefreshType.refreshOrdinal) {
            emptyView.setVisibility(View.GONE);
        }

        loadFilterData(category, refreshType, offset);
    }

    /**
     * Shows the spinner for every type except load-more. The cached configuration is read with the
     * scene's own category, while the fetch uses the category parameter.
     */
    public void loadFilterData(String category, int refreshType, int offset) {
        if (refreshType != RefreshType.loadMoreOrdinal) {
            loadingController.showLoading();
        }
        filterConfig = LongVideoCache.getInstance().getSource(this.category);
        requesting = true;
        // The new subscriber is stored in the field as it subscribes, and the subscription is
        // handed to the presenter.
        Subscription subscription =
                new FilterRepository().fetchFilterResponse(category, refreshType, offset, filterConfig, rootLayout.getContext())
                        .subscribe(subscriber = new Subscriber<LVFilterResponse>() {
                            @Override
                            public void onCompleted() {
                                // A completion from a subscriber that has since been replaced is
                                // ignored, so only the latest fetch builds the content.
                                if (subscriber != this) {
                                    return;
                                }
                                requesting = false;
                                loadingController.hideLoading();
                                setupContent();
                                refreshData();
                            }

                            @Override
                            public void onError(Throwable t) {
                                // A failed configuration fetch clears the pending flag and leaves
                                // the empty view showing.
                                requesting = false;
                                loadingController.hideLoading();
                                showEmpty();
                            }

                            @Override
                            public void onNext(LVFilterResponse response) {
                                handleResponse(response);
                            }

                            public void handleResponse(LVFilterResponse response) {
                            }
                        });
        presenter.addSubscription(subscription);
    }

    @Override
    public void onCellsLoaded(List<LVideoCell> cells, int refreshType, long lastRefreshTime, String reason, boolean hasMore, boolean autoSearch) {
        // The flags and the layout manager's top offset are updated before the empty check, so an
        // empty page still clears loadingMore and stores hasMore.
        loadingMore = false;
        this.autoSearch = autoSearch;
        this.hasMore = hasMore;
        layoutManager.setTopOffset(filterView.getBottom());
        if (CollectionUtils.isEmpty(cells) || recyclerView == null || adapter == null) {
            return;
        }
        UIUtils.setViewVisibility(emptyView, View.GONE);
        // The next page continues from the offset carried by the last cell of this page.
        offset = cells.get(cells.size() - 1).offset;
        adapter.setSearchInfo(searchKey, autoSearch, enterFrom, category);
        // A refresh replaces the cells and resets focusPosition to 1; any other type appends to
        // the current cells.
        if (refreshType == RefreshType.refreshOrdinal) {
            adapter.setCells(cells);
            recyclerView.attachListenersToChildren();
            focusPosition = 1;
        } else {
            adapter.appendCells(cells);
        }
    }


    /**
     * searchKey holds comma-separated key:value pairs. For example, "a:1,b:2" becomes a=1 and b=2,
     * while a part without exactly one colon is dropped. A JSONException leaves the fields added
     * so far.
     */
    JSONObject buildResultLog(String searchKey, boolean autoSearch, LVideoCell lVideoCell, int pos) {
        JSONObject json = new JSONObject();
        try {
            json.put("enter_from", enterFrom);
            json.put("from_category_name", category);
            json.put("search_type", autoSearch ? "auto" : "switch");

            if (!TextUtils.isEmpty(searchKey)) {
                String[] params = searchKey.split(",");
                for (String param : params) {
                    String[] kv = param.split(":");
                    if (kv.length == 2) {
                        json.put(kv[0], kv[1]);
                    }
                }
            }

            json.put("rank", String.valueOf(pos));
            json.put("log_pb", lVideoCell.album.log_pb);
            json.put("title", lVideoCell.album.title);
        } catch (JSONException e) {

        }
        return json;
    }

    @Override
    public void onLoadError(String category, int refreshType, long lastRefreshTime, String reason) {
        loadingMore = false;
        if (refreshType == RefreshType.refreshOrdinal) {
            if (NetworkStateChecker.isNetworkAvailable()) {
                showEmpty();
            } else {
                showNetError();
            }
        }
    }

    public void handleMsg(Message msg) {

    }

    @Override
    public void showLoading() {
        // Showing the spinner also hides the empty view, so the two never appear together.
        loadingView.startLoading();
        UIUtils.setViewVisibility(loadingView, View.VISIBLE);
        UIUtils.setViewVisibility(emptyView, View.GONE);
    }

    @Override
    public void hideLoading() {
        loadingView.stopLoading();
        UIUtils.setViewVisibility(loadingView, View.GONE);
    }

    @Override
    public void showEmpty() {
        emptyView.setImageAndHint(R.drawable.retry, "暂无数据");
        emptyView.setVisibility(View.VISIBLE);
        hideLoading();
    }

    @Override
    public void showNetError() {
        // Before hiding the spinner, this may show a proxy warning toast.
        ProxyDetector.showProxyToastIfNeeded();
        hideLoading();
        emptyView.setImageAndHintRes(R.drawable.net_error, R.string.err_network_disconnect);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Parses the same key:value pairs and nests them under a single filter_extra object.
     */
    JSONObject buildExtraJson(String searchKey) {
        JSONObject event = JsonUtils2.buildJson();
        JSONObject extra = JsonUtils2.buildJson();

        if (!TextUtils.isEmpty(searchKey)) {
            String[] params = searchKey.split(",");
            for (String param : params) {
                String[] kv = param.split(":");
                if (kv.length == 2) {
                    JsonUtils2.appendJsonObject(extra, kv[0], kv[1]);
                }
            }
        }
        return JsonUtils2.putJsonObject(event, "filter_extra", extra);
    }

    /**
     * Parses the same pairs into a flat object, replacing every "tag" inside a key with "tag_new";
     * for example, "tag:x" becomes tag_new=x.
     */
    JSONObject buildTagJson(String searchKey) {
        JSONObject json = JsonUtils2.buildJson();

        if (!TextUtils.isEmpty(searchKey)) {
            String[] params = searchKey.split(",");
            for (String param : params) {
                String[] kv = param.split(":");
                if (kv.length == 2) {
                    JsonUtils2.appendJsonObject(json, kv[0].replace("tag", "tag_new"), kv[1]);
                }
            }
        }
        return json;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resume time is recorded for the stay-time event. Focus saved in onStop is restored,
        // and refresh(false) runs when the key-handler service is attached.
        resumeTime = System.currentTimeMillis();
        if (savedFocusView != null) {
            savedFocusView.requestFocus();
        }
        SceneKeyHandler sceneKeyHandler = PluginServiceLocator.obtainService(SceneKeyHandler.class);
        if (sceneKeyHandler != null && sceneKeyHandler.isAttached()) {
            refresh(false);
        }
    }

    @Override
    public void onStop() {
        // The focused view is saved before the scene stops, so onResume can restore it.
        savedFocusView = rootLayout.findFocus();
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stay time is measured on the calling thread. The event is built on a new thread, which
        // reads searchKey and autoSearch when it runs.
        long stayTime = System.currentTimeMillis() - resumeTime;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject logJson = buildSearchLog(searchKey, autoSearch);
                JsonUtils2.appendJsonObject(logJson, "stay_time", String.valueOf(stayTime));
                AppLogCompat.onEventV3("filter_page_stay", logJson);
            }
        }).start();
    }

    /**
     * Same fields as buildResultLog, without the rank, log_pb and title of a clicked cell.
     */
    JSONObject buildSearchLog(String searchKey, boolean autoSearch) {
        JSONObject json = new JSONObject();
        try {
            json.put("enter_from", enterFrom);
            json.put("from_category_name", category);
            json.put("search_type", autoSearch ? "auto" : "switch");

            if (!TextUtils.isEmpty(searchKey)) {
                String[] params = searchKey.split(",");
                for (String param : params) {
                    String[] kv = param.split(":");
                    if (kv.length == 2) {
                        json.put(kv[0], kv[1]);
                    }
                }
            }
        } catch (JSONException e) {

        }
        return json;
    }

    public enum HintType {
        NOCONTENT, NOMORE
    }

    /**
     * Built lazily and reused. Over 300ms, the fraction rises from 0 to 1, raising the panel's
     * alpha and lowering the summary's alpha while the summary is shown. The start listener makes
     * the panel visible again after onPageForward made it invisible.
     */
    ValueAnimator getFadeAnimator() {
        if (fadeAnimator != null) {
            return fadeAnimator;
        }
        fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeAnimator.setDuration(300);
        fadeAnimator.setInterpolator(new CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f));
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = animation.getAnimatedFraction();
                filterView.setAlpha(alpha);
                if (showingResult) {
                    filterResultView.setAlpha(1 - alpha);
                }
            }
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                UIUtils.setViewVisibility(filterView, View.VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        return fadeAnimator;
    }

    ObjectAnimator getTranslateAnimator() {
        if (translateAnimator != null) {
            return translateAnimator;
        }

        // Slides the grid from −topOffset to 0. The offset is read when the animator is first
        // created, so later changes to topOffset do not reach it.
        translateAnimator = ObjectAnimator.ofFloat(recyclerView, "translationY", -topOffset, 0f);
        translateAnimator.setInterpolator(new CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f));
        translateAnimator.setDuration(300);
        return translateAnimator;
    }

    @Override
    public void onDestroyView() {
        // Both animators are cancelled and their listeners removed. The fade animator is also set
        // to null, so getFadeAnimator builds a fresh one.
        super.onDestroyView();
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator.removeAllListeners();
            fadeAnimator.removeAllUpdateListeners();
            fadeAnimator = null;
        }
        if (translateAnimator != null) {
            translateAnimator.cancel();
            translateAnimator.removeAllListeners();
            translateAnimator.removeAllUpdateListeners();
        }
    }

    public String getCategory() {
        return category;
    }

    public void refresh(boolean isVisibleToUser) {
        // Does nothing when the scene is not visible, no fetch is pending and the spinner is
        // hidden.
        if (!isVisibleToUser && !requesting
                && loadingView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (presenter == null) {
            return;
        }
        // 初次请求还未返回
        if (requesting) {
            requestData(RefreshType.refreshOrdinal);
        } else if (loadingView.getVisibility() == View.VISIBLE) {
            presenter.loadCells(RefreshType.refreshOrdinal, offset, category, searchKey);
        }
    }

    @Override
    public void onStreamSelected(StreamBean stream, boolean byAuthorization, boolean clearScreen, String playMode) {

    }
}
