/*
 * Keeps a registry that links keys to the target objects bound to them, and copies annotated field
 * values from changed models into those targets. A key is a mapping space string joined with the
 * value of the primary-key field. Each target maps to a DataChangeDispatcher. Registration,
 * removal and notification are all queued on one single-thread executor, so the shared HashMaps
 * are changed only from that thread. After copying, notification moves to the main thread through
 * NotifyEntryTask. Per-class reflection data is built lazily and cached by class.
 */
package com.alvabex.vmmapping

import android.os.Handler
import android.os.Looper
import com.alvabex.vmmapping.annotation.Mappable
import com.alvabex.vmmapping.annotation.MappableKey
import com.alvabex.vmmapping.annotation.PrimaryKey
import java.lang.reflect.Field
import java.util.WeakHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ModelMappingCenter {
    /**
     * Registry size in hundreds at the last sweep; cleanupEmptyBindings only sweeps when this
     * bucket changes.
     */
    private var lastCleanSize = 0
    /**
     * Inner maps are WeakHashMaps, so a target that is garbage collected drops out of its key
     * without any explicit removal.
     */
    internal val listenersByKey = HashMap<Any, WeakHashMap<Any, DataChangeDispatcher>>()
    /**
     * Filled lazily by createMappingInfo; read and written only inside executor tasks.
     */
    private val modelCache = HashMap<Class<*>, CacheClassInfo>()
    /**
     * A single worker serializes every task, which is why the plain HashMaps need no locking.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor(MappingThreadFactory)
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * push model data change
     */
    @JvmStatic
    fun notifyBindings(receiveObj: Any) {
        // The call returns at once; the copying and notification happen later on the worker
        // thread.
        executor.submit(Runnable {
            try {
                // Sources whose class lacks @Mappable are ignored silently rather than reported.
                if (!receiveObj.javaClass.isAnnotationPresent(Mappable::class.java)) {
                    return@Runnable
                }
                val mappable =
                    receiveObj.javaClass.getAnnotation(Mappable::class.java)!!
                mappable.mappingSpaces.forEach { space ->
                    var cachedField: Field? = null
                    if (modelCache.containsKey(receiveObj.javaClass)) {
                        cachedField =
                            modelCache[receiveObj.javaClass]!!.cachedField
                    }
                    // Falls back to scanning public fields when the source class has no cached
                    // info; if several fields carry @PrimaryKey, the last one scanned wins.
                    if (cachedField == null) {
                        receiveObj.javaClass.fields.forEach { field ->
                            if (field.isAnnotationPresent(PrimaryKey::class.java)) {
                                field.isAccessible = true
                                cachedField = field
                            }
                        }
                    }
                    // The key is a string concatenation: space "user" with primary key 42 gives
                    // "user42", and a missing primary-key field gives "usernull".
                    val listeners = getListeners(space + (cachedField?.get(receiveObj)))
                    // Fields are copied into the target on the worker thread, then the dispatch is
                    // posted to the main thread, so observers see values that are already updated.
                    listeners?.forEach { entry ->
                        val mappingInfo = getMappingInfo(entry.key)
                        copyMappedFields(receiveObj, mappingInfo, entry.key)
                        mainHandler.post(NotifyEntryTask(entry))
                    }
                }
            } catch (ex: Exception) {
                // Any failure, including a type mismatch raised by copyMappedFields, is only
                // logged and abandons the remaining spaces.
                DebugLogger.logMessage("ModelMappingCenter:" + ex.message)
            }
        })
    }

    private fun copyMappedFields(
        source: Any,
        cacheInfo: CacheClassInfo,
        target: Any
    ) {
        source.javaClass.fields.forEach { field ->
            if (field.isAnnotationPresent(MappableKey::class.java)) {
                field.isAccessible = true
                val mappableKey = field.getAnnotation(MappableKey::class.java)!!
                if (cacheInfo.fieldMap.containsKey(mappableKey.value)) {
                    val deField = cacheInfo.fieldMap[mappableKey.value]
                    try {
                        deField!!.set(target, field.get(source))
                    } catch (ex: Exception) {
                        // A failed assignment is rethrown with both field types and both classes
                        // named, which notifyBindings then logs.
                        throw IllegalStateException(
                            "type of ${field.name} ${field.type} in ${source.javaClass} " +
                                "does not match the key ${deField?.getAnnotation(MappableKey::class.java)?.value} " +
                                "${deField?.type} in ${target.javaClass}"
                        )
                    }
                }
            }
        }
    }

    private fun registerListener(target: Any, dispatcher: DataChangeDispatcher) {
        // Registration is asynchronous; callers cannot assume the binding exists when this
        // returns.
        executor.submit(RegisterTask(target, dispatcher))
    }

    private fun <T> unregisterListener(target: Any, listener: ChangeObserver<T>) {
        executor.submit(UnregisterTask(target, listener))
    }

    private fun createMappingInfo(
        clazz: Class<*>,
        mappingSpaces: Array<String>
    ): CacheClassInfo {
        val cacheInfo = CacheClassInfo(clazz, mappingSpaces)
        // If two fields share a MappableKey value, the later one overwrites the earlier in
        // fieldMap.
        clazz.fields.forEach { field ->
            val fieldMap = HashMap<String, Field>()
            if (field.isAnnotationPresent(MappableKey::class.java)) {
                field.isAccessible = true
                val key = field.getAnnotation(MappableKey::class.java)!!
                fieldMap[key.value] = field
                cacheInfo.fieldMap.putAll(fieldMap)
            }
            if (field.isAnnotationPresent(PrimaryKey::class.java)) {
                field.isAccessible = true
                cacheInfo.cachedField = field
            }
        }
        modelCache[clazz] = cacheInfo
        return cacheInfo
    }

    internal fun getMappingInfo(data: Any): CacheClassInfo {
        return if (modelCache.containsKey(data.javaClass)) {
            modelCache[data.javaClass]!!
        } else {
            val mappable = data.javaClass.getAnnotation(Mappable::class.java)!!
            createMappingInfo(data.javaClass, mappable.mappingSpaces)
        }
    }

    private fun getListeners(key: Any): WeakHashMap<Any, DataChangeDispatcher>? {
        // Drops a key whose map is missing or has lost all targets, so callers get null instead of
        // an empty map.
        if (listenersByKey[key].isNullOrEmpty()) {
            listenersByKey.remove(key)
        }
        return listenersByKey[key]
    }

    /**
     * Sweeps only when size/100 changes. Starting from 0, no sweep happens below 100 keys; going
     * from 199 to 200 keys triggers one, and so does dropping back to 199.
     */
    internal fun cleanupEmptyBindings() {
        val cleanSize = listenersByKey.size / 100
        if (cleanSize == lastCleanSize) {
            return
        }
        lastCleanSize = cleanSize
        val iterator = listenersByKey.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // size() expunges entries whose keys were garbage collected
            item.value.size
            val dispatchers = item.value
            if (dispatchers.isNullOrEmpty()) {
                iterator.remove()
            }
        }
    }

    /**
     * wrap the origin data with a data center
     * and bind the data with the data center so
     * the data could be changed followed the
     * data center's model
     */
    @JvmStatic
    fun registerTarget(target: Any) {
        // register the target data
        registerListener(target, DataChangeDispatcher())
    }

    @JvmStatic
    fun <T> observe(target: T, onDataChangeListener: ChangeObserver<T>) {
        // Each call makes a new dispatcher; RegisterTask moves any observers from a dispatcher
        // already bound to the same target into this one.
        val dispatcher = DataChangeDispatcher()
        dispatcher.addListener(onDataChangeListener)
        registerListener(target as Any, dispatcher)
    }

    @JvmStatic
    fun <T> removeObserver(target: T, onDataChangeListener: ChangeObserver<T>) {
        // Also asynchronous; only the dispatcher currently bound to target under each of its keys
        // is affected.
        unregisterListener(target as Any, onDataChangeListener)
    }
}
