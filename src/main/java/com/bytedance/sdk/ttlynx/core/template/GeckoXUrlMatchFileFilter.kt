/*
 * Filter that accepts only regular files and rejects directories.
 */
package com.bytedance.sdk.ttlynx.core.template

import java.io.File

object GeckoXUrlMatchFileFilter : Function1<File, Boolean> {
    override fun invoke(file: File): Boolean {
        return file.isFile
    }
}
