/*
 * Registers one OkPanelServiceImpl once under both the SceneKeyHandler and OkPanelService keys, so
 * both lookups return the same object.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.okpanel.OkPanelServiceImpl;
import com.alvabex.tv.plugin.service.login2.SceneKeyHandler;
import com.alvabex.tv.plugin.tvbase.common.ui.dialog.base.OkPanelService;
import com.jupiter.builddependencies.dependency.ServiceManager;

public class OkPanelServiceInit {

    static volatile boolean initialized = false;

    static void init(){

        if (initialized){
            return;
        }

        synchronized (OkPanelServiceInit.class){
            if (initialized){
                return;
            }
            // Both registrations below receive this single instance.
            OkPanelServiceImpl okPanelService = new OkPanelServiceImpl();

            ServiceManager.registerService(
                    SceneKeyHandler.class, okPanelService);

            ServiceManager.registerService(
                    OkPanelService.class, okPanelService);

            // Set after both registrations, so a thread taking the fast return sees both in place.
            initialized = true;
        }
    }
}
