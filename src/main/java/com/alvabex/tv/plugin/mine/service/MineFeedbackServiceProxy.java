package com.alvabex.tv.plugin.mine.service;

import android.content.Context;
import android.view.View;

import com.alvabex.tv.plugin.application.locator.PluginServiceLocator;
import com.alvabex.tv.plugin.tvbase.modules.mine.IMineService;

/**
 * Forwards the tvbase interface to the service-layer IMineService, so the view comes from
 * whichever implementation PluginServiceLocator returns.
 */
public class MineFeedbackServiceProxy implements IMineService {
    @Override
    public View getMineFeedbackView(Context mContext) {
        return PluginServiceLocator.obtainService(com.alvabex.tv.plugin.service.mine.IMineService.class).getMineFeedbackView(mContext);
    }
}
