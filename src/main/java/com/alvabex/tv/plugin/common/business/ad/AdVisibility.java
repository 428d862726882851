/*
 * Reports whether an ad is currently showing, answered by each implementer.
 */
package com.alvabex.tv.plugin.common.business.ad;

public interface AdVisibility {
    boolean isAdShowing();
}
