/*
 * Checkable implementation whose check returns false every time.
 */
package com.alvabex.tv.plugin.connection.aidl.impl;

import com.alvabex.tv.plugin.service.state.check.Checkable;

public final class AidlLongConnectionStub implements Checkable {
    @Override
    public boolean check() {
        return false;
    }

}
