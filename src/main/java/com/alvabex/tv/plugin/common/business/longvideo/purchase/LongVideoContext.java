/*
 * Keeps a static Android Context set through setContext, and sorts integer video types into two
 * groups: 3, 4 and 5 form group one, 6, 7 and 8 group two.
 */
package com.alvabex.tv.plugin.common.business.longvideo.purchase;

import android.content.Context;

public class LongVideoContext {
    private static Context context;
    public static void setContext(Context context) {
        LongVideoContext.context = context;
    }

    public static boolean isTypeGroupOne(int videoType) {
        return videoType == 3 || videoType == 4 || videoType == 5;
    }

    public static boolean isTypeGroupTwo(int mVideoType) {
        return mVideoType == 7 || mVideoType == 6 || mVideoType == 8;
    }
}
