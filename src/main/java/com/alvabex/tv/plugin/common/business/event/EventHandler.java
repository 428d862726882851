/*
 * Contract for handling named events and commands, each carrying a Bundle payload.
 */
package com.alvabex.tv.plugin.common.business.event;

import android.os.Bundle;

public interface EventHandler {

    boolean handleEvent(String eventName, Bundle data);

    boolean handleCommand(String eventName, Bundle args);
}
