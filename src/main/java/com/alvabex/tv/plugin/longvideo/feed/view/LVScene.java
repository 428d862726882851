package com.alvabex.tv.plugin.longvideo.feed.view;

import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvabex.commonui.view.recyclerview.adapter.MultiTypeAdapter;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.library.common.model.Block;
import com.alvabex.tv.plugin.library.common.model.BlockCells;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.Episode;
import com.alvabex.tv.plugin.library.common.model.PrizeInfo;
import com.alvabex.tv.plugin.library.common.model.resp.DeepVideoInfoResponse;
import com.alvabex.tv.plugin.longvideo.base.ListParams;
import com.alvabex.tv.plugin.longvideo.base.LongVideoListPresenter;
import com.alvabex.tv.plugin.longvideo.base.item.ItemActionListener;
import com.alvabex.tv.plugin.longvideo.base.view.LVFeedRecyclerView;
import com.alvabex.tv.plugin.longvideo.feed.manager.LVFeedLayoutManager;
import com.alvabex.tv.plugin.longvideo.feed.presenter.LVPagePresenter;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.alvabex.tv.plugin.ui.VUIUtils;
import com.bytedance.scene.group.x30_f;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of one long-video channel: LVPagePresenter loads its blocks page by page, the block adapters
 * of LongVideoListPresenter show them, and the next page is asked for when the list reaches its end.
 */
public class LVScene extends x30_f implements LVFeedView, ItemActionListener {
    private String channelKey;
    private String category;
    private long categoryId;
    private ChannelUiConf uiConf;
    private final List<BlockCells> items = new ArrayList<>();
    private final LongVideoListPresenter listPresenter = new LongVideoListPresenter();
    private final MutableLiveData<List<PrizeInfo>> tipsLiveData = new MutableLiveData<>();
    private LVPagePresenter pagePresenter;
    private LVFeedRecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private boolean loading;
    private boolean noMoreData;

    public static LVScene create(String channelKey, String categoryName, long initCategoryId, ChannelUiConf uiConf) {
        LVScene scene = new LVScene();
        scene.channelKey = channelKey;
        scene.category = categoryName;
        scene.categoryId = initCategoryId;
        scene.uiConf = uiConf;
        return scene;
    }

    @Override
    public ViewGroup a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        recyclerView = new LVFeedRecyclerView(inflater.getContext());
        LVFeedLayoutManager layoutManager = new LVFeedLayoutManager(inflater.getContext());
        layoutManager.setRecyclerView(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // The rows start below the home's top bar and tab row (the header a deep-in item pulls itself up under).
        recyclerView.setPadding(VUIUtils.dp2px(48f), (int) ResourcesKt.getResDimension(R.dimen.lv_header_height), 0, 0);
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        root.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return root;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListParams params = new ListParams();
        params.context = getSceneContext();
        params.presenter = this;
        params.items = items;
        params.categoryId = String.valueOf(categoryId);
        listPresenter.attach(params, recyclerView);
        adapter = new MultiTypeAdapter((List) listPresenter.getItems(), items);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    load(RefreshType.loadMoreOrdinal);
                }
            }
        });
        pagePresenter = new LVPagePresenter(this);
        load(RefreshType.refreshOrdinal);
    }

    private void load(int refreshType) {
        if (loading || (noMoreData && refreshType == RefreshType.loadMoreOrdinal)) {
            return;
        }
        loading = true;
        pagePresenter.loadPage(category, refreshType);
    }

    @Override
    public void onResume() {
        super.onResume();
        listPresenter.onResume();
    }

    @Override
    public void onPause() {
        listPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        listPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        listPresenter.onDestroy();
        if (pagePresenter != null) {
            pagePresenter.stopAndClear();
        }
        super.onDestroyView();
    }

    @Override
    public void showFeedPage(List<BlockCells> page, Block block, int refreshType, long costTime, String category) {
        loading = false;
        if (refreshType != RefreshType.loadMoreOrdinal) {
            items.clear();
        }
        if (page != null) {
            items.addAll(page);
        }
        adapter.notifyDataSetChanged();
    }

    // Episode and deep-video pages come from the detail presenters; the channel page asks for neither.
    @Override
    public void showEpisodeBlocks(long offset, Episode episode, List<Block> blockList, boolean preLoad) {
    }

    @Override
    public void showDeepVideoInfo(long offset, DeepVideoInfoResponse.DeepVideoInfo deepVideoInfo, boolean preLoad) {
    }

    @Override
    public void showNoMoreData() {
        noMoreData = true;
    }

    @Override
    public void showEmptyState() {
        showEmpty();
    }

    @Override
    public void showLoadError(String msg, int refreshType, long costTime, String category) {
        loading = false;
    }

    @Override
    public void showLoading() {
        loading = true;
    }

    @Override
    public void hideLoading() {
        loading = false;
    }

    @Override
    public void showError() {
        loading = false;
    }

    @Override
    public void showEmpty() {
        loading = false;
        items.clear();
        adapter.notifyDataSetChanged();
    }

    /** Scrolls to the shelf row at index when the coupon's target tab is this channel page (or none is named). */
    public void scrollToShelf(long tabId, int index) {
        if (recyclerView != null && (tabId == 0 || tabId == categoryId) && index >= 0 && index < items.size()) {
            recyclerView.smoothScrollToPosition(index);
        }
    }

    /** Puts a claimed prize in place of the one with its id, so the coupon row redraws it. */
    public void bindHolderData(PrizeInfo prize) {
        List<PrizeInfo> prizes = tipsLiveData.getValue();
        if (prizes == null) {
            return;
        }
        List<PrizeInfo> updated = new ArrayList<>(prizes);
        for (int i = 0; i < updated.size(); i++) {
            if (updated.get(i).getPrizeId() == prize.getPrizeId()) {
                updated.set(i, prize);
            }
        }
        tipsLiveData.setValue(updated);
    }

    @Override
    public MutableLiveData<List<PrizeInfo>> getTipsLiveData() {
        return tipsLiveData;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public ChannelUiConf getUiConf() {
        return uiConf;
    }

    @Override
    public String getPageName() {
        return channelKey;
    }

    @Override
    public String getLabel() {
        return category;
    }

    @Override
    public int getPriority() {
        // Impression priority of the long-video list; the block holders fall back to the same value.
        return 29;
    }
}
