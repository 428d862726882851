/*
 * init takes the configuration model, and initPureLiveService hands back the PureLiveService to
 * use.
 */
package com.bytedance.android.purelive.api.init;

import com.bytedance.android.purelive.api.PureLiveService;

public interface PureLiveInitializer {

    void init(PureLiveInitModel model);

    PureLiveService initPureLiveService();
}
