/*
 * Holds only two generic callback types, taking one or two arguments.
 */
package com.bytedance.android.livesdkapi.service;

public interface IReactNativeHost {
  interface Callback2<T1, T2> {
    void call(T1 param1, T2 param2);
  }

  interface Callback1<T> {
    void call(T obj);
  }
}
