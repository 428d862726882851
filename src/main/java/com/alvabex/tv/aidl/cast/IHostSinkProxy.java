/*
 * Exposes host services to a client across binder. Nine calls each return another binder
 * interface, three return strings, and one sends a client-side callback object into the host. Host
 * code extends Stub and implements the methods; onTransact reads the code, checks the interface
 * token, calls the method, then writes an exception slot followed by the result. Clients obtain an
 * IHostSinkProxy from Stub.asInterface, which returns the host object itself in the same process
 * or a HostSinkBinderProxy that packs each call into a parcel. Both sides depend on the shared
 * DESCRIPTOR, the TRANSACTION_ numbering and the same order of writes and reads.
 */
package com.alvabex.tv.aidl.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alvabex.tv.aidl.cast.sync.ILongConnectionProtocolProxy;

/**
 * Host application cast sink, giving access to local functions over binder.
 */
public interface IHostSinkProxy extends IInterface {

    /**
     * A bridge for the application to send logs.
     *
     * @return IAppLog
     * @throws RemoteException
     */
    IAppLog appLog() throws RemoteException;

    /**
     * A bridge to the plugin helper.
     *
     * @return IPluginHelper proxy for pluginHelper
     * @throws RemoteException
     */
    IPluginHelper pluginHelper() throws RemoteException;

    /**
     * Player controller interface.
     *
     * @return IPlayerControllerProxy
     * @throws RemoteException
     */
    IPlayerControllerProxy playerController() throws RemoteException;

    /**
     * Get settings from the application.
     *
     * @return ISettings
     * @throws RemoteException
     */
    ISettings settings() throws RemoteException;

    /**
     * Register a BDLink sink proxy implemented on the application side.
     *
     * @param bdLinkSinkProxy proxy implemented by the application side
     * @throws RemoteException
     */
    void registerBDLinkSinkProxy(IBDLinkSinkProxy bdLinkSinkProxy) throws RemoteException;

    /**
     * Get the user's device name setting.
     *
     * @return the device name
     */
    String deviceName() throws RemoteException;


    /**
     * A bridge for common functions such as toast and opening schemas.
     *
     * @return ICommonBridgeProxy
     * @throws RemoteException
     */
    ICommonBridgeProxy commonBridge() throws RemoteException;

    /**
     * Get the cookie.
     *
     * @return the cookie
     */
    String cookie(String domain) throws RemoteException;

    /**
     * Test environment settings.
     *
     * @return ITestEnv
     * @throws RemoteException
     */
    ITestEnv testEnv() throws RemoteException;

    /**
     * Get the LongConnectionProtocolProxy for creating long connection sessions/services.
     */
    ILongConnectionProtocolProxy longConnectionProxy() throws RemoteException;

    /**
     * Get the native event bridge.
     */
    IWebNativeEvent nativeEvent() throws RemoteException;

    /**
     * Get the player config.
     */
    IPlayerConfig playerConfig() throws RemoteException;

    /**
     * Get the device id.
     */
    String deviceId() throws RemoteException;


    /**
     * Local stub for the binder server side.
     */
    public static abstract class Stub extends Binder implements IHostSinkProxy {

