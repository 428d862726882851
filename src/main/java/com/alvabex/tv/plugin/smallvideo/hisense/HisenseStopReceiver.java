/*
 * Handles a motor-stop broadcast. It kills the process when the app is in the background. Unless
 * finishing is suppressed, it then closes the receiving Activity when the application
 * configuration reports landscape. The spin action is matched by the hash switch but has no step
 * of its own. The suppressFinish flag is set from outside through its setter and read on each
 * broadcast.
 */
package com.alvabex.tv.plugin.smallvideo.hisense;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.tv.plugin.utils.KillProcessEnum;
import com.alvabex.tv.plugin.utils.ProcessUtils;

/**
 * 海信旋转停止广播：应用在后台时杀进程，横屏时关闭当前页面
 */
public final class HisenseStopReceiver extends BroadcastReceiver {
    /**
     * While true, the landscape finish step is skipped, but the background process kill still
     * runs.
     */
    private boolean suppressFinish;

    public final void setSuppressFinish(boolean suppressFinish) {
        this.suppressFinish = suppressFinish;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            // The hash picks the candidate action and equals confirms it, because different
            // strings can share a hash.
            int hashCode = action.hashCode();
            if (hashCode != 1903610582) {
                if (hashCode == 1909708409) {
                    action.equals("com.zalmevik.set_moto_spin");
                }
            } else if (action.equals("com.zalmevik.moto_stop")) {
                // 应用在后台时杀进程
                if (ActivityStack.isAppBackGround()) {
                    ProcessUtils.killProcessSafely(KillProcessEnum.HisenseBroadcastReceiverKill);
                }

                // 横屏时关闭当前页面
                if (!suppressFinish && context != null) {
                    // Orientation comes from the application context's configuration, not the
                    // activity's own. Any null along the chain simply skips the finish.
                    Context app = context.getApplicationContext();
                    if (app != null) {
                        Resources resources = app.getResources();
                        if (resources != null) {
                            Configuration configuration = resources.getConfiguration();
                            // The finish casts context to Activity, so this branch needs the
                            // receiver to be called with an Activity context. Any other Context
                            // type would throw ClassCastException.
                            if (configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                ((Activity)context).finish();
                            }
                        }
                    }
                }

            }
        }
    }
}
