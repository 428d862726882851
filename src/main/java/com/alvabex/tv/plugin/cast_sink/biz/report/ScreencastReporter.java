/*
 * Singleton that maps a numeric report type to a LandingManager call: type 1 uses the key
 * screencast_sjb and drops config, while type 2 uses screencast_lvideo and passes config on; any
 * other type does nothing.
 */
package com.alvabex.tv.plugin.cast_sink.biz.report;

import org.json.JSONObject;

public final class ScreencastReporter {
    public final static ScreencastReporter INSTANCE = new ScreencastReporter();


    private ScreencastReporter() {

    }

    /**
     * Fetches the landing URL for the key chosen by type.
     */
    public void reportEvent(int type,
            JSONObject config) {
        switch (type) {
            case 1: {
                LandingManager.INSTANCE.fetchLandingUrl("screencast_sjb");
                break;
            }
            case 2: {
                LandingManager.INSTANCE.fetchLandingUrl("screencast_lvideo", config);
                break;
            }
        }
    }

    /**
     * Opens the landing for the key chosen by type, rather than only fetching its URL.
     */
    public void reportStat(int type,
                           JSONObject config) {
        switch (type) {
            case 1: {
                LandingManager.INSTANCE.openLanding("screencast_sjb");
                break;
            }
            case 2: {
                LandingManager.INSTANCE.openLanding("screencast_lvideo", config);
                break;
            }
        }
    }
}