        /**
         * The proxy writes this token first in every request, and the stub checks it with
         * enforceInterface before reading arguments. It differs from the ICommonBridgeProxy token,
         * so a binder of one type driven by the other type's proxy fails that check instead of
         * running an unrelated method.
         */
        private static final String DESCRIPTOR = "com.alvabex.tv.aidl.cast.IHostSinkProxy";

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. queryLocalInterface finds the Stub only when it lives in this
         * process, and then the host object is used directly with no parceling; otherwise every
         * call is marshalled by HostSinkBinderProxy.
         */
        public static IHostSinkProxy asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                return (iInterface != null && iInterface instanceof IHostSinkProxy) ? (IHostSinkProxy) iInterface
                        : new HostSinkBinderProxy(iBinder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Every branch except INTERFACE_TRANSACTION first calls enforceInterface, which also moves
         * the read position past the token so that later reads see the arguments. The host method
         * runs before writeNoException, so anything it throws propagates out of onTransact before
         * any reply data is written.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the system's descriptor query, which carries no token to check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_appLog:
                    data.enforceInterface(DESCRIPTOR);
                    IAppLog _result_appLog = this.appLog();
                    reply.writeNoException();
                    // A null result is sent as a null binder, and the proxy side hands that to
                    // IAppLog.Stub.asInterface.
                    reply.writeStrongBinder((_result_appLog != null) ? _result_appLog.asBinder() : null);
                    break;
                case TRANSACTION_pluginHelper:
                    data.enforceInterface(DESCRIPTOR);
                    IPluginHelper _result_pluginHelper = this.pluginHelper();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result_pluginHelper != null) ? _result_pluginHelper.asBinder() : null);
                    break;
                case TRANSACTION_playerController:
                    data.enforceInterface(DESCRIPTOR);
                    IPlayerControllerProxy _result_playerController = this.playerController();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result_playerController != null) ? _result_playerController.asBinder() : null);
                    break;
                case TRANSACTION_settings:
                    data.enforceInterface(DESCRIPTOR);
                    ISettings _result_settings = this.settings();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result_settings != null) ? _result_settings.asBinder() : null);
                    break;
                // The only call that sends a binder into the host instead of receiving one back.
                case TRANSACTION_registerBDLinkSinkProxy:
                    data.enforceInterface(DESCRIPTOR);
                    // The received binder becomes an IBDLinkSinkProxy through its own
                    // Stub.asInterface before the host method sees it; a null written by the proxy
                    // arrives here as a null binder.
                    this.registerBDLinkSinkProxy(IBDLinkSinkProxy.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_deviceName:
                    data.enforceInterface(DESCRIPTOR);
                    String _result_deviceName = this.deviceName();
                    reply.writeNoException();
                    reply.writeString(_result_deviceName);
                    break;
                case TRANSACTION_commonBridge:
                    data.enforceInterface(DESCRIPTOR);
                    ICommonBridgeProxy _result_commonBridge = this.commonBridge();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result_commonBridge != null) ? _result_commonBridge.asBinder() : null);
                    break;
                case TRANSACTION_cookie:
                    data.enforceInterface(DESCRIPTOR);
                    // The domain is read after the token, at the same position where cookie() in
                    // the proxy writes it. The host method is called only after that read.
                    String _result_cookie = this.cookie(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result_cookie);
                    break;
                case TRANSACTION_testEnv:
                    data.enforceInterface(DESCRIPTOR);
                    ITestEnv _result_testEnv = this.testEnv();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result_testEnv != null) ? _result_testEnv.asBinder() : null);
                    break;
                case TRANSACTION_longConnectionProxy:
                    data.enforceInterface(DESCRIPTOR);
                    ILongConnectionProtocolProxy _result_longConnectionProxy = this.longConnectionProxy();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result_longConnectionProxy != null) ? _result_longConnectionProxy.asBinder() : null);
                    break;
                case TRANSACTION_nativeEvent:
                    data.enforceInterface(DESCRIPTOR);
                    IWebNativeEvent _result_nativeEvent = this.nativeEvent();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result_nativeEvent != null) ? _result_nativeEvent.asBinder() : null);
                    break;
                case TRANSACTION_playerConfig:
                    data.enforceInterface(DESCRIPTOR);
                    IPlayerConfig _result_playerConfig = this.playerConfig();
                    reply.writeNoException();
                    reply.writeStrongBinder((_result_playerConfig != null) ? _result_playerConfig.asBinder() : null);
                    break;
                case TRANSACTION_deviceId:
                    data.enforceInterface(DESCRIPTOR);
                    String _result_deviceId = this.deviceId();
                    reply.writeNoException();
                    reply.writeString(_result_deviceId);
                    break;
                default:
                    // Codes not listed here, including system codes, go to Binder.onTransact,
                    // which returns false for any code it does not handle.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        /**
         * Each code is FIRST_CALL_TRANSACTION plus an offset from 0 to 12, and both processes must
         * agree on them. Inserting a method in the middle shifts every later code and breaks peers
         * built with the old numbering, so a new call belongs at offset 13.
         */
        static final int TRANSACTION_appLog = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_pluginHelper = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_playerController = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_settings = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_registerBDLinkSinkProxy = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_deviceName = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_commonBridge = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_cookie = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_testEnv = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_longConnectionProxy = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_nativeEvent = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_playerConfig = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_deviceId = (IBinder.FIRST_CALL_TRANSACTION + 12);

        /**
         * Client-side proxy forwarding calls to the remote binder.
         */
        private static class HostSinkBinderProxy implements IHostSinkProxy {

            /**
             * Binder of the host process. If that process dies, transact throws a RemoteException,
             * which each method passes on after recycling its parcels.
             */
            private IBinder remoteBinder;

            HostSinkBinderProxy(IBinder remote) {
                remoteBinder = remote;
            }

            /**
             * Returns the remote binder, not this wrapper, so passing this proxy into another
             * binder call sends the host's own object along.
             */
            @Override
            public IBinder asBinder() {
                return remoteBinder;
            }

            @Override
            public IAppLog appLog() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IAppLog _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make a two-way call: this thread blocks until the host's
                    // onTransact has filled _reply.
                    remoteBinder.transact(TRANSACTION_appLog, _data, _reply, 0);
                    // Reads the exception slot that the stub writes first; if it holds an
                    // exception, the exception is thrown here and the result is never read.
                    _reply.readException();
                    // The binder is read after the exception slot, in the same order the stub
                    // wrote them, and is passed to IAppLog.Stub.asInterface.
                    _result = IAppLog.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    // finally recycles both parcels whether the call returns or throws; the result
                    // has already been read out, so recycling does not affect it.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IPluginHelper pluginHelper() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IPluginHelper _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remoteBinder.transact(TRANSACTION_pluginHelper, _data, _reply, 0);
                    _reply.readException();
                    _result = IPluginHelper.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IPlayerControllerProxy playerController() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IPlayerControllerProxy _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remoteBinder.transact(TRANSACTION_playerController, _data, _reply, 0);
                    _reply.readException();
                    _result = IPlayerControllerProxy.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ISettings settings() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ISettings _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remoteBinder.transact(TRANSACTION_settings, _data, _reply, 0);
                    _reply.readException();
                    _result = ISettings.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerBDLinkSinkProxy(IBDLinkSinkProxy bdLinkSinkProxy)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder instead of failing here, so the
                    // host receives whatever IBDLinkSinkProxy.Stub.asInterface makes of it.
                    _data.writeStrongBinder((bdLinkSinkProxy != null) ? (bdLinkSinkProxy
                            .asBinder()) : null);
                    remoteBinder.transact(TRANSACTION_registerBDLinkSinkProxy, _data, _reply, 0);
                    // Only the exception slot comes back; this call has no result to read.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String deviceName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remoteBinder.transact(TRANSACTION_deviceName, _data, _reply, 0);
                    _reply.readException();
                    // readString returns null when the stub wrote a null string, which happens
                    // when the host's deviceName() returns null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ICommonBridgeProxy commonBridge() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ICommonBridgeProxy _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remoteBinder.transact(TRANSACTION_commonBridge, _data, _reply, 0);
                    _reply.readException();
                    // ICommonBridgeProxy.Stub.asInterface returns null for a null binder, so a
                    // host returning null from commonBridge() also yields null here. A non-null
                    // bridge comes back as the host's own object in one process, or as a
                    // CommonBridgeBinderProxy across processes.
                    _result = ICommonBridgeProxy.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String cookie(String domain) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Domain is the only argument sent by any call in this proxy; it follows the
                    // token, and null is carried as a null string.
                    _data.writeString(domain);
                    remoteBinder.transact(TRANSACTION_cookie, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ITestEnv testEnv() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ITestEnv _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remoteBinder.transact(TRANSACTION_testEnv, _data, _reply, 0);
                    _reply.readException();
                    _result = ITestEnv.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ILongConnectionProtocolProxy longConnectionProxy() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ILongConnectionProtocolProxy _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remoteBinder.transact(TRANSACTION_longConnectionProxy, _data, _reply, 0);
                    _reply.readException();
                    // The reply binder is typed through the Stub of the sync subpackage's
                    // interface, in the same way as the other interface results.
                    _result = ILongConnectionProtocolProxy.Stub.asInterface(_reply
                            .readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IWebNativeEvent nativeEvent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IWebNativeEvent _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remoteBinder.transact(TRANSACTION_nativeEvent, _data, _reply, 0);
                    _reply.readException();
                    _result = IWebNativeEvent.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IPlayerConfig playerConfig() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IPlayerConfig _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remoteBinder.transact(TRANSACTION_playerConfig, _data, _reply, 0);
                    _reply.readException();
                    _result = IPlayerConfig.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String deviceId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remoteBinder.transact(TRANSACTION_deviceId, _data, _reply, 0);
                    _reply.readException();
                    // Same shape as deviceName: no arguments, one string back, and null passes
                    // through as null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
