/*
 * Generic abstract base on AbsViewModel, holding a private BehaviorSubject seeded with Unit.
 */
package com.bytedance.android.livesdk.arch.mvvm

import io.reactivex.subjects.BehaviorSubject

abstract class BasicViewModel<D>: AbsViewModel<D>() {

    private val subject = BehaviorSubject.createDefault(Unit)


}
