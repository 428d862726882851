/*
 * Computes the value once, on the first get, using double-checked locking on a volatile field.
 * Arguments to later calls are ignored, and a null result from create is not kept, so create runs
 * again on the next call.
 */
package com.alvabex.utility;

public abstract class LazyValue<T> {

  private volatile T value;

  /*thread safe*/
  public final T get(Object... initArgs){
    if(value == null) {
      synchronized (this) {
        if (value == null) {
          value = create(initArgs);
        }
      }
    }
    return value;
  }

  protected abstract T create(Object... initArgs);

}
