/*
 * Draws a 2dp progress line along the bottom of the player, and shows it only when the player is
 * not fullscreen and the stream is not in immersive page play. handleVideoEvent is the entry
 * point: one event type feeds position and duration into the bar, others toggle visibility and the
 * paused flag, and one hides the line and clears the cached duration. The StreamBean read from the
 * play entity's bundle drives both visibility and colours. The current tab category from the
 * FeedView service can switch the line to a grey gradient.
 */
package com.alvabex.tv.plugin.videolayer.progressline;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.business.videolayer.IVideoLayerType;
import com.alvabex.tv.plugin.library.common.model.CategoryBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.widget.TvProgressBar;
import com.alvabex.tv.plugin.library.player.playback.PlayProgressHelper;
import com.alvabex.tv.plugin.service.playback.FeedView;
import com.alvabex.tv.plugin.ui.ResourcesKt;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.event.FullScreenChangeEvent;
import com.ss.android.videoshop.event.IVideoLayerEvent;
import com.ss.android.videoshop.event.ProgressChangeEvent;
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer;
import com.ss.android.videoshop.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgressLineLayer extends BaseVideoLateInitLayer {

    /**
     * Created once in onCreateView and reused after that; it starts out GONE.
     */
    private TvProgressBar progressBar;
    /**
     * Real duration in ms from PlayProgressHelper; -1 means not yet fetched, and type 101 restores
     * -1 so the next stream fetches it again.
     */
    private int cachedDuration = -1;
    /**
     * The five event types handled by the switch in handleVideoEvent.
     */
    private ArrayList<Integer> supportedEvents = new ArrayList<Integer>() {{
        add(101);
        add(112);
        add(102);
        add(200);
        add(300);
    }};
    /**
     * Set on type 102 and cleared on 112; a fullscreen change that arrives while paused keeps the
     * line hidden.
     */
    private boolean paused;
    /**
     * Looked up lazily in updateLineColor and kept once found.
     */
    private FeedView playerService;

    @Override
    public List<Pair<View, RelativeLayout.LayoutParams>> onCreateView(Context context, LayoutInflater inflater) {
        if (progressBar == null) {
            progressBar = new TvProgressBar(context);
        }

        // Full width, 2dp tall, pinned to the parent's bottom edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)UIUtils.dip2Px(getContext(), 2.0f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        progressBar.setVisibility(View.GONE);
        progressBar.setBackgroundColor(ResourcesKt.getResColor(R.color.white_12));
        progressBar.setGradientColors(ResourcesKt.getResColor(R.color.white_90), ResourcesKt.getResColor(R.color.white_90));
        return Collections.singletonList(new Pair<>(progressBar, layoutParams));
    }

    @Override
    public int getZIndex() {
        return IVideoLayerType.LAYER_TYPE_PROGRESS_LINE.ordinal();
    }

    @Override
    public ArrayList<Integer> getSupportEvents() {
        return supportedEvents;
    }

    @Override
    public boolean handleVideoEvent(IVideoLayerEvent event) {
        initLayer();
        int type = event.getType();
        switch (type) {
            // Leaving fullscreen shows the line only if playback is not paused and the stream is
            // non-immersive. Entering fullscreen, a paused state or a missing StreamBean hides it.
            case 300:
                if(event instanceof FullScreenChangeEvent){
                    FullScreenChangeEvent fullScreenChangeEvent = (FullScreenChangeEvent)event;
                    boolean fullScreen = fullScreenChangeEvent.isFullScreen();
                    if(!paused && !fullScreen && getStreamBean() != null && !getStreamBean().isImmersivePagePlay()){
                        showProgressLine();
                    }else{
                        hideProgressLine();
                    }
                }
                break;
            case 200:
                ProgressChangeEvent changeEvent = (ProgressChangeEvent)event;
                long curPositon = changeEvent.getPosition();
                long duration = changeEvent.getDuration();
                int durationCache = getCachedDuration();
                // A positive cached duration replaces the event's duration, so the percent is
                // based on the helper's real duration. A zero or negative cache leaves the event
                // duration in use.
                if (durationCache > 0) {
                    duration = durationCache;
                }
                updateProgress(TimeUtils.timeToPercent(curPositon, duration));
                break;
            case 101:
                hideProgressLine();
                cachedDuration = -1;
                break;
            case 112:
                paused = false;
                VideoStateInquirer videoStateInquirer = getVideoStateInquirer();

                // Category "xg_tv_hotnews" gets the lighter white_20 track; every other case,
                // including a missing StreamBean or businessModel, uses white_12.
                if(getStreamBean() == null){
                    progressBar.setBackgroundColor(ResourcesKt.getResColor(R.color.white_12));
                }else if(getStreamBean().businessModel != null && "xg_tv_hotnews".equals(getStreamBean().businessModel.category_name)) {
                    progressBar.setBackgroundColor(ResourcesKt.getResColor(R.color.white_20));
                }else{
                    progressBar.setBackgroundColor(ResourcesKt.getResColor(R.color.white_12));
                }

                // Shows the line under the same non-fullscreen, non-immersive condition as type
                // 300, without checking paused because it was just cleared.
                if (videoStateInquirer != null && !videoStateInquirer.isFullScreen()
                        && getStreamBean() != null && !getStreamBean().isImmersivePagePlay()) {
                    showProgressLine();
                }else{
                    hideProgressLine();
                }
                break;
            case 102:
                paused = true;
                hideProgressLine();
                break;
        }
        return super.handleVideoEvent(event);
    }

    private int getCachedDuration() {
        // Queries only while the value is below 0, so a 0 result is kept and not queried again
        // until type 101 resets the field.
        if (cachedDuration < 0) {
            cachedDuration = PlayProgressHelper.INSTANCE.getRealDurationMs(getPlayEntity());
        }

        return cachedDuration;
    }

    private void showProgressLine() {
        updateLineColor();
        StreamBean streamBean = getStreamBean();
        // Streams that have hot info and are not hot-related data fade in over 200 ms from
        // transparent. Others appear at full alpha at once, which also undoes any fade state left
        // from an earlier stream.
        if(streamBean != null && streamBean.getHot_info() != null && !streamBean.isHotRelatedData()){
            progressBar.setAlpha(0f);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.animate().setDuration(200).alpha(1f).start();
        }else{
            progressBar.setAlpha(1f);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void updateLineColor(){
        // Later matches override earlier ones: white_90 by default, then white_50 for hot info or
        // search auto-play, then a white_70 to white_90 gradient when the current tab's category
        // asks for grey in non-fullscreen, non-immersive play.
        progressBar.setGradientColors(ResourcesKt.getResColor(R.color.white_90), ResourcesKt.getResColor(R.color.white_90));
        StreamBean streamBean = getStreamBean();
        if(streamBean != null && streamBean.getHot_info() != null && !streamBean.isHotRelatedData()){
            progressBar.setGradientColors(ResourcesKt.getResColor(R.color.white_50), ResourcesKt.getResColor(R.color.white_50));
        }
        if(streamBean != null && streamBean.businessModel != null && streamBean.businessModel.isFromSearchAutoPlay){
            progressBar.setGradientColors(ResourcesKt.getResColor(R.color.white_50), ResourcesKt.getResColor(R.color.white_50));
        }

        if(streamBean != null && getVideoStateInquirer() != null && !getVideoStateInquirer().isFullScreen() && !streamBean.isImmersivePagePlay()){
            if(playerService == null){
                playerService = PluginServiceLocator.obtainService(FeedView.class);
            }
            if(playerService != null){
                CategoryBean categoryBean = playerService.getCurrentTabCategory();
                if(categoryBean != null && categoryBean.categoryUiConf != null && categoryBean.categoryUiConf.needGrey){
                    progressBar.setGradientColors(ResourcesKt.getResColor(R.color.white_70), ResourcesKt.getResColor(R.color.white_90));
                }
            }
        }
    }

    private void hideProgressLine() {
        // Progress is reset to 0 so the line starts empty when it is shown again.
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
    }

    private void updateProgress(float progress) {
        // Updates that arrive while the bar is hidden are dropped; the bar catches up on the first
        // progress event after it is shown.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Returns the "streamBean" entry of the play entity's bundle, or null when the entity, the
     * bundle or the entry is missing.
     */
    public StreamBean getStreamBean() {
        if(getPlayEntity() != null && getPlayEntity().getBundle() != null){
            Serializable obj = getPlayEntity().getBundle().getSerializable("streamBean");
            if(obj != null){
                return (StreamBean)obj;
            }
        }
        return null;
    }
}
