/*
 * Service interface with a single initialization method that takes the Application.
 */
package com.alvabex.tv.plugin.developer.service;

import android.app.Application;

import com.bytedance.news.common.service.manager.IService;

public interface IWranglerService extends IService {

    void initWrangler(Application application);

}
