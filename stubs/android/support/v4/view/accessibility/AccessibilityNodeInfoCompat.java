// Replacement for the Android support library's AccessibilityNodeInfoCompat, wrapping AccessibilityNodeInfo.
package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityNodeInfoCompat {
    public static final int ACTION_DISMISS = AccessibilityNodeInfo.ACTION_DISMISS;

    private final AccessibilityNodeInfo mInfo;

    private AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        mInfo = info;
    }

    public static AccessibilityNodeInfoCompat wrap(AccessibilityNodeInfo info) {
        return new AccessibilityNodeInfoCompat(info);
    }

    public AccessibilityNodeInfo unwrap() {
        return mInfo;
    }

    @SuppressWarnings("deprecation")
    public void addAction(int action) {
        mInfo.addAction(action);
    }

    public void setDismissable(boolean dismissable) {
        // Calls the platform setter on every release, whereas the library skips it below API 19.
        mInfo.setDismissable(dismissable);
    }
}
