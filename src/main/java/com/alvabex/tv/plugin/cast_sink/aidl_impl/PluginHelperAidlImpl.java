/*
 * Binder stub that lets a remote caller trigger a plugin reload, leaving the decision to
 * LeBoHelper.reloadLeBoPluginIfNeeded.
 */
package com.alvabex.tv.plugin.cast_sink.aidl_impl;

import com.alvabex.tv.aidl.cast.IPluginHelper;
import com.alvabex.tv.plugin.cast_sink.biz.utils.LeBoHelper;

public final class PluginHelperAidlImpl extends IPluginHelper.Stub {

    @Override
    public void reloadLeBoPlugin() {
        LeBoHelper.INSTANCE.reloadLeBoPluginIfNeeded();
    }

}
