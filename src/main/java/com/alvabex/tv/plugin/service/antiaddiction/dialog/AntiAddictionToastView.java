/*
 * Declares a toast view that shows toast data with a status text, can be dismissed, and reports
 * whether it was dismissed; the nested helper lets callers omit the dismiss flag.
 */
package com.alvabex.tv.plugin.service.antiaddiction.dialog;

import com.alvabex.tv.plugin.service.antiaddiction.bean.AntiAddictionBean;

public interface AntiAddictionToastView {

    void showToast(AntiAddictionBean.ToastBean toastBean, String statusText);
    void dismiss(boolean isToastShown);
    boolean isToastDismissed();

    // Fills in default arguments for the bits set in mask.
    final class ToastViewDefaults {
        public static void dismiss(AntiAddictionToastView self, boolean isToastShown, int mask, Object handler) {
            // A non-null handler throws before dismiss is forwarded.
            if(handler != null) {
                throw new UnsupportedOperationException(
                        "Super calls with default arguments not supported in this target, function: dismiss");
            }
            // Only bit 1 is read: mask 1 dismisses with false, and mask 0 keeps the caller's
            // isToastShown.
            self.dismiss((mask & 1) != 0 ? false : isToastShown);
        }
    }
}
