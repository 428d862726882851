/*
 * Sealed root of an optional-value type over T, with no members of its own.
 */
package com.bytedance.live.datacontext.util

sealed class Option<T>
