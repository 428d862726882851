/*
 * Quality lookup for live casts: tells whether a stream can switch quality, gives its quality key,
 * and maps stream and hierarchy keys to a quality.
 */
package com.alvabex.tv.plugin.cast_sink.biz.live.cast;

import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData;
import com.alvabex.tv.aidl.cast.LiveInfoProxy;
import com.alvabex.tv.aidl.cast.PlayInfoProxy;

public interface QualityResolver {

    boolean canSwitchQuality(PlayInfoProxy playInfoProxy);

    String getQualityKey(PlayInfoProxy playInfoProxy);

    LiveCoreSDKData.Quality resolveQuality(LiveInfoProxy liveInfoProxy, String qualityStreamKey, String qualityHierarchyKey);

}
