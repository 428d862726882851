/*
 * Contract for supplying an int array of guide ids, plus the four groups a guide may fall into.
 */
package com.alvabex.tv.plugin.feed.guide;

public interface IScreenGuide {

    int[] getGuideIds();

    enum Group {
        NORMAL,

        /**
         * 双击OK
         */
        DOUBLE_CLICK,

        /**
         * 长按OK
         */
        LONG_PRESS,

        /**
         * 没有用户引导
         */
        NONE
    }
}
