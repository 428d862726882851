/*
 * Chooses between the cast and regular short-video engine factories based on a cast setting. When
 * the debug-toast setting is on or the build is a debug build, it shows a short toast naming the
 * choice.
 */
package com.alvabex.tv.plugin.cast_sink.biz.engine;

import android.content.Context;
import android.widget.Toast;

import com.alvabex.hostcommon.proxy.utils.DebugUtils;
import com.alvabex.tv.plugin.cast_sink.biz.settings.CastSettings;
import com.ss.android.videoshop.api.IVideoEngineFactory;
import com.ss.ttvideoengine.TTVideoEngine;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

public class EngineFactoryHelper {

    private static void showEngineToast(Context context, boolean useNewEngine, String reason) {
        // The toast shows if either the debug-toast setting or a debug build is true; a null
        // context skips it.
        if (!CastSettings.INSTANCE.getShowDebugToast()) {
            if (!DebugUtils.isBuildDebug()) {
                return;
            }
        }
        if (context != null) {
            Toast.makeText(context, "use new engine: " + useNewEngine + " rease: " + reason, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both methods branch on the same setting, so a factory and an engine fetched together match
     * unless the setting changes between the calls.
     */
    public static IVideoEngineFactory getEngineFactory(Context context) {
        if (CastSettings.INSTANCE.getUseCastShortVideoEngineFactory()) {
            showEngineToast(context, true, "");
            return CastShortVideoEngineFactory.getInstance();
        }
        showEngineToast(context, false, "");
        return ShortVideoEngineFactory.getInstance();
    }

    @Nullable
    public static TTVideoEngine getVideoEngine(Context context) {
        if (CastSettings.INSTANCE.getUseCastShortVideoEngineFactory()) {
            showEngineToast(context, true, "");
            return CastShortVideoEngineFactory.getInstance().getEngine();
        }
        showEngineToast(context, false, "");
        // The regular factory holds its engine weakly, so null is returned when no reference is
        // set or the engine has been collected.
        WeakReference<TTVideoEngine> weakReference = ShortVideoEngineFactory.getInstance().engineRef;
        return weakReference != null ? weakReference.get() : null;
    }

}
