// Stand-in for the host app's ToastUtils: shows centred android.widget.Toast messages.
package com.alvabex.hostcommon.proxy.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public final class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showCenterToast(Context context, CharSequence text) {
        showCenterToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showCenterToast(Context context, int resId) {
        if (context != null) {
            showCenterToast(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showCenterToast(Context context, int resId, int duration) {
        if (context != null) {
            showCenterToast(context, context.getString(resId), duration);
        }
    }

    /** Durations above 1 are milliseconds; up to 3.5 s is short, longer is long. */
    public static void showCenterToast(final Context context, final CharSequence text, final int duration) {
        show(context, text, duration, null, 0);
    }

    /** The anchor view is only a hint; the toast is shown centred. */
    public static void showCenterToast(Context context, int resId, View anchor) {
        showCenterToast(context, resId);
    }

    public static void showCenterToast(Context context, CharSequence text, int duration, View anchor) {
        show(context, text, duration, null, 0);
    }

    public static void showCenterToast(Context context, CharSequence text, int duration, View anchor,
                                       int backgroundRes) {
        show(context, text, duration, null, backgroundRes);
    }

    public static void showCenterToastWithDrawable(Context context, CharSequence text, int backgroundRes) {
        show(context, text, Toast.LENGTH_SHORT, null, backgroundRes);
    }

    public static void showCenterToastWithMargins(Context context, CharSequence text, int duration, int[] margins) {
        show(context, text, duration, margins, 0);
    }

    public static void showCenterToastWithMarginsAndDrawable(Context context, CharSequence text, int duration,
                                                             int[] margins, int backgroundRes) {
        show(context, text, duration, margins, backgroundRes);
    }

    public static void showSystemCenterToast(Context context, CharSequence text, int duration) {
        show(context, text, duration, null, 0);
    }

    /** Shows the given view as the toast. */
    public static void showSystemCenterToast(final Context context, final int duration, final View view) {
        if (context == null || view == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(context.getApplicationContext());
                toast.setView(view);
                toast.setDuration(toastDuration(duration));
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /** Toasts here are not snack bars; there is nothing to dismiss. */
    public static void dismissSnackBarImmediate(Activity activity) {
    }

    private static int toastDuration(int duration) {
        if (duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) {
            return duration;
        }
        return duration > 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    private static void show(final Context context, final CharSequence text, final int duration,
                             final int[] margins, final int backgroundRes) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context.getApplicationContext(), text, toastDuration(duration));
                int yOffset = margins != null && margins.length > 3 && margins[3] > 0 ? margins[3] : 0;
                toast.setGravity(Gravity.CENTER, 0, yOffset);
                View view = toast.getView();
                if (backgroundRes != 0 && view != null) {
                    view.setBackgroundResource(backgroundRes);
                }
                toast.show();
            }
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
