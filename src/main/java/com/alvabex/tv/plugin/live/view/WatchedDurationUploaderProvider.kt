/*
 * Each invocation constructs a new AntiAddictionUploader, so callers never share one instance.
 */
package com.alvabex.tv.plugin.live.view

import com.alvabex.tv.plugin.live.antiaddiction.AntiAddictionUploader

internal object WatchedDurationUploaderProvider: () -> AntiAddictionUploader {
    override fun invoke(): AntiAddictionUploader {
        return AntiAddictionUploader()
    }
}
