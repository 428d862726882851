/*
 * Host callbacks and shared objects that item views and holders use to reach the page showing
 * them. Only getCategory, getUiConf and getPageName must be implemented. Every other method has a
 * default that does nothing or returns null, false or 0, so a host overrides just what its items
 * call. Callers of the defaulted getters get null unless the host overrides them.
 */
package com.alvabex.tv.plugin.longvideo.base.item;

import android.arch.lifecycle.MutableLiveData;

import com.bytedance.common.utility.collection.WeakHandler;
import com.alvabex.tv.plugin.app.framework.data.DataSource2;
import com.alvabex.tv.plugin.common.business.longvideo.response.SingleCouponResponse;
import com.alvabex.tv.plugin.common.business.live.LiveEventListener;
import com.alvabex.tv.plugin.library.common.model.ChannelUiConf;
import com.alvabex.tv.plugin.library.common.model.LiveBean;
import com.alvabex.tv.plugin.library.common.model.PrizeInfo;
import com.alvabex.tv.plugin.longvideo.feed.helper.EcommercePlayerHelper;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

import java.util.List;

public interface ItemActionListener extends DataSource2 {
    String getCategory();

    ChannelUiConf getUiConf();

    String getPageName();

    default String getReferrer() {
        return null;
    }

    default boolean isInFullscreen() {
        return false;
    }

    default void onVideoFinish() {

    }

    /**
     * The channel card calls isStarted on this result and uses getHandler's result without null
     * checks, so hosts serving that card must override both.
     */
    default SimpleMediaView getMediaView() {
        return null;
    }

    default void onEnterDetail(){

    }

    default WeakHandler getHandler() {
        return null;
    }

    default void onRetry() {
    }

    default void onPlayNext() {
    }

    default void onPlayerReady() {

    }

    default void onPlaybackStart() {

    }

    default LiveEventListener getLiveHelper() {
        return null;
    }

    default MutableLiveData<List<PrizeInfo>> getTipsLiveData() {
        return null;
    }

    default MutableLiveData<SingleCouponResponse> getCouponLiveData() {
        return null;
    }

    default LiveBean getLiveBean(long roomId) {
        return null;
    }

    default List<LiveBean> getLiveBeanList() {
        return null;
    }

    /**
     * Defaults to 0 when the host does not track a page position.
     */
    default int getPosition2() {
        return 0;
    }

    default EcommercePlayerHelper.CellChangeListener getFeedHelper() {
        return null;
    }

    default void reportPlay(int position, long status, boolean isPause, int category) {

    }

    default void reportProgress(long currentPosition, int position, long duration) {

    }

    /**
     * Tells the host about a follow change for the given user; ignored by default.
     */
    default void onFollowChanged(boolean isFollowed, Long userId) {

    }

    default void onPageChanged(int position) {

    }

    default void setMuted(boolean muted) {
    }


}
