/*
 * Evaluates RomUtils.isEUI once, when the class loads, and keeps the result as a constant.
 */
package com.alvabex.tv.plugin.application.util;

import com.ss.android.deviceregister.utils.RomUtils;

public class RomInfo {

    public static final boolean IS_EUI = RomUtils.isEUI();
}
