/*
 * Service that SSDialog looks up to pre-handle dialog key events.
 */
package com.alvabex.tv.plugin.tvbase.common.ui.dialog.base;

import android.view.KeyEvent;

public interface OkPanelService {

    void setPanelBlocked(boolean blocked);

    boolean handleKeyEvent(KeyEvent event);
}
