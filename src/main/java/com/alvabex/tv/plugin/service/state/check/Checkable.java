/*
 * A single boolean test that callers run through check() without knowing what it examines.
 */
package com.alvabex.tv.plugin.service.state.check;

public interface Checkable {
    boolean check();
}
