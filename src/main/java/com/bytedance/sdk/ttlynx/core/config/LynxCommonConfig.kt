/*
 * Parses a channel config into two maps keyed by template key: one holds an absolute template
 * path, the other a path relative to the channel. The version is read first, then each entry of
 * android.template_list; an entry lacking a key or a name is skipped. The absolute path comes from
 * the gecko implementation when it reports GeckoX in use, otherwise from a path built with the app
 * context. The result is true only when at least one absolute path was stored, and any thrown
 * error is logged and yields false.
 */
package com.bytedance.sdk.ttlynx.core.config

import com.bytedance.common.utility.StringUtils
import com.bytedance.sdk.ttlynx.api.template.config.AbsLynxConfig
import com.bytedance.sdk.ttlynx.core.TTLynxDepend
import com.bytedance.sdk.ttlynx.core.util.getFilePath
import com.bytedance.sdk.ttlynx.core.util.getFileRelativePath
import org.json.JSONObject

open class LynxCommonConfig : AbsLynxConfig() {

    override fun parseLynxConfig(config: JSONObject?, channel: String): Boolean {
        try {
            if (config != null) {
                version = config.getLong("version")

                // 解析“android”池对应的params
                config.optJSONObject("android")?.apply {
                    // 解析template_list列表
                    val templateList = optJSONArray("template_list") ?: return false
                    if (templateList.length() > 0) {
                        for (i in 0 until templateList.length()) {
                            templateList.optJSONObject(i)?.apply {
                                val templateKey = optString("template_key")
                                val templateName = optString("template_name")
                                if (StringUtils.isEmpty(templateKey) || StringUtils.isEmpty(templateName)) {
                                    // This returns from the apply block only, so the loop goes on
                                    // with the next index.
                                    return@apply
                                }
                                // When gecko returns no path, or the context is null in the other
                                // branch, no absolute path is stored for this key, yet the
                                // relative path below is still recorded.
                                if (TTLynxDepend.geckoImpl?.useGeckoX() == true) {
                                    TTLynxDepend.geckoImpl?.getFilePathWithChannel(
                                        channel,
                                        templateName
                                    )?.let { templatePath ->
                                        templateMapper[templateKey] = templatePath
                                    }
                                } else {
                                    TTLynxDepend.context?.let {
                                        templateMapper[templateKey] =
                                            getFilePath(it, channel, templateName)
                                    }
                                }
                                templateRelativePathMapper[templateKey] =
                                    getFileRelativePath(channel, templateName)
                            }
                        }
                        // Success depends on templateMapper alone, so a list whose entries were
                        // all skipped or got no path returns false.
                        return templateMapper.isNotEmpty()
                    }
                }
            }
            // Reached when config is null, "android" is absent, or template_list is empty.
            return false
        } catch (e: Throwable) {
            TTLynxDepend.logger.w(TAG, "parse config error.", e)
        }
        return false
    }

    companion object {
        private const val TAG = "LynxCommonConfig"
    }
}
