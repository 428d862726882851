/*
 * Incentive ad lifecycle: show, dismiss animated or immediately, and dispose.
 */
package com.alvabex.tv.plugin.common.business.ad.incentive;

public interface AdController {
    void show();
    void dispose();
    void dismiss();
    void dismissWithoutAnimation();
}
