package com.bytedance.ies.bullet.kit.resourceloader

import android.app.Application
import android.net.Uri
import com.bytedance.ies.bullet.service.base.IResourceLoaderService
import com.bytedance.ies.bullet.service.base.ResourceLoadResult
import com.bytedance.ies.bullet.service.base.ResourceType
import com.bytedance.ies.bullet.service.base.impl.BaseBulletService
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceLoaderConfig
import com.bytedance.ies.bullet.service.base.resourceloader.config.TaskConfig
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Finds the resource for a url: an http(s) url is fetched, any other url is read as a file on
 * disk. The config given to init is kept in ResourceLoaderManager under this service.
 */
class ResourceLoaderService(private val application: Application?) : BaseBulletService(), IResourceLoaderService {

    fun init(config: ResourceLoaderConfig) {
        ResourceLoaderManager.instance.application = application
        ResourceLoaderManager.instance.putConfig(this, config)
    }

    /** Null when nothing is found or the request fails. */
    override fun loadSync(url: String, config: TaskConfig): ResourceLoadResult? {
        return try {
            val uri = Uri.parse(url)
            if (uri.scheme == "http" || uri.scheme == "https") {
                val connection = URL(url).openConnection() as HttpURLConnection
                if (connection.responseCode in 200..299) {
                    ResourceLoadResult(url, url, ResourceType.MEMORY, connection.inputStream)
                } else {
                    connection.disconnect()
                    null
                }
            } else {
                val file = File(uri.path ?: url)
                if (file.isFile) ResourceLoadResult(url, file.absolutePath, ResourceType.DISK, FileInputStream(file)) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    /** Loads off the calling thread; resolve or reject is called on the loading thread. */
    override fun loadAsync(
        url: String,
        config: TaskConfig,
        resolve: (ResourceLoadResult) -> Unit,
        reject: (Throwable) -> Unit
    ) {
        thread(name = "bullet-resource-loader") {
            val result = loadSync(url, config)
            if (result != null) resolve(result) else reject(FileNotFoundException(url))
        }
    }
}
