/*
 * Adds a second type parameter S to AbsViewModel and declares no members.
 */
package com.bytedance.android.livesdk.arch.mvvm;

public abstract class StatefulViewModel<D, S> extends AbsViewModel<D> {
}
