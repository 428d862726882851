/*
 * Adds a lazy sequence over a SparseArray's values, in index order.
 */
package com.bytedance.android.live.core.utils

import android.util.SparseArray

class SparseArrayUtils{

}

fun <T> SparseArray<T>.valueSequence(): Sequence<T> = sequence{
    for(i in 0 until size()){
        yield(valueAt(i))
    }
}
