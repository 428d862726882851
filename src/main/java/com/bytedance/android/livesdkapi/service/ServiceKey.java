/*
 * Empty generic interface; its type parameter is its only content.
 */
package com.bytedance.android.livesdkapi.service;

public interface ServiceKey<T> {

}
