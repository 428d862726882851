/*
 * Declares one callback that receives an Android key event and returns a boolean for it.
 */
package com.alvabex.tv.plugin.common.business.live.layer;

import android.view.KeyEvent;

public interface KeyInterceptor {
    boolean handleKeyEvent(KeyEvent event);
}
