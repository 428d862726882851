/*
 * Service contract for a developer plugin named by the PLUGIN_DEVELOPER string: init takes the
 * Application and jumpDeveloperView takes a Context. Companion points to an empty singleton
 * holder.
 */
package com.alvabex.tv.plugin.developer;

import android.app.Application;
import android.content.Context;

import com.bytedance.news.common.service.manager.IService;

public interface IDeveloperService extends IService {
    String PLUGIN_DEVELOPER = "com.alvabex.tv.developer";

    void init(Application application);

    void jumpDeveloperView(Context context);


    CompanionHolder Companion = CompanionHolder.instance;

    final class CompanionHolder {
        static final CompanionHolder instance = new CompanionHolder();

        private CompanionHolder() { }
    }

}
