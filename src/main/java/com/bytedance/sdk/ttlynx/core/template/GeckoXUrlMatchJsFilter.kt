/*
 * Filter that accepts files whose extension is exactly "js", with case counted.
 */
package com.bytedance.sdk.ttlynx.core.template

import java.io.File

object GeckoXUrlMatchJsFilter : Function1<File, Boolean> {
    override fun invoke(dir: File): Boolean {
        return dir.extension == "js"
    }
}
