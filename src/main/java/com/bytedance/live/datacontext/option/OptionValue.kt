package com.bytedance.live.datacontext.option

import com.bytedance.live.datacontext.util.None
import com.bytedance.live.datacontext.util.Option
import com.bytedance.live.datacontext.util.Some

/** Wraps a value for RxJava: Some for a value, None for null. */
@Suppress("UNCHECKED_CAST")
fun <T> T.optionValue(): Option<T> = if (this == null) None() else Some(this as Any) as Option<T>
