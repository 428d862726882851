/*
 * Forwards the agreement-mode check unchanged to AppStateUtils.isDyAgreementMode.
 */
package com.alvabex.tv.plugin.app.framework.app;

public final class TeenagerResult {

    private TeenagerResult() {
    }

    public static boolean isDyAgreementMode() {
        return AppStateUtils.isDyAgreementMode();
    }
}
