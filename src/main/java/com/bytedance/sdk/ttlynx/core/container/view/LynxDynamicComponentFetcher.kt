/*
 * Lets Lynx load a dynamic component by url: the url is wrapped in a ResourceLoaderOption carrying
 * a task config with priority 3, and TemplateManager is asked for the template. Its success or
 * failure is reported to the handler as either the template or an exception, never both. When the
 * handler is null, every result, including the empty-url error, is dropped silently.
 */
package com.bytedance.sdk.ttlynx.core.container.view

import com.bytedance.ies.bullet.service.base.resourceloader.config.EventCallback
import com.bytedance.ies.bullet.service.base.resourceloader.config.LoaderType
import com.bytedance.ies.bullet.service.base.resourceloader.config.TaskConfig
import com.bytedance.sdk.ttlynx.api.model.TemplateFailInfo
import com.bytedance.sdk.ttlynx.api.model.TemplateSuccessInfo
import com.bytedance.sdk.ttlynx.api.model.resource.ResourceLoaderOption
import com.bytedance.sdk.ttlynx.api.template.ITemplateCallback
import com.bytedance.sdk.ttlynx.core.template.TemplateManager
import com.lynx.tasm.component.DynamicComponentFetcher

class LynxDynamicComponentFetcher : DynamicComponentFetcher {
    override fun loadDynamicComponent(url: String?, handler: DynamicComponentFetcher.LoadedHandler?) {
        // As in the resource provider, an empty url still reports back to the handler with an
        // error.
        if (url.isNullOrEmpty()) {
            handler?.onComponentLoaded(null, RuntimeException("url isNullOrEmpty"))
            return
        }

        val taskConfig = TaskConfig().apply {
            setPriority(3) // 设置优先级
        }

        val eventCallback = EventCallback(false)

        val option = ResourceLoaderOption(url).apply {
            // The option has to carry this task config, since the option is all that getTemplate
            // receives.
            this.taskConfig = taskConfig
        }


        eventCallback.onTextEvent(mutableListOf(LoaderType.GECKO, LoaderType.CDN))

         TemplateManager.getTemplate(option, object : ITemplateCallback {
            override fun onGetTemplateSuccess(successInfo: TemplateSuccessInfo) {
                handler?.onComponentLoaded(successInfo.template, null)
            }

            override fun onGetTemplateFailed(failInfo: TemplateFailInfo) {
                // Code and fallback reason are joined with no separator, so an error code of 3
                // yields a message starting "errorCode:3fallbackReason:".
                handler?.onComponentLoaded(null, RuntimeException("errorCode:${failInfo.errorCode}fallbackReason:${failInfo.fallbackReason}"))
            }
        })


    }
}
