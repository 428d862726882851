package com.bytedance.android.live.core.rxutils

import io.reactivex.Observable

import java.util.concurrent.Callable

/**
 * Turns a stream of sets into a stream of removed and added elements,
 * compared with the previously emitted set.
 */
private class SetDiffCallable<V>(private val source: Observable<Set<V>>): Callable<Observable<Diff<V, V>>> {
  fun buildSetDiff(): Observable<Diff<V, V>> {
    // Starts empty, so the first emitted set comes out entirely as Added.
    var last: Set<V> = setOf<V>()
    return source.concatMapCompat { current ->
      val removed = last.minus(current).map { Diff.Removed(it, it) }
      val added = current.minus(last).map { Diff.Added(it, it) }
      // Copied so later changes to the caller's set cannot alter the next comparison.
      last = current.toSet()
      // Removals are emitted before additions, e.g. {1,2} then {2,3} gives Removed(1), Added(3).
      Observable.concat<Diff<V, V>>(Observable.fromIterable(removed), Observable.fromIterable(added))
    }
  }

  override fun call(): Observable<Diff<V, V>> {
    return buildSetDiff()
  }
}
