/*
 * Holds the options for loading one template, named by channel and template key, on top of
 * BaseTemplateOption. Each setter assigns one field and returns the same instance, so options are
 * set by chaining calls; the fields stay public vars and can also be assigned directly.
 */
package com.bytedance.sdk.ttlynx.api.model

import com.bytedance.sdk.ttlynx.api.template.BaseTemplateOption
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * @Description 模板选项的配置
 */
class ChannelAndKeyOption(var channel: String, var templateKey: String) : BaseTemplateOption() {

    var waitingIfInitNotDone = true

    var waitingIfActivateNotDone = true

    var asyncLoadLocalFile = true

    /**
     * A concurrent queue keeps fetch ways in the order they were added, even when added from
     * several threads; addFetchTemplateWay only appends, never removes or deduplicates.
     */
    val fetchTemplateWay = ConcurrentLinkedQueue<String>()

    var lynxCdnTemplateDomain = "https://templates.example/ugc/lynx_template/"

    var url = ""

    var localTemplateAssetName = ""

    /**
     * Starts empty, and no method here sets it.
     */
    var fallbackReason = ""

    fun waitingIfActivateNotDone(waitingIfActivateNotDone: Boolean): ChannelAndKeyOption {
        this.waitingIfActivateNotDone = waitingIfActivateNotDone
        return this
    }


    fun asyncLoadLocalFile(asyncLoadLocalFile: Boolean): ChannelAndKeyOption {
        this.asyncLoadLocalFile = asyncLoadLocalFile
        return this
    }


    fun lynxCdnTemplateDomain(url: String): ChannelAndKeyOption {
        this.lynxCdnTemplateDomain = url
        return this
    }

    fun localTemplateAssetName(localTemplateAssetName: String): ChannelAndKeyOption {
        this.localTemplateAssetName = localTemplateAssetName
        return this
    }

    fun waitingIfInitNotDone(waitingIfInitNotDone: Boolean): ChannelAndKeyOption {
        this.waitingIfInitNotDone = waitingIfInitNotDone
        return this
    }

    fun addFetchTemplateWay(fetchWay: String): ChannelAndKeyOption {
        fetchTemplateWay.add(fetchWay)
        return this
    }

    fun requestUrl(url: String): ChannelAndKeyOption {
        this.url = url
        return this
    }

}
