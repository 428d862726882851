/*
 * Keeps the eye-protection switch as a boolean in the sp_eye_protection preferences, through one
 * eagerly created instance. Reading it gives true when no value has been saved yet.
 */
package com.alvabex.tv.plugin.mine.eyeprotection;

import com.alvabex.tv.plugin.utils.SharedPrefHelper;

public final class EyeProtectionHelper {
    public static final EyeProtectionHelper INSTANCE = new EyeProtectionHelper();

    private EyeProtectionHelper() {
    }

    /***设置护眼开关**/
    public final void setEyeProtectionSwitch(final boolean isOn) {
        SharedPrefHelper.getInstance().putBoolean("sp_eye_protection", "key_eye_protection_switch", isOn);
    }

    /***检查护眼开关是否打开**/
    public final boolean isEyeProtectionSwitchOn() {
        return SharedPrefHelper.getInstance().getBoolean("sp_eye_protection", "key_eye_protection_switch", true);
    }
}
