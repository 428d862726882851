/*
 * Bundles a member's clear signal, its replaceable destroy callback and its emission scheduler,
 * which defaults to Android's main thread.
 */
package com.bytedance.live.datacontext

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

open class MemberConfig<M>(
    val onCleared: io.reactivex.Completable,
    var onDestroy: (M) -> Unit,
    val observeOn: Scheduler? = AndroidSchedulers.mainThread()
)
