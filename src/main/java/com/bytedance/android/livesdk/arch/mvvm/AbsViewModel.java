/*
 * An empty Android ViewModel base, generic in D, for subclasses to extend.
 */
package com.bytedance.android.livesdk.arch.mvvm;

import android.arch.lifecycle.ViewModel;

public abstract class AbsViewModel<D> extends ViewModel {
}
