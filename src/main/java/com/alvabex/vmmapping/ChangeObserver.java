/*
 * Single-method callback that receives the new value after a change.
 */
package com.alvabex.vmmapping;

public interface ChangeObserver<T> {
    void onChanged(T newValue);
}
