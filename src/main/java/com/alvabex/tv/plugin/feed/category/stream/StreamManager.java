/*
 * Keeps a process-wide registry of stream modes keyed by their stream type and tracks which one is
 * current. Modes are added with addStream or addAndEnterStream, switched with enterStream or
 * exitToMainStream, and navigated with slideDown and slideUp. Navigation asks the current mode for
 * a neighbouring bean and posts a PlayCommand through one OneShotLiveData that every added mode
 * shares and observers read through observeCommands. VIP and account listeners created with the
 * singleton pass their events to all registered modes, and release tears everything down and
 * clears the singleton so the next getInstance builds a fresh one.
 */
package com.alvabex.tv.plugin.feed.category.stream;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;

import com.bytedance.common.utility.Logger;
import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.api.x30_b;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.common.app.AbsPluginApplication;
import com.alvabex.tv.plugin.common.business.vip.listener.UserVipStatusListener;
import com.alvabex.tv.plugin.feed.category.stream.author.BaseStreamMode;
import com.alvabex.tv.plugin.feed.category.stream.command.PlayCommand;
import com.alvabex.tv.plugin.feed.category.stream.command.StreamCommand;
import com.alvabex.tv.plugin.feed.category.stream.utils.StreamUtils;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.UserVipInfo;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Stream的生命流程管理器
 */
public class StreamManager {
    private static StreamManager instance;
    /**
     * Static, so a value set before release is still returned by any later instance.
     */
    private static String streamSource = "";
    /**
     * Created on the first add, so every reader checks it for null first.
     */
    HashMap<String, BaseStreamMode> streamMap;
    /**
     * Set only by enterStream and cleared by release.
     */
    private BaseStreamMode currentStream;
    private final String logTag = "StreamManager";
    /**
     * After release this is null, and postCommand and observeCommands then do nothing.
     */
    private OneShotLiveData<StreamCommand> streamCommands = new OneShotLiveData<>();
    private UserVipStatusListener vipListener = null;
    /**
     * The host is given only this weak reference; vipListener holds the strong one that keeps the
     * listener reachable while the manager lives.
     */
    private WeakReference<UserVipStatusListener> vipListenerRef = null;
    private x30_b accountListener = null;

    /**
     * Both listeners are set up once, inside the lock, right after the instance is constructed.
     */
    public static StreamManager getInstance() {
        if (instance == null) {
            synchronized (StreamManager.class) {
                if (instance == null) {
                    instance = new StreamManager();
                    instance.setupVipListener();
                    instance.setupAccountListener();
                }
            }
        }
        return instance;
    }

    public void setStreamSource(String streamSource) {
        StreamManager.streamSource = streamSource;
    }

    public String getStreamSource() {
        return streamSource;
    }

    public String getCurrentStreamName() {
        // Returns an empty string before any stream has been entered.
        return currentStream != null ? currentStream.getStreamType() : "";
    }

    /**
     * 添加一个StreamMode
     */
    public void addStream(BaseStreamMode streamMode) {
        if (streamMode == null) {
            return;
        }
        if (streamMap == null) {
            streamMap = new HashMap<>();
        }
        // The first mode registered for a type wins; a later one with the same type is ignored and
        // never gets the command channel.
        if (streamMap.containsKey(streamMode.getStreamType())) {
            return;
        }
        Logger.d(logTag, "add Stream , streamName = " + streamMode.getStreamType());
        streamMode.setCommandData(streamCommands);
        streamMap.put(streamMode.getStreamType(), streamMode);
        // The mode's onDestroy runs right after registration, without the mode being entered.
        streamMode.onDestroy();
    }

    /**
     * 添加一个StreamMode,并立刻进入该Stream
     */
    public void addAndEnterStream(BaseStreamMode streamMode) {
        if (streamMode == null) {
            return;
        }
        if (streamMap == null) {
            streamMap = new HashMap<>();
        }
        if (streamMap.containsKey(streamMode.getStreamType())) {
            return;
        }
        Logger.d(logTag, "add and enter Stream , streamName = " + streamMode.getStreamType());
        streamMode.setCommandData(streamCommands);
        streamMap.put(streamMode.getStreamType(), streamMode);
        // Runs before onDestroy: the just-stored mode is found, the previous current mode is
        // deactivated, and this one becomes current and starts with a null bean.
        enterStream(streamMode.getStreamType(), null);
        streamMode.onDestroy();
    }

