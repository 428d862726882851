/*
 * Turns a Bullet loading error into a template failure with code 30, using the throwable's message
 * or an empty string.
 */
package com.bytedance.sdk.ttlynx.core.template

class BulletResourceErrorHandler(private val callback: TemplateManager.InnerBulletResourceCallBack) :
    Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        callback.onGetTemplateFailed(
            30,
            throwable.message ?: ""
        )
    }
}
