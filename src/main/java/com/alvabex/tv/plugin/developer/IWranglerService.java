/*
 * Service contract with one method that sets up wrangler for the given Application.
 */
package com.alvabex.tv.plugin.developer;

import android.app.Application;

import com.bytedance.news.common.service.manager.IService;

public interface IWranglerService extends IService {

    /**
     * 初始化 wrangler
     * @param application application
     */
    void initWrangler(Application application);
}
