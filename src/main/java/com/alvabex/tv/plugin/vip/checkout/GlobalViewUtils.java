/*
 * Puts checkout and purchase-success views onto an activity's window decor view and finds them
 * again by their container ids. Each attach first removes whatever the decor view holds under the
 * same id and then adds the new view, so repeated attaches keep a single copy as long as the
 * attached views carry that id. The visibility checks and the dismiss path look up the same ids,
 * so the only state these methods share is the view hierarchy itself; no fields are kept.
 */
package com.alvabex.tv.plugin.vip.checkout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bytedance.common.utility.Logger;
import com.alvabex.hostcommon.proxy.utils.ActivityStack;
import com.alvabex.tv.plugin.R;
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.service.common.PlayerOverlayHost;

public class GlobalViewUtils {
    /**
     * Uses the valid top activity; if there is none, or it has no window or decor view, nothing is
     * attached.
     */
    public static void attachCheckoutCounterView(View checkoutView) {
        Activity activity = ActivityStack.getValidTopActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    // 移除上次添加在此处的对象
                    View oldView = decorView.findViewById(R.id.global_checkout_counter_container);
                    // Removing before adding keeps the decor view from holding two counter
                    // containers at once after repeated calls.
                    if (oldView != null) {
                        ((ViewGroup) decorView).removeView(oldView);
                    }

                    ((ViewGroup) decorView).addView(checkoutView);
                }
            }
        }
    }

    /**
     * Counts the counter as added only when it is found and VISIBLE; a view that is attached but
     * INVISIBLE or GONE gives false, as do a null activity, window or decor view.
     */
    public static boolean isCheckoutCounterViewAdded(Activity activity) {
        if (activity != null) {
            Logger.e("GlobalViewUtils", "isCheckCounterViewAdded");
            Logger.e("GlobalViewUtils", activity.getLocalClassName());
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    View counterView = decorView.findViewById(R.id.global_checkout_counter_container);
                    return counterView != null && counterView.getVisibility() == View.VISIBLE;
                }
            }
        }
        return false;
    }

    /**
     * Same remove-then-add sequence as the counter, but under the success container id and with
     * getTopActivity instead of getValidTopActivity.
     */
    public static void attachPurchaseSuccessView(View successView) {
        Activity activity = ActivityStack.getTopActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    // 移除上次添加在此处的对象
                    View oldView = decorView.findViewById(R.id.global_purchase_success_container);
                    if (oldView != null) {
                        ((ViewGroup) decorView).removeView(oldView);
                    }

                    ((ViewGroup) decorView).addView(successView);
                }
            }
        }
    }
    
    /**
     * True when either overlay is found and VISIBLE on the valid top activity; for example, a GONE
     * success view plus a VISIBLE counter still gives true.
     */
    public static boolean isOverlayVisible() {
        Activity activity = ActivityStack.getValidTopActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    View successView = decorView.findViewById(R.id.global_purchase_success_container);
                    View counterView = decorView.findViewById(R.id.global_checkout_counter_container);
                    return (successView != null && successView.getVisibility() == View.VISIBLE) || 
                           (counterView != null && counterView.getVisibility() == View.VISIBLE);
                }
            }
        }
        return false;
    }

    /**
     * Runs the dismiss path against the current top activity.
     */
    public static void hideCheckoutCounter() {
        dismissCheckoutCounterView(ActivityStack.getTopActivity());
    }

    public static void dismissCheckoutCounterView(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    View counterView = decorView.findViewById(R.id.global_checkout_counter_container);
                    // Only a counter that is found and VISIBLE is passed on, through attachView on
                    // the PlayerOverlayHost service; nothing happens when that service is not
                    // available.
                    if (counterView != null && counterView.getVisibility() == View.VISIBLE) {
                        PlayerOverlayHost overlayHost = PluginServiceLocator.obtainService(PlayerOverlayHost.class);
                        if (overlayHost != null) {
                            overlayHost.attachView(counterView);
                        }
                    }
                }
            }
        }
    }
}
