/*
 * Asks the stream action service to request actions for each StreamBean in a list, and registers
 * an observer on each bean's user info with ModelMappingCenter. getInstance lazily creates a
 * shared instance, whose constructor looks up the action service once through
 * PluginServiceLocator. The two apply methods differ only in the boolean passed first to
 * requestStreamActions. All three observers point at empty static handlers, so change
 * notifications currently do nothing.
 */
package com.alvabex.tv.plugin.feed.category.stream.utils;

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.library.common.model.StreamActionBean;
import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.UserInfoBean;
import com.alvabex.tv.plugin.service.action.ActionComponents;
import com.alvabex.tv.plugin.service.action.StreamActionService;
import com.alvabex.vmmapping.ChangeObserver;
import com.alvabex.vmmapping.ModelMappingCenter;

import java.util.List;

public class StreamActionDispatcher {
    private static StreamActionDispatcher instance;
    private final StreamActionService actionService;

    /**
     * Passed to requestStreamActions as its last argument. The method reference resolves to a
     * static method, so no instance state is captured.
     */
    private ChangeObserver<StreamBean> streamConsumer = StreamActionDispatcher::onStream;

    private ChangeObserver<StreamActionBean> actionConsumer = StreamActionDispatcher::onStreamAction;

    private ChangeObserver<UserInfoBean> userConsumer = StreamActionDispatcher::onUserInfo;

    /**
     * Public, so callers can build instances apart from the shared one; each one looks up its own
     * action service here.
     */
    public StreamActionDispatcher() {
        actionService = PluginServiceLocator.obtainService(ActionComponents.class).getStreamActionService();
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each building one.
     */
    public static StreamActionDispatcher getInstance() {
        if (instance == null) {
            // 双重校验
            synchronized (StreamActionDispatcher.class) {
                if (instance == null) {
                    instance = new StreamActionDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty list returns at once, and null entries are skipped. Passes false as the
     * first argument to requestStreamActions. The user info observer is registered only when the
     * bean has user info.
     */
    public void applyStreamActions(List<StreamBean> streamBeans) {
        if (streamBeans == null || streamBeans.isEmpty()) {
            return;
        }
        for (StreamBean streamBean : streamBeans) {
            if (streamBean == null) continue;
            actionService.requestStreamActions(false, streamBean, actionConsumer, streamConsumer);
            if (streamBean.getUser_info() != null) {
                ModelMappingCenter.observe(streamBean.getUser_info(), userConsumer);
            }
        }
    }

    /**
     * Same loop as applyStreamActions, except that true is passed as the first argument to
     * requestStreamActions.
     */
    public void applyStreamActionsForced(List<StreamBean> streamBeans) {
        if (streamBeans == null || streamBeans.isEmpty()) {
            return;
        }
        for (StreamBean streamBean : streamBeans) {
            if (streamBean == null) continue;
            actionService.requestStreamActions(true, streamBean, actionConsumer, streamConsumer);
            if (streamBean.getUser_info() != null) {
                ModelMappingCenter.observe(streamBean.getUser_info(), userConsumer);
            }
        }
    }

    // 变更回调目前不做处理
    private static void onStreamAction(StreamActionBean bean) {
    }

    private static void onStream(StreamBean bean) {
    }

    private static void onUserInfo(UserInfoBean userInfo) {
    }

}
