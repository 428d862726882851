package com.bytedance.sdk.ttlynx.api.template.config

/**
 * Marks a built-in template config with its channel; TemplateManager reads it at runtime.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class LynxConfig(
    val channelName: String,
    val lazyLoad: Boolean = true,
    val minTemplateVersion: Long = -1,
    val description: String = ""
)
