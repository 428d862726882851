/*
 * Resolves Android string resources through the context that ContextProvider returns, and holds a
 * fixed, ordered list of standard color resource ids. getString asks for the context on every call
 * rather than storing one. It therefore uses whatever context exists at that moment and returns
 * null when there is none.
 */
package com.bytedance.android.live.core.utils;

import android.content.Context;

import com.bytedance.android.live.context.ContextProvider;
import com.alvabex.tv.plugin.R;

import java.util.Arrays;
import java.util.List;

public class ResourceUtils {
    /**
     * Ordered list of standard color ids for brand, text, line, mask, background and switch
     * colors. Arrays.asList fixes the list's size: set replaces an entry, while add or remove
     * throws UnsupportedOperationException. Any lookup by position relies on this order, so
     * inserting an id in the middle shifts every later index.
     */
    private static final List<Integer> colorResIds = Arrays.asList(
            R.color.ttlive_std_brand,
            R.color.ttlive_std_brand_click,
            R.color.ttlive_std_brand_disable,
            R.color.ttlive_std_brand_gradient,
            R.color.ttlive_std_tab,
            R.color.ttlive_std_progress,
            R.color.ttlive_std_badge,
            R.color.ttlive_std_link_1,
            R.color.ttlive_std_link_2,
            R.color.ttlive_std_link_3,
            R.color.ttlive_std_link_4,
            R.color.ttlive_std_success,
            R.color.ttlive_std_error,
            R.color.ttlive_std_bg_toast,
            R.color.ttlive_std_bg_tooltip,
            R.color.ttlive_std_text_1,
            R.color.ttlive_std_text_2,
            R.color.ttlive_std_text_3,
            R.color.ttlive_std_text_4,
            R.color.ttlive_std_text_5,
            R.color.ttlive_std_text_white_1,
            R.color.ttlive_std_text_white_2,
            R.color.ttlive_std_text_white_3,
            R.color.ttlive_std_text_white_4,
            R.color.ttlive_std_text_white_5,
            R.color.ttlive_std_text_black_1,
            R.color.ttlive_std_text_black_2,
            R.color.ttlive_std_text_black_3,
            R.color.ttlive_std_text_black_4,
            R.color.ttlive_std_text_disable,
            R.color.ttlive_std_text_tooltip,
            R.color.ttlive_std_text_modal_1,
            R.color.ttlive_std_text_modal_2,
            R.color.ttlive_std_text_modal_3,
            R.color.ttlive_std_text_modal_4,
            R.color.ttlive_std_line_1,
            R.color.ttlive_std_line_2,
            R.color.ttlive_std_line_3,
            R.color.ttlive_std_line_button,
            R.color.ttlive_std_line_button_click,
            R.color.ttlive_std_line_button_disable,
            R.color.ttlive_std_line_white_1,
            R.color.ttlive_std_line_white_2,
            R.color.ttlive_std_line_white_3,
            R.color.ttlive_std_line_black_1,
            R.color.ttlive_std_line_black_2,
            R.color.ttlive_std_line_black_3,
            R.color.ttlive_std_line_modal,
            R.color.ttlive_std_mask_1,
            R.color.ttlive_std_mask_2,
            R.color.ttlive_std_mask_3,
            R.color.ttlive_std_mask_4,
            R.color.ttlive_std_mask_5,
            R.color.ttlive_std_mask_6,
            R.color.ttlive_std_mask_7,
            R.color.ttlive_std_bg_primary_1,
            R.color.ttlive_std_bg_primary_2,
            R.color.ttlive_std_bg_primary_black,
            R.color.ttlive_std_bg_primary_white,
            R.color.ttlive_std_bg_button_fill,
            R.color.ttlive_std_bg_1,
            R.color.ttlive_std_bg_2,
            R.color.ttlive_std_bg_3,
            R.color.ttlive_std_bg_4,
            R.color.ttlive_std_bg_white_1,
            R.color.ttlive_std_bg_white_2,
            R.color.ttlive_std_bg_black_1,
            R.color.ttlive_std_bg_black_2,
            R.color.ttlive_std_bg_overlay,
            R.color.ttlive_std_bg_brand,
            R.color.ttlive_std_bg_border,
            R.color.ttlive_std_bg_live_iOS,
            R.color.ttlive_std_bg_live_android,
            R.color.ttlive_std_bg_live_wall,
            R.color.ttlive_std_bg_button_disable,
            R.color.ttlive_std_bg_inverse,
            R.color.ttlive_std_bg_inverse2,
            R.color.ttlive_std_bg_inverse3,
            R.color.ttlive_std_bg_view,
            R.color.ttlive_std_bg_bar,
            R.color.ttlive_std_bg_creation,
            R.color.ttlive_std_bg_creation2,
            R.color.ttlive_std_switch_ios_onbg,
            R.color.ttlive_std_switch_ios_on,
            R.color.ttlive_std_switch_ios_offbg,
            R.color.ttlive_std_switch_ios_off,
            R.color.ttlive_std_switch_android_on_bg,
            R.color.ttlive_std_switch_android_on,
            R.color.ttlive_std_switch_android_off_bg,
            R.color.ttlive_std_switch_android_off,
            R.color.ttlive_std_bg_actionsheet
    );

    /**
     * Returns null instead of throwing when no context is available, so callers must handle a null
     * result. ApiErrorThrower stores that null as the prompt of its fallback ErrorInfo. With a
     * context, an id missing from the resources makes Context.getString throw
     * Resources.NotFoundException.
     */
    public static String getString(int resId) {
        Context context = getContext();
        if (context == null) return null;
        return context.getString(resId);
    }

    /**
     * Every lookup in this class goes through this delegate. getString treats a null result as no
     * context.
     */
    public static Context getContext() {
        return ContextProvider.getContext();
    }
}