    /**
     * 根据streamName获取一个stream
     */
    public BaseStreamMode getStream(String streamName) {
        if (streamMap == null) {
            return null;
        }
        return streamMap.containsKey(streamName) ? streamMap.get(streamName) : null;
    }

    /**
     * 根据streamName重新配置主题信息
     */
    public void replaceStreamBean(String streamName, StreamBean streamBean) {
        if (streamMap == null) {
            return;
        }
        if (streamMap.containsKey(streamName)) {
            streamMap.get(streamName).onBeanChanged(streamBean);
        }
    }

    /**
     * 重新配置当前主题信息
     */
    public void replaceCurrentStreamBean(StreamBean streamBean) {
        if (currentStream == null) {
            return;
        }
        // Example: with A linked to the current bean B, replacing B by C sets C's previous to A
        // and A's next to C; B's next link is not copied to C.
        StreamBean curBean = currentStream.getCurrentBean();
        // Only the link to the previous bean is moved onto the new bean. The links are set in
        // both directions so backward and forward navigation stay consistent.
        if (curBean != null && curBean.getPreStreamBean() != null) {
            streamBean.setPreStreamBean(curBean.getPreStreamBean());
            curBean.getPreStreamBean().setNextStreamBean(streamBean);
        }
        currentStream.onBeanSelected(streamBean);
    }

    /**
     * 从当前Stream的List中删除下标为index的主题信息
     */
    public void removeStreamBeanAt(int index) {
        if (currentStream == null) {
            return;
        }
        List<StreamBean> list = currentStream.getStreamList();
        // An out-of-range index, including the -1 that removeStreamBean passes for an absent bean,
        // leaves the list and its links unchanged.
        if (list != null && index >= 0 && index < list.size()) {
            StreamBean curBean = list.get(index);
            // Example: for [A, B, C] and index 1, C's previous becomes A and A's next becomes C
            // before B is removed, leaving [A, C]; at index 0 B's previous becomes null.
            StreamBean prePreBean = index - 1 >= 0 ? list.get(index - 1) : null;
            StreamBean nextBean = index + 1 < list.size() ? list.get(index + 1) : null;
            if (nextBean != null) {
                nextBean.setPreStreamBean(prePreBean);
            }
            if (prePreBean != null) {
                prePreBean.setNextStreamBean(nextBean);
            }
            list.remove(index);
        }
    }

    /** Removes the bean from the current stream list, as removeStreamBeanAt does; an absent bean changes nothing. */
    public void removeStreamBean(StreamBean streamBean) {
        List<StreamBean> list = getCurrentStreamList();
        if (list != null) {
            removeStreamBeanAt(list.indexOf(streamBean));
        }
    }

    /**
     * 根据streamName将主题信息添加到streamList的尾部
     */
    public void appendStreamBean(String streamName, StreamBean nextStreamBean) {
        if (streamMap == null) {
            return;
        }
        if (streamMap.containsKey(streamName)) {
            // Delegates to the named mode's updateCurrentBean; an unknown name or an empty
            // registry does nothing.
            streamMap.get(streamName).updateCurrentBean(nextStreamBean);
        }
    }

    /**
     * 获取当前Stream的下一个streamBean
     */
    public StreamBean getFirstStreamBean() {
        // Returns the current mode's getNextBean, or null with no current stream.
        return currentStream != null ? currentStream.getNextBean() : null;
    }

    /**
     * 获取当前Stream的上一个streamBean
     */
    public StreamBean getLastStreamBean() {
        // Returns the current mode's getPreviousBean.
        return currentStream != null ? currentStream.getPreviousBean() : null;
    }

    /**
     * 获取当前Stream的当前StreamBean
     */
    public StreamBean getCurrentStreamBean() {
        return currentStream != null ? currentStream.getCurrentBean() : null;
    }

    /**
     * 获取当前Stream的bean列表
     */
    public List<StreamBean> getCurrentStreamList() {
        return currentStream != null ? currentStream.getStreamList() : null;
    }

