package com.alvabex.tv.plugin.mine.service;

import android.content.Context;
import android.view.View;

import com.alvabex.tv.plugin.application.module.service.core.ServiceManager;
import com.alvabex.tv.plugin.tvbase.modules.mine.IMineService;

/**
 * Forwards the tvbase interface to the service-layer IMineService, so the view comes from
 * whichever implementation ServiceManager returns.
 */
public class MineFeedbackServiceProxy implements IMineService {
    @Override
    public View getMineFeedbackView(Context mContext) {
        return ServiceManager.obtainService(com.alvabex.tv.plugin.service.mine.IMineService.class).getMineFeedbackView(mContext);
    }
}
