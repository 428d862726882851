package com.alvabex.tv.plugin.feed.widget.utils;

import com.alvabex.tv.plugin.library.common.utility.privacy.PrivacyConsentManager;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;

/**
 * Stores the new-user privacy dialog's state; pending is true while consent has not been given.
 */
public final class PrivacyPrefs {

    private PrivacyPrefs() {
    }

    /**
     * An agreement given while consent was pending confirms it; a refusal stores nothing, so the
     * dialog shows again on the next launch.
     */
    public static void recordAgreement(boolean pending, boolean agreed) {
        if (pending && agreed) {
            PrivacyConsentManager.INSTANCE.markAgreementConfirmed();
        }
    }

    public static void recordPopupShown(boolean pending) {
        SharedPrefHelper.getInstance().putBoolean(SharedPrefHelper.USER_PRIVACY_DIALOG, "popup_shown", pending);
    }
}
