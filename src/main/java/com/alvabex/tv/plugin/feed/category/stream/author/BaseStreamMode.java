/*
 * Holds the shared state of one stream mode: the bean now shown, an active flag, a
 * request-in-flight flag and the command channel. Subclasses supply loading and next/previous
 * navigation. The base turns events into StreamCommand objects, which postCommand pushes through
 * the OneShotLiveData given to setCommandData. Commands reach the channel only between
 * setCommandData and release; outside that window they are dropped. onBeanStart marks the mode
 * active, and the refresh, VIP and current-bean steps below run only while it is active.
 */
package com.alvabex.tv.plugin.feed.category.stream.author;

import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.feed.category.stream.OneShotLiveData;
import com.alvabex.tv.plugin.feed.category.stream.command.ConstStreamCommand;
import com.alvabex.tv.plugin.feed.category.stream.command.EmptyViewCommand;
import com.alvabex.tv.plugin.feed.category.stream.command.LoadDataFailCommand;
import com.alvabex.tv.plugin.feed.category.stream.command.PlayCommand;
import com.alvabex.tv.plugin.feed.category.stream.command.StreamCommand;
import com.alvabex.tv.plugin.feed.category.stream.command.StreamCommandConst;
import com.alvabex.tv.plugin.feed.category.stream.utils.PreloadUtils;
import com.alvabex.tv.plugin.feed.category.stream.utils.SlideImageHelper;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.UserVipInfo;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseStreamMode {
    protected StreamBean currentBean = null;
    protected boolean active = false;
    /**
     * Null until setCommandData and again after release; commands posted while it is null are
     * lost, not queued.
     */
    protected OneShotLiveData<StreamCommand> commandData = null;

    /**
     * Set by subclasses while a load is in flight; InnerStreamMode uses it to drop overlapping
     * loadStreamData calls.
     */
    protected boolean requesting = false;

    public abstract void loadStreamData(int refreshType, long time, JSONObject extra);

    public abstract StreamBean getNextBean();

    public abstract StreamBean getPreviousBean();

    public abstract String getStreamType();

    public StreamBean getCurrentBean() {
        return currentBean;
    }

    public void setCurrentBean(StreamBean currentBean) {
        this.currentBean = currentBean;
    }

    /**
     * Null by default means the mode keeps no list, so onStreamItemEvent takes a bean as current
     * only on a "click" event.
     */
    public List<StreamBean> getStreamList() {
        return null;
    }

    /**
     * Kept apart from setCurrentBean because onStreamItemEvent calls this one for beans outside
     * the stream list; here both just store the bean.
     */
    public void updateCurrentBean(StreamBean targetBean) {
        currentBean = targetBean;
    }

    public void onBeanStart(StreamBean targetBean) {
        setActive(true);
    }

    public void onBeanChanged(StreamBean oldBean) {

    }

    public void onBeanSelected(StreamBean targetBean) {

    }

    public final void setCommandData(OneShotLiveData<StreamCommand> commandData) {
        this.commandData = commandData;
    }

    public void release() {
        commandData = null;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onPageHidden() {

    }

    public void onDestroy() {

    }

    public final boolean getActive() {
        return active;
    }

    public final void setActive(boolean activeMode) {
        this.active = activeMode;
    }

    public void tryRefreshLvInfo() {
        // Posts only while active and when the account delegate's a() check returns true.
        if (getActive() && BDAccountDelegate.instance(AbsPluginApplication.getInst()).a()) {
            postCommand(new ConstStreamCommand(StreamCommandConst.COMMAND_TRY_REFRESH_LV_INFO));
        }
    }

    public void onVipInfoChanged(UserVipInfo vipInfo) {
        // A null VIP info or a non-VIP user posts nothing.
        if (getActive() && vipInfo != null && vipInfo.isVip()) {
            postCommand(new ConstStreamCommand(StreamCommandConst.COMMAND_TRY_REFRESH_LV_INFO));
        }
    }

    public int getPageIndex() {
        return -1;
    }

    public int getStreamOffset() {
        return 0;
    }

    public void onStreamItemEvent(StreamBean targetBean, String eventType) {
        // The request id is copied before the active check, so it is set even while the mode is
        // inactive.
        if (targetBean.getLog_pb() != null) {
            targetBean.businessModel.requestId = targetBean.getLog_pb().getImpr_id();
        }
        if (!getActive()) {
            return;
        }
        // A bean in the stream list becomes current through setCurrentBean. A bean outside it
        // becomes current only on "click", through updateCurrentBean, and other events leave
        // currentBean as it was. Preloading and slide image updates run in both cases.
        if (getStreamList() != null && getStreamList().contains(targetBean)) {
            setCurrentBean(targetBean);
        } else if ("click".equals(eventType)) {
            updateCurrentBean(targetBean);
        }
        PreloadUtils.preload(eventType);
        SlideImageHelper.updateSlideImages(eventType, targetBean);
    }

    public void openDetail(StreamBean targetBean, boolean alwaysFinish, String eventType) {
        // The field is written directly, bypassing both setters, and changes even when no command
        // channel is set.
        this.currentBean = targetBean;
        postCommand(new PlayCommand(targetBean, alwaysFinish, eventType));
    }

    public void notifyEpisodeChanged(int selectedIndex) {
        // The command carries this mode's stream type along with the index, so the receiver can
        // tell which mode sent it.
        postCommand(new LoadDataFailCommand(getStreamType(), selectedIndex));
    }

    public void showNetworkError() {
        postCommand(new ConstStreamCommand(StreamCommandConst.COMMAND_SHOW_NET_WORK_ERROR_VIEW));
    }

    protected void postCommand(StreamCommand command) {
        if (commandData == null) {
            return;
        }
        commandData.setValue(command);
    }

    /**
     * Both states go through an EmptyViewCommand; only the flag differs.
     */
    public void postLoadingState(boolean loading) {
        postCommand(new EmptyViewCommand(loading));
    }
}
