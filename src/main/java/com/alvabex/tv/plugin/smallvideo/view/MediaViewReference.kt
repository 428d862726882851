/*
 * Gives the mSimpleMediaView property of one SmallVideoFragment a Kotlin reflection object bound
 * to that fragment. Callers can then read, write and inspect the property through
 * KMutableProperty0.
 */
package com.alvabex.tv.plugin.smallvideo.view

import com.ss.android.videoshop.mediaview.SimpleMediaView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class MediaViewReference(receiver: SmallVideoFragment) : MutablePropertyReference0(receiver) {

    override fun get(): Any? {
        // Reads go through the fragment's static getter rather than the field itself.
        return SmallVideoFragment.getMediaView(this.boundReceiver as SmallVideoFragment)
    }

    override fun set(value: Any?) {
        // A value that is neither null nor a SimpleMediaView fails the cast with
        // ClassCastException before the setter runs.
        SmallVideoFragment.setMediaView(this.boundReceiver as SmallVideoFragment, value as SimpleMediaView?)
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SmallVideoFragment::class.java)
    }

    override val name: String
        get() = "mSimpleMediaView"

    override fun getSignature(): String {
        return "getMSimpleMediaView()Lcom/ss/android/videoshop/mediaview/SimpleMediaView;"
    }
}
