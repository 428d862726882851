package com.bytedance.android.live.saas.middleware.e

import io.reactivex.Observable

/**
 * The signed-in user's open id, as far as the live SDK needs it.
 */
interface AccountService<T> {
    fun getOpenId(): String

    fun observeOpenId(): Observable<String>
}
