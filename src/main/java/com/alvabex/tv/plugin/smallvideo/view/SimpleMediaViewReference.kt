/*
 * Gives the mSimpleMediaView property of one SmallVideoPlayScene a bound Kotlin reflection object.
 * It matches MediaViewReference, except that the owner and the accessors belong to
 * SmallVideoPlayScene.
 */
package com.alvabex.tv.plugin.smallvideo.view

import com.ss.android.videoshop.mediaview.SimpleMediaView
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class SimpleMediaViewReference(receiver: SmallVideoPlayScene) : MutablePropertyReference0(receiver) {

    override fun get(): Any? {
        // Reads delegate to the scene's static getter, with the bound receiver cast back to the
        // scene.
        return SmallVideoPlayScene.getSimpleMediaView(this.boundReceiver as SmallVideoPlayScene)
    }

    override fun set(value: Any?) {
        // Null is accepted; any value that is not a SimpleMediaView fails the cast before the
        // setter runs.
        SmallVideoPlayScene.setSimpleMediaView(this.boundReceiver as SmallVideoPlayScene, value as SimpleMediaView?)
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SmallVideoPlayScene::class.java)
    }

    override val name: String
        get() = "mSimpleMediaView"

    override fun getSignature(): String {
        return "getMSimpleMediaView()Lcom/ss/android/videoshop/mediaview/SimpleMediaView;"
    }
}
