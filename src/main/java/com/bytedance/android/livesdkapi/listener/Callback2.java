/*
 * Declares an empty interface that has no methods.
 */
package com.bytedance.android.livesdkapi.listener;

public interface Callback2 {

}
