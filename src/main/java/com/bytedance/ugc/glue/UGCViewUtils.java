/*
 * Static view helpers that route through a lazily created ViewHelper, both to find the Activity
 * owning a View or Context and to turn numbers into display text. The View lookup walks up the
 * parent chain and checks each view's Context, and getFragmentActivity narrows that result. The
 * base formatting hooks return the text unchanged, so getDisplayNum(5) and getDiggText(5) both
 * give "5".
 */
package com.bytedance.ugc.glue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewParent;

/**
 * <p>View相关操作合集
 */
public final class UGCViewUtils {

    /**
     * <p>通过View查找所属Activity
     */
    public static Activity getActivity(View view) {
        return UGCViewUtils.ViewHelper.obtain().findActivity(view);
    }

    /**
     * <p>通过Context查找所属Activity
     */
    public static Activity getActivity(Context context) {
        return UGCViewUtils.ViewHelper.obtain().findActivity(context);
    }

    /**
     * <p>通过View查找所属FragmentActivity
     */
    public static FragmentActivity getFragmentActivity(View view) {
        Activity activity = getActivity(view);
        // Returns null both when no Activity is found and when the Activity found is not a
        // FragmentActivity.
        if (activity instanceof FragmentActivity) {
            return (FragmentActivity) activity;
        }
        return null;
    }

    /**
     * <p>将数字转换为显示文案
     */
    public static String getDisplayNum(int number) {
        return UGCViewUtils.ViewHelper.obtain().formatText(String.valueOf(number));
    }

    /**
     * <p>将数字转换为显示文案
     */
    public static String getDisplayNum(String text) {
        return UGCViewUtils.ViewHelper.obtain().formatText(text);
    }

    /**
     * <p>将点赞数转换为显示文案
     */
    public static String getDiggText(int number) {
        return UGCViewUtils.ViewHelper.obtain().formatNumber(number);
    }

    public static class ViewHelper {
        private static ViewHelper instance;

        protected ViewHelper() {
        }

        /**
         * Sets the log level to 0 before the first creation. After that the same ViewHelper is
         * reused.
         */
        static ViewHelper obtain() {
            if (instance == null) {
                GlueCore.setLogLevel(0);
                if (instance == null) {
                    instance = new ViewHelper();
                }
            }
            return instance;
        }

        protected Activity findActivity(View view) {
            Activity activity = null;
            // Checks the view's own Context first, then each ancestor's, and stops at the first
            // Activity or when the parent is no longer a View, which is the top of the hierarchy.
            while (view != null) {
                activity = findActivity(view.getContext());
                if (activity != null) {
                    break;
                }
                ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
            return activity;
        }

        protected Activity findActivity(Context context) {
            // Only a Context that is itself an Activity matches. A wrapper around an Activity is
            // not unwrapped, so it gives null.
            return context instanceof Activity ? (Activity) context : null;
        }

        protected String formatText(String text) {
            // String.valueOf turns a null text into the string "null" rather than passing null on.
            return String.valueOf(text);
        }

        protected String formatNumber(int number) {
            return formatText(String.valueOf(number));
        }

    }

}
