package com.alvabex.tv.plugin.service.ad;

import com.alvabex.tv.plugin.service.ad.config.AdConfigService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The non-standard ad slots ("_fake_mine", "_fake_global_float", …) placed in the app's own UI.
 */
public interface FakeFeatureService {

    /** The ad configured for the slot, or null when there is none. */
    AdConfigService getAdService(String slot);

    /** Called each time the ad data is updated. */
    void addDataListener(Function0<Unit> listener);

    boolean isActive(String slot);
}
