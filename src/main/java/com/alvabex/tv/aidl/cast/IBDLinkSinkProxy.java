/*
 * Binder interface the application implements as a cast-link sink. It carries commands, playback
 * and decoding status reports, and two sub-interfaces (the web event receiver and cloud binding)
 * across processes. Stub.onTransact maps each transaction code to a method and reads arguments in
 * the exact order Proxy writes them. Proxy builds a parcel per call, blocks on transact and reads
 * the checked reply. Booleans travel as the ints 1 and 0, and interface results travel as binders
 * that the receiver turns back into typed objects through their own asInterface.
 */
package com.alvabex.tv.aidl.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Cast-link sink implemented on the application side.
 */
public interface IBDLinkSinkProxy extends IInterface {

    void outCommand(String command) throws RemoteException;

    void reconnectSourceForHisense(String ip, int port) throws RemoteException;

    IWebNativeEvent webEventReceiver() throws RemoteException;

    void changeDeviceName(String name) throws RemoteException;

    String castEnv() throws RemoteException;

    void sendOnVideoSwitched(String videoId, String resolution, boolean isAuto, int renderStartCount) throws RemoteException;

    void sendCastPlayResult(boolean success, int errorCode) throws RemoteException;

    void sendSwitchSoftDecodeResult(int result) throws RemoteException;

    void sendChangeResolution() throws RemoteException;

    void danmakuSettingChangeResult(boolean shown) throws RemoteException;

    ICloudBindProxy cloud() throws RemoteException;

