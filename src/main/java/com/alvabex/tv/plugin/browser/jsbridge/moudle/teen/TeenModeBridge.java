/*
 * Provides two synchronous bridge calls for teen-mode pages, both of which need the calling
 * activity. goToNormalMode takes the dialog controller from TeenagerService and calls show on it
 * only if it reports it is already showing. showFeedbackDialog asks IMineService to show its hot
 * line dialog. Each call returns an error result when the activity or the needed state is missing.
 */
package com.alvabex.tv.plugin.browser.jsbridge.moudle.teen;

import android.app.Activity;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.service.mine.IMineService;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerDialogController;
import com.alvabex.tv.plugin.teenager.protocol.TeenagerService;

import org.json.JSONObject;

public class TeenModeBridge {

    /**
     * 切换正常模式
     */
    @BridgeMethod(value = "goToNormalMode", sync = "SYNC")
    public BridgeResult goToNormalMode(@BridgeContext final IBridgeContext context, @BridgeParam("__all_params__") JSONObject params) {
        // context is used without a null check, so callers must supply a non-null bridge context.
        Activity activity = context.getActivity();
        if (activity == null) {
            return BridgeResult.Companion.createErrorResult("activity is null", new JSONObject());
        }
        TeenagerDialogController controller = PluginServiceLocator.obtainService(TeenagerService.class).getDialogController();
        // A controller that is not showing gives the "already in normal mode" error; show is
        // called only when isShowing is true.
        if (!controller.isShowing()) {
            return BridgeResult.Companion.createErrorResult("already in normal mode", new JSONObject());
        }
        controller.show(activity);
        return BridgeResult.Companion.createSuccessResult(new JSONObject(), "success");
    }

    /**
     * 展示意见反馈对话框
     */
    @BridgeMethod(value = "showFeedbackDialog", sync = "SYNC")
    public BridgeResult showFeedbackDialog(@BridgeContext final IBridgeContext context, @BridgeParam("__all_params__") JSONObject params) {
        Activity activity = context.getActivity();
        if (activity == null) {
            return BridgeResult.Companion.createErrorResult("activity is null", new JSONObject());
        }
        // The service can come back null, in which case the call returns the "IMineService is
        // null" error instead of showing anything.
        IMineService mMineService = PluginServiceLocator.obtainService(IMineService.class);
        if (mMineService != null) {
            mMineService.showHotLineDialog(activity);
            return BridgeResult.Companion.createSuccessResult(new JSONObject(), "success");
        }
        return BridgeResult.Companion.createErrorResult("IMineService is null", new JSONObject());
    }
}
