/*
 * Declares the operations a live-play quality strategy supplies: switching to a given quality,
 * lowering to one, and returning LivePlayParams.
 */
package com.alvabex.tv.plugin.common.business.live.strategy;

import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData;
import com.alvabex.tv.plugin.common.business.live.LivePlayParams;

public interface QualityStrategy {
    void switchQuality(LiveCoreSDKData.Quality quality);

    void downgradeQuality(LiveCoreSDKData.Quality quality);

    LivePlayParams getLivePlayInfo();
}