    /**
     * 获取当前Stream的bean的当前下标
     */
    public int getCurrentStreamIndex() {
        StreamBean curBean = getCurrentStreamBean();
        List<StreamBean> curList = getCurrentStreamList();
        if (curBean != null && curList != null) {
            // Example: a current bean at position 2 gives 2; the result is -1 when there is no
            // stream, bean or list, or the bean is not in the list.
            return curList.indexOf(curBean);
        }
        return -1;
    }

    /**
     * 重新加载当前Stream，始终返回-1
     */
    public int reloadCurrentStream() {
        if (currentStream != null) {
            // The offset returned by the current mode is discarded.
            currentStream.getStreamOffset();
        }
        return -1;
    }

    /**
     * 加载对应Stream的数据
     */
    public void loadStreamData(String streamName, int refreshType, long lastRefreshTime, JSONObject params) {
        Logger.d(logTag, "loadStreamData , streamName = " + streamName + " , refreshType = " + refreshType);
        if (streamMap == null) {
            return;
        }
        if (streamMap.containsKey(streamName)) {
            // Refresh type, time and params are passed to the named mode unchanged.
            streamMap.get(streamName).loadStreamData(refreshType, lastRefreshTime, params);
        }
    }

    /**
     * 切换到相应Stream
     */
    public void enterStream(String streamName, StreamBean streamBean) {
        if (streamMap == null) {
            return;
        }
        // An unknown name leaves the current stream as it was.
        if (streamMap.containsKey(streamName)) {
            Logger.d(logTag, "loadStreamData , enterStream = " + streamName);
            // Entering the stream that is already current deactivates and reactivates the same
            // mode, and onBeanStart runs again.
            if (currentStream != null) {
                currentStream.setActive(false);
            }
            streamMap.get(streamName).setActive(true);
            currentStream = streamMap.get(streamName);
            currentStream.onBeanStart(streamBean);
        }
    }

    /**
     * 退出当前Stream，返回到首页主Stream
     */
    public void exitToMainStream() {
        Logger.d(logTag, "exit2MainStream");
        if (currentStream != null) {
            // The old mode is stopped first; if STREAM_MAIN was never added, enterStream does
            // nothing and the stopped mode stays current.
            currentStream.onStop();
        }
        enterStream(StreamConstants.STREAM_MAIN, null);
    }

    /**
     * 向下滑
     * 没有下一个streamBean时返回false，由调用方处理
     */
    public boolean slideDown(boolean forcePlay) {
        if (currentStream == null) {
            return false;
        }
        Logger.d(logTag, "slideDown, curStream = " + currentStream.getStreamType());
        // The current mode gets onResume before it is asked for its next bean.
        currentStream.onResume();
        StreamBean nextStream = currentStream.getNextBean();
        // With no next bean no command is posted, and the caller gets false.
        if (nextStream == null) {
            return false;
        } else {
            invokePlay(nextStream, forcePlay, "forward");
        }
        return true;
    }

    /**
     * 向上滑
     */
    public void slideUp() {
        if (currentStream == null) {
            return;
        }
        currentStream.onPause();
        StreamBean preStream = currentStream.getPreviousBean();
        // Unlike slideDown, a command is posted even when there is no previous bean, carrying a
        // null bean.
        invokePlay(preStream, false, "backward");
    }

    /**
     * 传递命令进行播放视频
     */
    public void invokePlay(StreamBean nextStreamBean, boolean forcePlay, String from) {
        // Only the log needs both values; the command is posted even with a null bean or no
        // current stream.
        if (currentStream != null && nextStreamBean != null) {
            Logger.d(logTag, "invokePlay, curStream = " + currentStream.getStreamType()
                + " , streamBean = " + nextStreamBean.getTitle());
        }
        // On the main thread each observer receives the command once; off it, postValue is used,
        // so quick successive commands can merge into the last.
        postCommand(new PlayCommand(nextStreamBean, forcePlay, from));
    }

