/*
 * Callback that receives the new stream quality value whenever the source it is registered with
 * reports a quality change.
 */
package com.alvabex.tv.plugin.common.business.live.callback;

import com.bytedance.android.livesdkapi.depend.model.live.LiveCoreSDKData;

public interface OnQualityChangedListener {

    void onQualityChanged(LiveCoreSDKData.Quality quality);
}
