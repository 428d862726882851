/*
 * Copies plain text onto the system clipboard and reports the outcome as a boolean, so callers
 * never see an exception.
 */
package com.alvabex.tv.plugin.library.common.utility;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardUtil {

    private ClipboardUtil() {
    }

    /** Puts the text on the clipboard under the label; returns whether it was copied. */
    public static boolean copyText(Context context, String label, String text) {
        // An empty string is still copied; only a null text or context is refused.
        if (context == null || text == null) {
            return false;
        }
        // Any Throwable from the service lookup or from setPrimaryClip is caught and reported as
        // false.
        try {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (manager == null) {
                return false;
            }
            // A null label becomes an empty one, because newPlainText is always given a non-null
            // label here.
            manager.setPrimaryClip(ClipData.newPlainText(label == null ? "" : label, text));
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
