/*
 * Serves the long-connection protocol as an AIDL Binder stub and bridges it to the in-process
 * ILongConnectionService and CastSyncSDKManager. Connection attempts come both from callers and
 * from device-register updates. They proceed only once the server device id and install id are
 * both non-empty. registerMsgReceiveListener stores the remote listener and creates the sync
 * client that both send methods use; MessageForwarder relays incoming bytes to that listener as
 * UTF-8 strings. Many cross-process calls are wrapped so that thrown errors are logged rather than
 * propagated.
 */
package com.alvabex.tv.plugin.connection.aidl.impl

import android.text.TextUtils

import com.bytedance.common.utility.Logger
import com.bytedance.sync.interfaze.ISyncClient
import com.alvabex.android.tv.connection.CastSyncSDKManager
import com.alvabex.android.tv.connection.CastWsChannelSDKManager
import com.alvabex.android.tv.connection.abs.ILongConnectionService
import com.alvabex.android.tv.connection.listener.ILongConnectionCommonMessageListener
import com.alvabex.hostcommon.proxy.utils.HostApplicationUtils
import com.alvabex.tv.aidl.cast.sync.ILongConnectionMessageListener
import com.alvabex.tv.aidl.cast.sync.ILongConnectionProtocolProxy
import com.alvabex.tv.aidl.cast.sync.ILongConnectionSendMsgListener
import com.alvabex.tv.plugin.application.locator.PluginServiceLocator
import com.alvabex.tv.plugin.service.state.check.Checkable
import com.ss.android.common.applog.TeaAgent
import com.ss.android.deviceregister.DeviceRegisterManager

class AidlConnectionImpl : ILongConnectionProtocolProxy.Stub(), Checkable {

    private val tag = "LongConnectionProtocolImpl"

    /**
     * Null until registerMsgReceiveListener runs, so earlier sends report failure with a null
     * error message.
     */
    private var syncClient: ISyncClient? = null
    private var messageListener: ILongConnectionMessageListener? = null

    private var messageForwarder = MessageForwarder()

    // Retries the connection whenever the device registration state changes
    private val deviceConfigListener = object: DeviceRegisterManager.OnDeviceConfigUpdateListener {

        override fun onRemoteConfigUpdate(success: Boolean, changed: Boolean) {
            makesureConnected()
        }

        override fun onDidLoadLocally(success: Boolean) {
            makesureConnected()
        }

        override fun onDeviceRegistrationInfoChanged(deviceId: String?, installId: String?) {
            makesureConnected()
        }
    }

    /**
     * Registering here means each instance listens from construction, and every device-register
     * callback triggers makesureConnected.
     */
    init {
        DeviceRegisterManager.addOnDeviceConfigUpdateListener(deviceConfigListener)
    }

    /**
     * Catches any Throwable from block and logs only a fixed message, so remote or lookup errors
     * never reach the caller. Side effects made before the throw remain.
     */
    fun runSafely(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            Logger.e(tag, "跨进程调用异常。")
        }
    }

    override fun makesureConnected() {
        runSafely {
            // Does nothing until the device is registered, and also does nothing when no
            // ILongConnectionService is found.
            if (isDeviceReady()) {
                val service = PluginServiceLocator.obtainService(ILongConnectionService::class.java)
                service?.makeSureConnected()
            }
        }
    }

    /**
     * Both ids must be non-empty; for example, a device id with an empty install id returns false.
     */
    fun isDeviceReady(): Boolean {
        val deviceId = TeaAgent.getServerDeviceId()
        val installId = TeaAgent.getInstallId()
        return !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(installId)
    }

    override fun sendMessage(message: String?, listener: ILongConnectionSendMsgListener?) {
        if (message == null) {
            listener?.onResult(false, "消息为空")
            return
        }
        // Kotlin's toByteArray encodes as UTF-8, matching the decoding in MessageForwarder.
        val result = syncClient?.sendMsg(HostApplicationUtils.getApplication(), message.toByteArray())
        listener?.onResult(result?.isSuccess ?: false, result?.errMsg)
    }

    override fun sendMessageNew(message: String?, msgId: String?, listener: ILongConnectionSendMsgListener?) {
        if (message == null) {
            listener?.onResult(false, "消息为空")
            return
        }
        if (msgId != null) {
            try {
                // The message is wrapped in a one-element ReportItem list so it is sent together
                // with its msgId.
                val reportItems = arrayListOf<ISyncClient.ReportItem>()
                val item = ISyncClient.ReportItem().also {
                    it.msgId =  msgId
                    it.data = message.toByteArray()
                }
                reportItems.add(item)
                val result = syncClient?.sendMsg(HostApplicationUtils.getApplication(), reportItems)
                // Wrapping the callback keeps a throwing listener from reaching the catch below,
                // which would otherwise send the message a second time.
                runSafely { listener?.onResult(result?.isSuccess ?: false, result?.errMsg) }
            } catch (throwable: Throwable) {
                // fall back to sending the raw message without a msg id
                val result = syncClient?.sendMsg(HostApplicationUtils.getApplication(), message.toByteArray())
                listener?.onResult(result?.isSuccess ?: false, result?.errMsg)
            }
        }
    }

    /**
     * Each call replaces the stored listener, starts a new data-update listener and overwrites
     * syncClient, so sends use the client from the latest call.
     */
    override fun registerMsgReceiveListener(listener: ILongConnectionMessageListener?) {
        messageListener = listener
        syncClient = CastSyncSDKManager.startDataUpdateListener(messageForwarder)
    }

    override fun isConnected(): Boolean {
        // Stays false when the service is missing or the lookup throws, because runSafely leaves
        // result untouched.
        var result = false
        runSafely {
            result = PluginServiceLocator.obtainService(ILongConnectionService::class.java)?.isConnected() ?: false
        }
        return result
    }

    override fun isLongConnectEnabled(): Boolean {
        var result = false
        runSafely {
            // Maps to isSupportLongConnection on the located service, with the same false default
            // on absence or error.
            result = PluginServiceLocator.obtainService(ILongConnectionService::class.java)?.isSupportLongConnection() ?: false
        }
        return result
    }

    override fun onTestEnvChanged() {
       // Only marks a pending reconnect on the channel manager; no reconnect happens here.
       CastWsChannelSDKManager.setPendingDependHostReconnect(true)
    }

    override fun check(): Boolean {
        return true
    }

    /**
     * Being inner, it reads messageListener on every callback, so a listener registered later is
     * used from then on.
     */
    inner class MessageForwarder : ILongConnectionCommonMessageListener {
        override fun onMessageIntercept(data: ByteArray): Boolean {
            var result = false
            try {
                // Returns false when no listener is set or the remote call throws; the bytes are
                // decoded as UTF-8 first.
                result = messageListener?.onMessageIntercept(String(data, Charsets.UTF_8)) ?: false
            } catch (e: Throwable) {
                Logger.e(tag, "跨进程调用异常。")
            }
            return result
        }

        override fun onReceiveMessage(data: ByteArray) {
            runSafely {
                messageListener?.onReceiveMessage(String(data, Charsets.UTF_8))
            }
        }

        override fun onConnected() {
            runSafely {
                messageListener?.onConnected()
            }
        }

        override fun onDisconnect() {
            runSafely {
                messageListener?.onDisconnect()
            }
        }
    }
}
