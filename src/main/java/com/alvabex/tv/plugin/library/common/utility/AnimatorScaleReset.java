/*
 * Forces the animator duration scale back to 1 at most once per process. It does this through
 * reflection on ValueAnimator's static sDurationScale field, and only when a plugin setting
 * enables it or the device model is in a fixed set.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.animation.ValueAnimator;
import android.os.Build;

import com.alvabex.tv.plugin.common.settings.PluginSettings;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class AnimatorScaleReset {

    private static final Set<String> specialDeviceModels = new HashSet<String>(3) {
        {
            add("VIDAA_TV");
            add("SW_AWH6_D1E16_T2");
            add("A4093");
        }
    };

    private static boolean applied = false;

    public static void resetAnimatorDurationScale() {
        if (applied) {
            return;
        }
        // Either the enabled setting or a listed Build.MODEL is enough to go on.
        if (!PluginSettings.inst().mResetAnimatorDurationScaleEnabled.enable() && !specialDeviceModels.contains(Build.MODEL)) {
            return;
        }
        try {
            Field declaredField = ValueAnimator.class.getDeclaredField("sDurationScale");
            declaredField.setAccessible(true);
            float sDuration = declaredField.getFloat(null);
            if (sDuration != 1.0f) {
                declaredField.setFloat(null, 1.0f);
            }
        } catch (Exception ignored) {

        } finally {
            // Set in finally, so a reflective attempt that throws is not retried on later calls
            // either.
            applied = true;
        }
    }

}
