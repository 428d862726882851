/*
 * Holds the current login open ID in a process-wide singleton. It stores each value set and pushes
 * it through a PublishSubject to observers that drop repeated values.
 */
package com.bytedance.android.live.saas.middleware.e.a

import com.bytedance.android.live.saas.middleware.e.AccountService
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object LoginState : AccountService<Any> {

    /**
     * A PublishSubject replays nothing, so a new subscriber sees only later setOpenId calls; read
     * getOpenId for the current value.
     */
    private val subject = PublishSubject.create<String>()
    private var currentOpenId: String = ""

    fun clear() {
        // Nothing to reset.
    }

    fun setOpenId(openId: String?) {
        currentOpenId = openId ?: ""

        subject.onNext(currentOpenId)
    }

    override fun getOpenId(): String {
        return currentOpenId
    }

    override fun observeOpenId(): Observable<String> {
        // Each subscriber's first value always passes; later ones pass only if they differ from
        // the last, so "a", "a", "b" yields "a", "b".
        return subject.diffCompat()
            .filter { it.first == null || it.second != it.first }
            .map { it.second }
    }

    // Pairs each element with the previous one; the previous value is tracked per subscription.
    private fun <T> Observable<T>.diffCompat(): Observable<Pair<T?, T>> {
        return Observable.defer {
            var last: T? = null
            return@defer this.map {
                val pair = last to it
                last = it
                return@map pair
            }
        }
    }
}
