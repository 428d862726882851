/*
 * Binds a @Mappable target and its dispatcher under each of the target's space keys, working on
 * the mapping executor. It creates the inner weak map for a new key. When a dispatcher is already
 * bound to the same target, its observers move into the new one so that earlier observe calls keep
 * working.
 */
package com.alvabex.vmmapping

import com.alvabex.vmmapping.annotation.Mappable
import java.util.WeakHashMap

internal class RegisterTask(private val target: Any, private val dispatcher: DataChangeDispatcher) :
    Runnable {
    override fun run() {
        try {
            if (!target.javaClass.isAnnotationPresent(Mappable::class.java)) {
                throw IllegalArgumentException("the " + target.javaClass.toString() + " has XGViewModel must have a Mappable Annotation")
            }
            val cacheInfo = ModelMappingCenter.getMappingInfo(target)
            cacheInfo.mappingSpaces.forEach { space ->
                val key = space + cacheInfo.cachedField?.get(target)
                // Sweeping first removes keys whose targets are all gone before this key is
                // checked.
                ModelMappingCenter.cleanupEmptyBindings()
                if (ModelMappingCenter.listenersByKey.containsKey(key)) {
                    // put returns the dispatcher that was previously bound to this same target, or
                    // null for a target that is new under this key.
                    val copyDpx = ModelMappingCenter.listenersByKey[key]?.put(target, dispatcher)
                    copyDpx?.listeners?.forEach { listener ->
                        dispatcher.listeners.add(listener)
                    }
                    // The old dispatcher is emptied so observers are not held and notified through
                    // two dispatchers.
                    copyDpx?.listeners?.clear()
                } else {
                    val fields = WeakHashMap<Any, DataChangeDispatcher>()
                    fields[target] = dispatcher
                    ModelMappingCenter.listenersByKey[key] = fields
                }
            }
        } catch (ex: Exception) {
            // A missing @Mappable annotation ends up here and is only logged, so registration
            // fails without any error reaching the caller.
            DebugLogger.logMessage("ModelMappingCenter:" + ex.message)
        }
    }
}
