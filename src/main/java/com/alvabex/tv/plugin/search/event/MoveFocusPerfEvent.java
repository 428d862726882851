/*
 * Event builder passing the key "move_focus_perf" to the EventBuilder constructor.
 */
package com.alvabex.tv.plugin.search.event;

public final class MoveFocusPerfEvent extends EventBuilder<MoveFocusPerfEvent> {
    public MoveFocusPerfEvent() {
	    super("move_focus_perf");
	}
}
