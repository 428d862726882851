/*
 * Exposes one SchemaConfig, fixed at construction, as a BaseService implementing
 * SchemaConfigProvider; getConfig returns that same instance on every call.
 */
package com.bytedance.ies.bullet.service.schema

import com.bytedance.ies.bullet.service.base.SchemaConfig
import com.bytedance.ies.bullet.service.base.SchemaConfigProvider
import com.bytedance.ies.bullet.service.base.impl.BaseService

open class ConfigHolder(private val config: SchemaConfig) : BaseService(), SchemaConfigProvider {

    override fun getConfig(): SchemaConfig = config

    companion object
}
