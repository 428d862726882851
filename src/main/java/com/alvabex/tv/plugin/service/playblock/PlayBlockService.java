package com.alvabex.tv.plugin.service.playblock;

import android.app.Activity;

public interface PlayBlockService {

    /** True while playback in the activity is blocked. */
    boolean isBlocked(Activity activity);
}