    /**
     * Local stub for the binder server side.
     */
    public static abstract class Stub extends Binder implements IBDLinkSinkProxy {
        /**
         * Token written at the start of every request and checked before any argument is read;
         * INTERFACE_TRANSACTION also returns it.
         */
        private static final String DESCRIPTOR = "com.alvabex.tv.aidl.cast.IBDLinkSinkProxy";

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface returns it directly
            // inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBDLinkSinkProxy asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned as is; a foreign binder gets a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IBDLinkSinkProxy) ? (IBDLinkSinkProxy) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_outCommand: {
                    // Every case checks the token first, so a parcel meant for another interface
                    // fails before its data is misread.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_command = data.readString();
                    this.outCommand(_arg_command);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reconnectSourceForHisense: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_ip = data.readString();
                    int _arg_port = data.readInt();
                    this.reconnectSourceForHisense(_arg_ip, _arg_port);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_webEventReceiver: {
                    data.enforceInterface(DESCRIPTOR);
                    // The result interface is sent as its binder. A null result writes a null
                    // binder, which Proxy's asInterface turns back into null.
                    IWebNativeEvent _result = this.webEventReceiver();
                    reply.writeNoException();
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                case TRANSACTION_changeDeviceName: {
                    data.enforceInterface(DESCRIPTOR);
                    // Argument reads placed inside the call run at the same point in the parcel as
                    // separate reads would, because the interface token has already been consumed.
                    this.changeDeviceName(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_castEnv: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.castEnv();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_sendOnVideoSwitched: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the fields are read in Proxy's
                    // order: two strings, then an int that is true when nonzero, then the count.
                    this.sendOnVideoSwitched(data.readString(), data.readString(), data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCastPlayResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // Success flag first, then the error code; for example, the ints 0 and 5
                    // arrive as (false, 5).
                    this.sendCastPlayResult(data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendSwitchSoftDecodeResult: {
                    data.enforceInterface(DESCRIPTOR);
                    this.sendSwitchSoftDecodeResult(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendChangeResolution: {
                    data.enforceInterface(DESCRIPTOR);
                    this.sendChangeResolution();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_danmakuSettingChangeResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int means shown, matching Proxy's 1 or 0 encoding.
                    this.danmakuSettingChangeResult(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cloud: {
                    data.enforceInterface(DESCRIPTOR);
                    ICloudBindProxy _result = this.cloud();
                    reply.writeNoException();
                    // Handled like webEventReceiver: the cloud-binding object crosses as a binder,
                    // or as null when none is returned.
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The codes are FIRST_CALL_TRANSACTION plus offsets 0 to 10. Both processes must use the
         * same offsets, because a renumbered constant sends a call to a different method.
         */
        static final int TRANSACTION_outCommand = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_reconnectSourceForHisense = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_webEventReceiver = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_changeDeviceName = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_castEnv = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_sendOnVideoSwitched = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_sendCastPlayResult = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_sendSwitchSoftDecodeResult = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_sendChangeResolution = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_danmakuSettingChangeResult = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_cloud = (IBinder.FIRST_CALL_TRANSACTION + 10);

        private static class Proxy implements IBDLinkSinkProxy {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void outCommand(String command) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(command);
                    // Flags 0 makes the call synchronous, so the caller blocks until the remote
                    // outCommand returns.
                    remote.transact(Stub.TRANSACTION_outCommand, _data, _reply, 0);
                    // Rethrows any exception the remote side reported instead of returning as if
                    // the call succeeded.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reconnectSourceForHisense(String ip, int port) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ip);
                    _data.writeInt(port);
                    // The ip string goes before the port int, matching the order in which Stub
                    // reads them.
                    remote.transact(Stub.TRANSACTION_reconnectSourceForHisense, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /** Starts a call: a parcel holding the interface token, for the arguments. */
            private Parcel data() {
                // The token must come before any argument, because Stub reads it first with
                // enforceInterface.
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Sends the call and returns the checked reply, which the caller recycles. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // On success, ownership of the reply passes to the caller, which must read it and
                // then recycle it.
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // The request parcel is always recycled here, so callers must not touch it
                    // after call returns or throws.
                    data.recycle();
                }
            }

            @Override
            public IWebNativeEvent webEventReceiver() throws RemoteException {
                Parcel reply = call(Stub.TRANSACTION_webEventReceiver, data());
                try {
                    // A null binder yields null. A binder from this same process yields the local
                    // object; any other binder is wrapped in a Proxy.
                    return IWebNativeEvent.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void changeDeviceName(String name) throws RemoteException {
                Parcel data = data();
                data.writeString(name);
                // Void methods have no result to read, so the reply is recycled as soon as call
                // has checked it.
                call(Stub.TRANSACTION_changeDeviceName, data).recycle();
            }

            @Override
            public String castEnv() throws RemoteException {
                Parcel reply = call(Stub.TRANSACTION_castEnv, data());
                try {
                    // The string is read before the finally block recycles the reply, which is why
                    // the reply is held in a local variable.
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void sendOnVideoSwitched(String videoId, String resolution, boolean isAuto, int renderStartCount) throws RemoteException {
                Parcel data = data();
                data.writeString(videoId);
                data.writeString(resolution);
                // The boolean becomes 1 or 0, matching Stub's nonzero test.
                data.writeInt(isAuto ? 1 : 0);
                data.writeInt(renderStartCount);
                call(Stub.TRANSACTION_sendOnVideoSwitched, data).recycle();
            }

            @Override
            public void sendCastPlayResult(boolean success, int errorCode) throws RemoteException {
                Parcel data = data();
                data.writeInt(success ? 1 : 0);
                // The error code follows the flag, in the order Stub reads them.
                data.writeInt(errorCode);
                call(Stub.TRANSACTION_sendCastPlayResult, data).recycle();
            }

            @Override
            public void sendSwitchSoftDecodeResult(int result) throws RemoteException {
                Parcel data = data();
                data.writeInt(result);
                call(Stub.TRANSACTION_sendSwitchSoftDecodeResult, data).recycle();
            }

            @Override
            public void sendChangeResolution() throws RemoteException {
                // This call has no arguments, so only the interface token is sent.
                call(Stub.TRANSACTION_sendChangeResolution, data()).recycle();
            }

            @Override
            public void danmakuSettingChangeResult(boolean shown) throws RemoteException {
                Parcel data = data();
                data.writeInt(shown ? 1 : 0);
                call(Stub.TRANSACTION_danmakuSettingChangeResult, data).recycle();
            }

            @Override
            public ICloudBindProxy cloud() throws RemoteException {
                Parcel reply = call(Stub.TRANSACTION_cloud, data());
                try {
                    // The cloud-binding binder is wrapped through ICloudBindProxy.Stub, so its
                    // methods work the same whether the object is local or remote.
                    return ICloudBindProxy.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
