/*
 * Gives access to one named SharedPrefHelper table, which is opened lazily from the middleware
 * context the first time mSp is read.
 */
package com.bytedance.android.live.saas.middleware.store

import com.bytedance.android.live.saas.middleware.SaasMiddleware
import com.bytedance.ies.utility.SharedPrefHelper

class SPHelper(tableName: String = "") {

    companion object {

        /**
         * One shared instance for the default table; building it does not touch the context until
         * mSp is read.
         */
        val defaultSpHelper: SPHelper by lazy {
            SPHelper()
        }
    }

    // An empty table name falls back to the default preferences.
    private val mSp: SharedPrefHelper by lazy {
        if (tableName.isEmpty()) {
            SharedPrefHelper.getDefault(SaasMiddleware.getContext())
        } else {
            SharedPrefHelper.getNamed(SaasMiddleware.getContext(), tableName)
        }
    }
}
