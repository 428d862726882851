/*
 * Shares one lazily created PublishSubject of nullable string pairs; subscribers receive only
 * later emissions.
 */
package com.bytedance.android.live.saas.middleware

import io.reactivex.subjects.PublishSubject

object IdSubjectHolder {

    private val idSubjectLazy = lazy { PublishSubject.create<Pair<String?, String?>>() }
    val idSubject2: PublishSubject<Pair<String?, String?>>
        get() = idSubjectLazy.value
}
