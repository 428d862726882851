/*
 * Returns view models from a caller's ViewModelStore through one AndroidViewModelFactory built
 * once from the host application, so the same store and class give back the stored instance.
 */
package com.alvabex.tv.plugin.common.business.live.support

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelStore
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils

object ViewModelHelper {

    private val factory =
        ViewModelProvider.AndroidViewModelFactory.getInstance(HostApplicationUtils.getApplication())

    fun <T : ViewModel> getViewModel(viewModelStore: ViewModelStore, clazz: Class<T>): T {
        return ViewModelProvider(viewModelStore, factory)[clazz]
    }
}
