/*
 * Keeps the last seen map and compares each new map from the source against it, emitting removals,
 * then value changes, then additions. For example, {a=1,b=2} followed by {b=3,c=4} yields
 * Removed(a,1), Changed(b,2,3), Added(c,4).
 */
package com.bytedance.android.live.core.rxutils

import io.reactivex.Observable

import java.util.concurrent.Callable

/**
 * Turns a stream of maps into a stream of removed, changed and added entries,
 * compared with the previously emitted map.
 */
private class MapDiffCallable<K, V>(private val source: Observable<Map<K, V>>): Callable<Observable<Diff<K, V>>> {
  fun buildMapDiff(): Observable<Diff<K, V>> {
    // Starts empty, so every entry of the first map comes out as Added.
    var last: Map<K, V> = mapOf<K, V>()
    return source.concatMapCompat { current ->
      val removed = last.filterKeys { !current.containsKey(it) }.map { Diff.Removed(it.key, it.value) }
      val added = current.filterKeys { !last.containsKey(it) }.map { Diff.Added(it.key, it.value) }
      val changed = last.keys.intersect(current.keys)
        .filter { last[it] != current[it] }
        .map { Diff.Changed(it, last.getValue(it), current.getValue(it)) }
      // Stores a copy, so later changes to the emitted map cannot alter the next comparison.
      last = current.toMap()
      Observable.concat<Diff<K, V>>(Observable.fromIterable(removed), Observable.fromIterable(changed),
          Observable.fromIterable(added))
    }
  }

  override fun call(): Observable<Diff<K, V>> {
    return buildMapDiff()
  }
}
