package com.bytedance.sdk.ttlynx.api.popup

import android.net.Uri
import com.bytedance.common.utility.collection.WeakValueMap

object PopupNotification {
    /**
     * Values are held weakly, so a listener registered here may vanish once nothing else
     * references it.
     */
    private val weakNotifications = WeakValueMap<Uri, IPopupNotification>()
    private val notifications: MutableMap<Uri, IPopupNotification> = mutableMapOf()

    interface IPopupNotification {
        fun onDismiss()
    }

    @Synchronized
    fun registerNotification(uri: Uri, notification: IPopupNotification) {
        notifications[uri] = notification
    }

    @Synchronized
    fun registerWeakNotification(uri: Uri, notification: IPopupNotification) {
        weakNotifications.put(uri, notification)
    }

    @Synchronized
    fun unregisterNotification(uri: Uri) {
        notifications.remove(uri)
        weakNotifications.remove(uri)
    }

    /**
     * Strong entries win over weak ones for the same uri. The lookup is synchronized with register
     * and unregister; the listener is called outside the lock. Unknown uris do nothing.
     */
    fun notification(uri: Uri) {
        val listener = synchronized(this) {
            notifications[uri] ?: weakNotifications.get(uri) as IPopupNotification?
        }
        listener?.onDismiss()
    }
}
