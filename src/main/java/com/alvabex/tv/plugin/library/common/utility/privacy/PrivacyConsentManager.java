/*
 * Singleton that decides whether the user has passed the privacy agreement and defers actions
 * until a server device id exists. Consent counts as given for anyone not on a new user's first
 * launch, or when either of the two preference flags set by markAgreementConfirmed is true.
 * runWhenDeviceReady and waitForDeviceId run an action at once when a device id is present, and
 * otherwise register it as a host listener so it runs later.
 */
package com.alvabex.tv.plugin.library.common.utility.privacy;

import android.text.TextUtils;

import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils;
import com.alvabex.hostcommon.proxy.utils.LaunchUtils;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;
import com.ss.android.common.applog.TeaAgent;

import kotlin.jvm.functions.Function0;

public final class PrivacyConsentManager {
    public static final PrivacyConsentManager INSTANCE = new PrivacyConsentManager();

    private PrivacyConsentManager() {
    }

    public final void markAgreementConfirmed() {
        // Both stores are written so either check in isPrivacyPassed sees the confirmation.
        SharedPrefHelper.getInstance().putBoolean("default_settings", "agreement_confirm", true);
        SharedPrefHelper.getInstance().putBoolean("user_privacy_dialog", "agreement_confirm", true);
    }

    public final boolean isPrivacyAccepted() {
        return isPrivacyPassed();
    }

    private final boolean isPrivacyPassed() {
        boolean isFirst;
        try {
            isFirst = LaunchUtils.isNewUserFirstLaunch();
        } catch (Throwable ignored) {
            isFirst = false;
        }
        if (!isFirst) {
            return true;
        }
        return SharedPrefHelper.getInstance().getBoolean("user_privacy_dialog", "agreement_confirm", false) ||
                SharedPrefHelper.getInstance().getBoolean("default_settings", "agreement_confirm", false);
    }

    public final void runWhenDeviceReady(Function0<Boolean> action) {
        if (action == null) {
            return;
        }
        // When consent is missing the action is handed to waitForDeviceId, which checks only the
        // device id.
        if (isPrivacyAccepted() && !TextUtils.isEmpty((CharSequence) TeaAgent.getServerDeviceId())) {
            action.invoke();
            return;
        }
        waitForDeviceId(action);
    }

    public final void waitForDeviceId(Function0<Boolean> action) {
        if (action == null) {
            return;
        }
        if (!TextUtils.isEmpty((CharSequence) TeaAgent.getServerDeviceId())) {
            action.invoke();
            return;
        }
        try {
            // The containment check keeps one action from being registered twice.
            if (!HostApplicationUtils.containsDidListener(action)) {
                HostApplicationUtils.addDidListener(action);
            }
        } catch (Throwable ignored) {
            // If the host listener calls throw, the action runs at once instead of waiting.
            action.invoke();
        }
    }

    /**
     * Failures from the host are ignored.
     */
    public final void removeDidListener(Function0<Boolean> action) {
        if (action == null) {
            return;
        }
        try {
            HostApplicationUtils.removeDidListener(action);
        } catch (Throwable ignored) {
        }
    }
}
