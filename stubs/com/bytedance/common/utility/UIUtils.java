// Replacement for the platform SDK's UIUtils (view and dimension helpers), written on android.view.
package com.bytedance.common.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public final class UIUtils {
    /** Passed for a layout value that must stay as it is. */
    public static final int LAYOUT_PARAMS_KEEP_OLD = -3;

    private UIUtils() {
    }

    public static float dip2Px(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    public static int px2dip(Context context, float px) {
        if (context == null) {
            return 0;
        }
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float sp2px(Context context, float sp) {
        if (context == null) {
            return 0;
        }
        return sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view == null || view.getVisibility() == visibility) {
            return;
        }
        if (visibility != View.VISIBLE && visibility != View.INVISIBLE && visibility != View.GONE) {
            return;
        }
        view.setVisibility(visibility);
    }

    public static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setText(TextView view, CharSequence text) {
        if (view == null || text == null) {
            return;
        }
        view.setText(text);
    }

    /** Shows the text, or hides the view when the text is empty. */
    public static void setTxtAndAdjustVisible(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            setViewVisibility(view, View.GONE);
        } else {
            setViewVisibility(view, View.VISIBLE);
            view.setText(text);
        }
    }

    /** Sets width and height; LAYOUT_PARAMS_KEEP_OLD keeps a value. */
    public static void updateLayout(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        boolean changed = false;
        if (width != LAYOUT_PARAMS_KEEP_OLD && params.width != width) {
            params.width = width;
            changed = true;
        }
        if (height != LAYOUT_PARAMS_KEEP_OLD && params.height != height) {
            params.height = height;
            changed = true;
        }
        if (changed) {
            view.setLayoutParams(params);
        }
    }

    /** Sets the margins; LAYOUT_PARAMS_KEEP_OLD keeps a value. */
    public static void updateLayoutMargin(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
        if (left != LAYOUT_PARAMS_KEEP_OLD) {
            mp.leftMargin = left;
        }
        if (top != LAYOUT_PARAMS_KEEP_OLD) {
            mp.topMargin = top;
        }
        if (right != LAYOUT_PARAMS_KEEP_OLD) {
            mp.rightMargin = right;
        }
        if (bottom != LAYOUT_PARAMS_KEEP_OLD) {
            mp.bottomMargin = bottom;
        }
        view.setLayoutParams(mp);
    }

    public static void detachFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
