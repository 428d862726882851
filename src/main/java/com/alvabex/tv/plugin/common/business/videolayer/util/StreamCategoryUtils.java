/*
 * Classifies a StreamBean by the category_name of its businessModel: four names count as personal,
 * and "pgc" is checked on its own.
 */
package com.alvabex.tv.plugin.common.business.videolayer.util;

import android.text.TextUtils;

import com.alvabex.tv.plugin.library.common.model.StreamBean;

public class StreamCategoryUtils {


    public static boolean isPersonalStream(StreamBean streamBean) {
        if (streamBean == null) {
            return false;
        }
        return isPersonalCategory(streamBean.businessModel.category_name);
    }

    /**
     * Null or empty names return false before the switch, which would throw on null; matching is
     * exact and case-sensitive, so "Favorite" gives false.
     */
    public static boolean isPersonalCategory(String categoryName) {
        if (!TextUtils.isEmpty(categoryName)) {
            switch (categoryName) {
                case "video_history":
                case "favorite":
                case "my_digg":
                case "follow": {
                    return true;
                }
                default:
                    return false;
            }
        }
        return false;
    }

    public static boolean isPgcStream(StreamBean streamBean) {
        if (streamBean == null) {
            return false;
        }
        // Calling equals on the literal makes a null category name return false.
        return "pgc".equals(streamBean.businessModel.category_name);
    }
}
