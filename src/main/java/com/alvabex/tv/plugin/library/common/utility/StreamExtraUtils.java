package com.alvabex.tv.plugin.library.common.utility;

import com.alvabex.tv.plugin.library.common.model.StreamBean;
import com.alvabex.tv.plugin.library.common.model.TvExtra;

/**
 * Reads the TV-only extra fields carried by a feed item.
 */
public final class StreamExtraUtils {

    private StreamExtraUtils() {
    }

    /** The item's TV extra, or null when there is no item or it carries none. */
    public static TvExtra extractTvExtra(StreamBean bean) {
        return bean == null ? null : bean.getTvExtra();
    }
}
