/*
 * Gives the mWeakHandler property of one SmallVideoFragment a Kotlin reflection object bound to
 * that fragment. Its name, owner, signature and accessors are exactly those of
 * WeakHandlerReference.
 */
package com.alvabex.tv.plugin.smallvideo.view

import com.bytedance.common.utility.collection.WeakHandler
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class PreloadWeakHandlerReference(receiver: SmallVideoFragment) : MutablePropertyReference0(receiver) {

    override fun get(): Any? {
        // Reads delegate to the fragment's static getWeakHandler, with the bound receiver cast
        // back to the fragment.
        return SmallVideoFragment.getWeakHandler(this.boundReceiver as SmallVideoFragment)
    }

    override fun set(value: Any?) {
        // Any value other than null or a WeakHandler throws ClassCastException at the cast.
        SmallVideoFragment.setWeakHandler(this.boundReceiver as SmallVideoFragment, value as WeakHandler?)
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SmallVideoFragment::class.java)
    }

    override val name: String
        get() = "mWeakHandler"

    override fun getSignature(): String {
        return "getMWeakHandler()Lcom/bytedance/common/utility/collection/WeakHandler;"
    }
}
