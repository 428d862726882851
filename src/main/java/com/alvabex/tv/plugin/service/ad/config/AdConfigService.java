package com.alvabex.tv.plugin.service.ad.config;

import com.alvabex.tv.plugin.library.common.model.NonStandardAdBean;

public interface AdConfigService {

    /** The slot's current sub ad, or null. */
    NonStandardAdBean.SubAd getSubAd();
}
