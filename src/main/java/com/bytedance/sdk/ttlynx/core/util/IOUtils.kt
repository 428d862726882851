package com.bytedance.sdk.ttlynx.core.util

import java.io.File

object IOUtils {
    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    /**
     * Makes the folder and its parents; true when it exists afterwards.
     */
    @JvmStatic
    fun mkdir(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val dir = File(path)
        return dir.isDirectory || dir.mkdirs()
    }

    /**
     * Deletes one file; folders are left alone.
     */
    @JvmStatic
    fun deleteFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        return file.isFile && file.delete()
    }

    /**
     * Deletes a file or a folder with everything in it.
     */
    @JvmStatic
    fun delete(file: File?): Boolean {
        if (file == null || !file.exists()) return false
        return file.deleteRecursively()
    }
}