    /**
     * 每次调用invokePlay之前，需要传递给各个Stream自身进行配置
     */
    public void beforeInvokePlay(StreamBean nextStreamBean, String from) {
        if (currentStream == null) {
            return;
        }
        if (streamMap == null) {
            return;
        }
        Logger.d(logTag, "beforeInvokePlay , curStream = " + currentStream.getStreamType());
        // Every registered mode, not just the current one, sees the bean and direction.
        for (BaseStreamMode streamMode : streamMap.values()) {
            if (streamMode != null) {
                streamMode.onStreamItemEvent(nextStreamBean, from);
            }
        }
    }

    /**
     * 每次调用invokePlay之后，需要传递给各个Stream自身进行配置
     */
    public void afterInvokePlay() {
        if (currentStream != null) {
            Logger.d(logTag, "afterInvokePlay , curStream = " + currentStream.getStreamType());
        }
        if (streamMap == null) {
            return;
        }
        // Unlike beforeInvokePlay, this runs without a current stream; each mode gets
        // onPageHidden.
        for (BaseStreamMode streamMode : streamMap.values()) {
            if (streamMode != null) {
                streamMode.onPageHidden();
            }
        }
    }

    /**
     * 取消并释放所有资源
     */
    public void release() {
        if (streamMap != null) {
            for (BaseStreamMode streamMode : streamMap.values()) {
                // Each mode is released before the map is cleared; HashMap iteration order decides
                // which goes first.
                streamMode.release();
            }
            streamMap.clear();
        }
        streamCommands = null;
        currentStream = null;
        // Other code still holding this object afterwards sees a null command channel, so its
        // posts are dropped.
        instance = null;
        if (vipListener != null) {
            PlayerOverlayHost playerOverlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
            if (playerOverlayHost != null) {
                // The same weak reference given at setup is passed back.
                playerOverlayHost.removeVipStateListener(vipListenerRef);
            }
            vipListener = null;
            vipListenerRef = null;
        }
        if (accountListener != null) {
            // The same listener object handed to the delegate at setup is passed here, then
            // dropped.
            BDAccountDelegate.instance(AbsPluginApplication.getInst()).b(accountListener);
            accountListener = null;
        }
    }

    /**
     * 设置VipStatus监听事件
     */
    private void setupVipListener() {
        // When login is disabled no listener is created, and release skips its removal.
        if (StreamUtils.isLoginEnabled()) {
            vipListener = new UserVipStatusListener() {
                @Override
                public void onVipStatusChange(UserVipInfo newUserVipInfo) {
                    if (streamMap == null) {
                        return;
                    }
                    for (BaseStreamMode streamMode : streamMap.values()) {
                        // Every registered mode receives the new VIP info; before any mode is
                        // added the event is ignored.
                        streamMode.onVipInfoChanged(newUserVipInfo);
                    }
                }
            };
            PlayerOverlayHost playerOverlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
            // Without a PlayerOverlayHost service the listener is created but never handed to a
            // host.
            if (playerOverlayHost != null) {
                vipListenerRef = new WeakReference<>(vipListener);
                playerOverlayHost.setVipStateListener(vipListenerRef);
            }
        }
    }

    /**
     * 登录监听
     */
    private void setupAccountListener() {
        accountListener = new x30_b() {
            @Override
            public void onReceiveAccountEvent(BDAccountEvent bdAccountEvent) {
                if (streamMap == null) {
                    return;
                }
                // Each account event asks every registered mode to run tryRefreshLvInfo.
                for (BaseStreamMode streamMode : streamMap.values()) {
                    streamMode.tryRefreshLvInfo();
                }
            }
        };
        BDAccountDelegate.instance(AbsPluginApplication.getInst()).a(accountListener);
    }

    /**
     * 发送命令
     */
    private void postCommand(StreamCommand command) {
        if (streamCommands == null) {
            return;
        }
        streamCommands.setValue(command);
    }

    /**
     * Each observer object gets its own consumed flag, which starts consumed, so a command already
     * held when it registers is not replayed to it; registering the same observer again reuses
     * that flag.
     */
    public void observeCommands(LifecycleOwner owner, Observer<StreamCommand> observer) {
        if (streamCommands == null) {
            return;
        }
        streamCommands.observeOnce(owner, observer);
    }
}
