/*
 * Passes the auth service's calls straight on without keeping any state. Auth launches go to
 * AuthErrorActivity. Reporting calls go to the imported BestvAuthManager, which is used here under
 * the alias AuthEventLogger.
 */
package com.alvabex.tv.plugin.auth.impl

import android.app.Activity
import android.content.Context
import com.alvabex.tv.plugin.auth.bestv.BestvAuthManager as AuthEventLogger
import com.alvabex.tv.plugin.auth.view.AuthErrorActivity
import com.alvabex.tv.plugin.service.auth.AuthService

class AuthServiceImpl : AuthService {
    override fun getVersion(): Int = 11011

    /**
     * Returns true only when the given activity is an AuthErrorActivity, and a null activity gives
     * false.
     */
    override fun isAuthorized(activity: Activity?): Boolean = activity is AuthErrorActivity

    override fun startAuth(host: Context?, errorCode: Int, type: Int) {
        AuthErrorActivity.start(host, errorCode, type)
    }

    override fun reportAuth(activity: String?, type: String?, start: Long, end: Long, code: Int) {
        AuthEventLogger.logEvent(activity, type, start, end, code)
    }

    /**
     * Passes the argument to logTab and stores nothing; clearToken below does the same through
     * logSearch.
     */
    override fun saveToken(tabName: String) {
        AuthEventLogger.logTab(tabName)
    }

    override fun clearToken(searchKey: String) {
        AuthEventLogger.logSearch(searchKey)
    }

}
