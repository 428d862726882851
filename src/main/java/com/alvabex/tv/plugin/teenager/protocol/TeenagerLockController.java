/*
 * Declares a locked flag with a setter and getter, plus start and stop calls for a limit.
 */
package com.alvabex.tv.plugin.teenager.protocol;

public interface TeenagerLockController {
    void setLocked(boolean locked);

    boolean isLocked();

    void startLimit();

    void stopLimit();
}
