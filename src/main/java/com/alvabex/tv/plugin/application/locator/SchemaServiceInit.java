/*
 * Registers an OpenUrlServiceImpl as the UrlOpener implementation once, with the volatile flag
 * checked before and inside the class lock.
 */
package com.alvabex.tv.plugin.application.locator;

import com.alvabex.tv.plugin.schema.openurl.OpenUrlServiceImpl;
import com.alvabex.tv.plugin.service.urlopen.UrlOpener;
import com.jupiter.builddependencies.dependency.ServiceManager;

class SchemaServiceInit {

    static volatile boolean initialized = false;

    static void init() {
        if (initialized) {
            return;
        }

        synchronized (SchemaServiceInit.class) {
            if (initialized) {
                return;
            }

            ServiceManager.registerService(UrlOpener.class, new OpenUrlServiceImpl());

            initialized = true;
        }
    }
}
