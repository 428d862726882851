// Replacement for the Android support library's AccessibilityDelegateCompat, bridged to View.AccessibilityDelegate.
package android.support.v4.view;

import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityDelegateCompat {
    private final Bridge mBridge = new Bridge();

    public AccessibilityDelegateCompat() {
    }

    View.AccessibilityDelegate getBridge() {
        return mBridge;
    }

    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        mBridge.superInitialize(host, info.unwrap());
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return mBridge.superPerform(host, action, args);
    }

    private final class Bridge extends View.AccessibilityDelegate {
        void superInitialize(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
        }

        boolean superPerform(View host, int action, Bundle args) {
            return super.performAccessibilityAction(host, action, args);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            AccessibilityDelegateCompat.this.onInitializeAccessibilityNodeInfo(host, AccessibilityNodeInfoCompat.wrap(info));
        }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            return AccessibilityDelegateCompat.this.performAccessibilityAction(host, action, args);
        }
    }
}
