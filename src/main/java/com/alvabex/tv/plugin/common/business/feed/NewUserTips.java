/*
 * Contract for a feed's new-user tip view, plus a static helper that emulates a default argument
 * for showNewUserUpDownTips.
 */
package com.alvabex.tv.plugin.common.business.feed;

import android.view.View;

public interface NewUserTips {

    public void hideTips();

    public void showTips(String str);

    public void showNewUserUpDownTips(boolean showArrow);

    public void reset();

    public void dismissTips();

    public View getView();

    public final static class NewUserTipsDefaults {

        /**
         * For example, mask 1 with showArrow false still shows the arrow, while mask 0 passes
         * false through.
         */
        public static void showNewUserUpDownTipsDefault(NewUserTips tips, boolean showArrow, int mask, Object handler) {
            if (handler != null) {
                // A non-null handler asks for a super call, which this helper can't route, so it
                // fails at once.
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showNewUserUpDownTips");
            }
            // bit 0 of the mask means showArrow was omitted and defaults to true
            tips.showNewUserUpDownTips((mask & 1) != 0 ? true : showArrow);
        }
    }
}
