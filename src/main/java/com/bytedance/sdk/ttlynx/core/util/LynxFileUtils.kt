/*
 * Top-level helpers that read template bytes from local files, app assets or the geckoImpl input
 * stream, write or delete files, and build channel-based paths. Every reader sends its stream
 * through the BufferedInputStream.toByteArray extension, which drains and closes it. Read failures
 * are swallowed or logged and become an empty array rather than an exception. Callers therefore
 * check the result's length instead of catching errors.
 */
package com.bytedance.sdk.ttlynx.core.util

import android.content.Context
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Log tag used by the logger calls in this file.
 */
const val TAG = "LynxFileUtils"

/**
 * Reads in 4 KiB chunks until read returns -1. A read error drops any partial data and returns an
 * empty array. The finally block closes this stream in every case, so the caller must not reuse
 * it.
 */
fun BufferedInputStream.toByteArray(): ByteArray {
    val byteArrayOutputStream = ByteArrayOutputStream()
    try {
        val buffer = ByteArray(1024 * 4)
        var bytesRead = this.read(buffer)
        while (bytesRead != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead)
            bytesRead = this.read(buffer)
        }
        return byteArrayOutputStream.toByteArray()
    } catch (e: java.lang.Exception) {
    } finally {
        try {
            this.close()
            byteArrayOutputStream.close()
        } catch (ex: Exception) {
        }
    }
    return ByteArray(0)
}

/**
 * Creates or overwrites the file at path. Returns true only after both write and flush succeed; a
 * write failure is logged and gives false.
 */
fun saveTemplateData2File(path: String, templateData: ByteArray): Boolean {
    val file = File(path)
    val fos = FileOutputStream(file)
    val bos = BufferedOutputStream(fos, 1024 * 4)
    try {
        bos.write(templateData)
        bos.flush()
        return true
    } catch (e: Exception) {
        TTLynxDepend.logger.e(TAG, " saveTemplateData2File , path: $path , exception: $e")
    } finally {
        bos.close()
        fos.close()
    }
    return false
}

/**
 * Returns false both when the file is absent and when deletion fails or throws.
 */
fun deleteFile(path: String): Boolean {
    val file = File(path)
    try {
        if (file.exists()) {
            return file.delete()
        }
    } catch (e: Exception) {
        TTLynxDepend.logger.e(TAG, " deleteFile , path: $path , exception: $e")
    }
    return false
}

/**
 * A zero-length file counts as missing, so an empty saved template is reported as not existing.
 */
fun isLocalTemplateExist(filePath: String): Boolean {
    try {
        val file = File(filePath)
        return file.exists() && file.length() > 0
    } catch (e: Exception) {
    }
    return false
}

/**
 * Lines are joined with their terminators removed, so "a\nb" yields "ab". An I/O error keeps
 * whatever was read so far, and the reader is closed either way.
 */
fun BufferedReader.readString(): String {
    val buffer = StringBuilder()
    try {
        var temp = this.readLine()
        while (temp != null) {
            buffer.append(temp)
            temp = this.readLine()
        }
    } catch (e: Exception) {
    } finally {
        try {
            this.close()
        } catch (e: Exception) {
        }
    }
    return buffer.toString()
}

/**
 * A missing file and a failed read both yield an empty array; toByteArray closes the file stream.
 */
fun getTemplateByteArray(filePath: String): ByteArray {
    try {
        val file = File(filePath)
        if (!file.exists()) {
            return ByteArray(0)
        }
        return BufferedInputStream(FileInputStream(file)).toByteArray()
    } catch (e: Exception) {
        TTLynxDepend.logger.i(TAG, "[getTemplateByteArray]  filePath: $filePath" + "E: ${e.message}")
    }
    return ByteArray(0)
}

/**
 * Opens filePath from the assets of TTLynxDepend.context. A missing context or asset yields an
 * empty array.
 */
fun getAssetTemplateByteArray(filePath: String): ByteArray? {
    var `is`: InputStream?
    try {
        val context = TTLynxDepend.context
        val assetManager = context?.assets
        `is` = assetManager?.open(filePath)
        return BufferedInputStream(`is`).toByteArray()
    } catch (ex: Throwable) {
        TTLynxDepend.logger.e(TAG, "[getAssetTemplateByteArray] ", ex)
    }
    return ByteArray(0)
}

/**
 * Returns an empty array when geckoImpl is null or gives no stream. On an exception, the stream is
 * closed in the catch before returning empty; on success, toByteArray has already closed it.
 */
fun getTemplateByteArrayGeckox(
        relativePath: String,
): ByteArray? {
    var `is`: InputStream? = null
    val bytes = try {
        `is` = TTLynxDepend.geckoImpl?.getInputStream(relativePath) ?: return ByteArray(0)
        BufferedInputStream(`is`).toByteArray()
    } catch (e: Throwable) {
        try {
            TTLynxDepend.logger.i(TAG, e.toString())
        } finally {
            if (`is` != null) {
                try {
                    `is`.close()
                } catch (ex: Exception) {
                    TTLynxDepend.logger.e(TAG, "", ex)
                }
            }
        }
        return ByteArray(0)
    }
    `is`?.close()
    return bytes
}

/**
 * Concatenates geckoRootDir, channel, "/" and fileName, with no separator after the root. For
 * example, root "/data/g/", channel "fonts" and "a.ttf" give "/data/g/fonts/a.ttf". The context
 * argument is not read.
 */
fun getFilePath(context: Context, channel: String, fileName: String): String {
    return "${TTLynxDepend.geckoImpl?.geckoRootDir}$channel/$fileName"
}

/**
 * A null name yields "channel/null".
 */
fun getFileRelativePath(channel: String, name: String?): String {
    return channel + "/" + name
}
