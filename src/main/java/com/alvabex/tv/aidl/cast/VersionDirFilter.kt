/*
 * Accepts only files named "version-" plus digits; a null file is rejected.
 */
package com.alvabex.tv.aidl.cast

import java.io.File
import java.io.FileFilter

object VersionDirFilter : FileFilter {
    override fun accept(pathname: File?): Boolean {
        return pathname?.name.orEmpty().matches(Regex("^version-(\\d+)$"))

    }

}
