/*
 * Runs the in-page stream: it asks SVPagePresenter for the "xg_tv_inner" feed, filters the
 * returned beans and keeps them as the list that next/previous navigation walks. loadStreamData
 * sets requesting and starts the request, which a setting may delay. The presenter answers through
 * refreshCallback: on success it logs the refresh and hands the list to applyStreamList, and on
 * failure it only clears requesting. The play control layer, found through the top activity's
 * VideoContext, decides whether a load may start and also displays the loaded list.
 */
package com.alvabex.tv.plugin.feed.category.stream.author;

import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.tv.plugin.app.framework.constant.RefreshType;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.common.business.videolayer.playcontrol.PlayControlLayer;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.feed.category.presenter.SVPagePresenter;
import com.alvabex.tv.plugin.feed.category.stream.utils.ImmersiveTraceHelper;
import com.alvabex.tv.plugin.feed.category.utils.FeedPlayController;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.utility.CollectionUtils2;
import com.alvabex.tv.plugin.library.common.utility.LoadStatusReporter;
import com.alvabex.tv.plugin.service.playback.PlayResultCallback;
import com.alvabex.utility.GlobalHandler;
import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class InnerStreamMode extends BaseStreamMode {
    /**
     * Replaced as a whole by applyStreamList on full refreshes and never appended to here; indexOf
     * on it locates currentBean for navigation.
     */
    private List<StreamBean> streamList = new ArrayList<>();
    private SVPagePresenter presenter;
    /**
     * Stays true until a load passes the guards; only while it is true can a load start with the
     * play control view absent.
     */
    private boolean firstLoad = true;
    private PlayResultCallback refreshCallback;

    public InnerStreamMode() {
        refreshCallback = new PlayResultCallback.EmptyPlayResultCallback() {
            @Override
            public void onLoadSuccess(List<StreamBean> list, int refreshIndex, long cursor, String category, JSONObject extra) {
                // requesting is cleared on both success and failure, so a failed request does not
                // block later loads. refreshIndex is passed on as the refresh type that
                // applyStreamList checks.
                requesting = false;
                logCategoryRefresh(list, refreshIndex, cursor, category);
                applyStreamList(list, refreshIndex);
            }

            @Override
            public void onLoadFail(String catetory, int refreshIndex, long cursor, String message) {
                requesting = false;
            }
        };
        presenter = new SVPagePresenter(refreshCallback);
    }

    @Override
    public StreamBean getNextBean() {
        // A null or unlisted currentBean gives indexOf -1, so the first bean is returned; at the
        // last bean or on an empty list the result is null. Example: list [A, B, C] with current B
        // gives 1 + 1 = 2, so C.
        int nextIndex = streamList.indexOf(currentBean) + 1;
        if (nextIndex < streamList.size()) {
            return streamList.get(nextIndex);
        } else {
            return null;
        }
    }

    @Override
    public StreamBean getPreviousBean() {
        // Example: current A gives 0 - 1 = -1, so null; an unlisted bean gives -2, also null.
        int previousIndex = streamList.indexOf(currentBean) - 1;
        if (previousIndex >= 0 && previousIndex < streamList.size()) {
            return streamList.get(previousIndex);
        }
        return null;
    }

    @Override
    public List<StreamBean> getStreamList() {
        return streamList;
    }

    @Override
    public String getStreamType() {
        return "inner_stream";
    }

    @Override
    public void loadStreamData(int refreshType, long time, JSONObject extra) {
        // A call during an in-flight request is dropped, not queued.
        if (requesting) {
            return;
        }
        final VideoContext videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity());
        SimpleMediaView smv = null;
        if (videoContext != null) {
            smv = videoContext.getSimpleMediaView();
        }
        // The focus and view checks apply only to the ordinary refresh type; other types go
        // straight to loading. A load skipped here leaves requesting false and firstLoad
        // unchanged.
        if (refreshType == RefreshType.refreshOrdinal) {
            BaseVideoLayer baseVideoLayer = null;
            if (smv != null) {
                baseVideoLayer = smv.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
            }
            if (baseVideoLayer != null) {
                PlayControlLayer playControlLayer = (PlayControlLayer) baseVideoLayer;
                if (
                    playControlLayer.getPlayControlView() != null && !playControlLayer.getPlayControlView().isFocusInBusinessLayer()
                )
                    // 焦点不在业务层不加载
                    return;
            }

            // Reached with a layer only when its view is null, since a non-null view with focus in
            // the business layer falls through; the first load bypasses this check.
            if ((baseVideoLayer != null) && (((PlayControlLayer) baseVideoLayer).getPlayControlView() == null) && !firstLoad) {
                // 全屏不加载
                return;
            }
        }
        // Both flags change before the request starts, even a delayed one, so calls made during
        // the delay are dropped too.
        firstLoad = false;
        this.requesting = true;
        // A non-zero setting delays the load by that many milliseconds. A null value loads at
        // once, as zero does.
        Integer value = PluginSettings.inst().mQualityInnerCategoryOpt.get();
        if (value != null && value != 0) {
            GlobalHandler.getMainHandler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    presenter.loadFeed("xg_tv_inner", refreshType, time);
                }
            }, value);
        } else {
            presenter.loadFeed("xg_tv_inner", refreshType, time);
        }
    }

    /**
     * Filtering edits the given list in place before it is stored, so the stored list and the one
     * shown in the layer are the same filtered object. Only refresh, force refresh and click
     * refresh replace streamList. Other types still show the list but leave navigation on the old
     * one.
     */
    private final void applyStreamList(List<StreamBean> list, int refreshType) {
        filterStreamList(list);
        final VideoContext videoContext = VideoContext.getVideoContext(ActivityStack.getTopActivity());
        SimpleMediaView smv = null;
        if (videoContext != null) {
            smv = videoContext.getSimpleMediaView();
        }
        if (list != null && (refreshType == RefreshType.refreshOrdinal || refreshType == RefreshType.forceRefreshOrdinal || refreshType == RefreshType.refreshClickOrdinal)) {
            this.streamList = list;
        }
        BaseVideoLayer baseVideoLayer = null;
        if (smv != null) {
            baseVideoLayer = smv.getLayer(IVideoLayerType.LAYER_TYPE_PLAY_CONTROL.ordinal());
        }
        // Without a video context or play control layer, the list is stored but not shown.
        if (baseVideoLayer instanceof PlayControlLayer) {
            ((PlayControlLayer) baseVideoLayer).showVideoList(list, refreshType, true, "");
        }
        requesting = false;
        ImmersiveTraceHelper.reportSetData();
    }

    /**
     * The refresh method is always logged as "pull", whatever the refresh type.
     * FeedPlayController.mode is reset to 0 after each successful load.
     */
    private final void logCategoryRefresh(List<? extends StreamBean> list, int refreshType, long time, String category) {
        LoadStatusReporter.reportLoadStatus(LoadStatusReporter.getLoadResultTag(list), category, refreshType, time);
        AppLogCompat.onEventV3BackgroundThread("category_refresh", new String[]{"category_name", category, "refresh_method", "pull"});
        FeedPlayController.mode = 0;
    }

    /**
     * Removes beans of cell type 354 and flags every other bean for immersive page play. After a
     * removal, index steps back so the bean that slid into that slot is checked: for [X(354), Y],
     * X is removed at 0, index goes to -1 then 0, and Y is then flagged. Null or empty lists
     * return unchanged.
     */
    private final void filterStreamList(List<StreamBean> list) {
        if (CollectionUtils2.isEmpty(list)) {
            return;
        }
        if (list != null) {
            int index = 0;
            while (index < list.size()) {
                if (list.get(index).getCell_type() == 354) {
                    list.remove(index);
                    index--;
                } else {
                    list.get(index).setImmersivePagePlay(true);
                }
                index++;
            }
        }
    }
}
