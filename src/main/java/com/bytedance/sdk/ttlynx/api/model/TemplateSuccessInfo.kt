/*
 * Immutable record of template bytes with their path, version, source, sub-way and fallback
 * reason; the option, executor and task config default to null. The generated equals compares the
 * template ByteArray by reference.
 */
package com.bytedance.sdk.ttlynx.api.model

import com.bytedance.ies.bullet.service.base.SafeExecutor
import com.bytedance.ies.bullet.service.base.resourceloader.config.ResourceTaskConfig
import com.bytedance.sdk.ttlynx.api.template.BaseTemplateOption

data class TemplateSuccessInfo constructor(val template : ByteArray, val path : String, val version : Long,  val source : String, val subWay : String, val fallbackReason : String, val templateOption: BaseTemplateOption? = null,
                                           val model: SafeExecutor? = null,
                                           val config: ResourceTaskConfig? = null
)
