/*
 * Runs a task's compute step on the IO dispatcher, with onStart before it and onResult after it on
 * the main-thread scope, so the callbacks arrive in order around blocking work.
 */
package com.alvabex.tv.plugin.eclive_specific.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 将耗时计算放到 IO 线程执行，完成后回到主线程回调。
 */
class BackgroundTaskRunner {

    private val scope: CoroutineScope = MainScope()

    interface TaskCallback<T> {
        fun onStart()
        fun compute(): T
        fun onResult(result: T)
    }

    fun <T> launchTask(
        task: TaskCallback<T>,
    ) {
        scope.launch {
            task.onStart()
            // withContext suspends until compute returns, and an exception from compute skips
            // onResult.
            val result = withContext(Dispatchers.IO) {
                task.compute()
            }
            task.onResult(result)
        }
    }
}
