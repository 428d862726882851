/*
 * Setter contract for views whose background style, corner radius or per-corner radii, gap width,
 * VIP flag, state handling and grey rendering are configured from outside.
 */
package com.alvabex.tv.plugin.library.common.ui.tvview;

public interface MwBackgroundStyle {
    void setIsVip(boolean flag);

    void setMwBgStyle(int bgStyle);

    void setMwBgRadius(float bgRadius);

    void setMwRadii(float[] radii);

    void setMwBgGapWidth(float bgGapWidth);

    void setNeedIgnoreState(boolean ignoreState);

    void setIsNeedGrey(boolean isNeedGrey);
}
