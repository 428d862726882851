/*
 * Declares a binder listener for a long-lived connection, plus its Stub and Proxy. It has four
 * calls: onMessageIntercept takes a message and returns a boolean, onReceiveMessage takes a
 * message and returns nothing, and onConnected and onDisconnect carry no data. Each Proxy method
 * writes the interface token and any message string, then makes a synchronous transact under its
 * own code. Stub.onTransact switches on that code, checks the token, reads the argument in the
 * same order and replies with a no-exception header, followed by the int result for
 * onMessageIntercept only. The codes come from declaration order, so both ends must use the same
 * order.
 */
package com.alvabex.tv.aidl.cast.sync;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receives long-connection messages and state.
 */
public interface ILongConnectionMessageListener extends IInterface {

    boolean onMessageIntercept(String message) throws RemoteException;

    void onReceiveMessage(String message) throws RemoteException;

    void onConnected() throws RemoteException;

    void onDisconnect() throws RemoteException;

    /**
     * Local stub for the binder server side.
     */
    public static abstract class Stub extends Binder implements ILongConnectionMessageListener {
        private static final String DESCRIPTOR = "com.alvabex.tv.aidl.cast.sync.ILongConnectionMessageListener";

        public Stub() {
            // Registers this object under DESCRIPTOR so asInterface hands it back directly within
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILongConnectionMessageListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned as is; a foreign binder gets a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof ILongConnectionMessageListener) ? (ILongConnectionMessageListener) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Framework descriptor query, answered with the token every proxy call
                    // carries.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onMessageIntercept: {
                    // Each case checks the token first; a mismatch throws SecurityException before
                    // the message is read or the listener runs.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_message = data.readString();
                    boolean _result = this.onMessageIntercept(_arg_message);
                    reply.writeNoException();
                    // The boolean goes back as 1 or 0 after the header, the only case here whose
                    // reply carries a value.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onReceiveMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    // message is null if the proxy sent null.
                    String _arg_message = data.readString();
                    this.onReceiveMessage(_arg_message);
                    // The reply holds only the header, since onReceiveMessage returns nothing.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    // No argument is read; the token alone makes up the request.
                    this.onConnected();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDisconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same token-only request as onConnected; only the code tells the two apart.
                    this.onDisconnect();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not declared here are left to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Numbered by position, for example onConnected is FIRST_CALL_TRANSACTION + 2; a peer with
         * a different order would trigger the wrong callback without any error.
         */
        static final int TRANSACTION_onMessageIntercept = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onReceiveMessage = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onConnected = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onDisconnect = (IBinder.FIRST_CALL_TRANSACTION + 3);

        private static class Proxy implements ILongConnectionMessageListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean onMessageIntercept(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    // Flags 0: the caller blocks until the listener's onMessageIntercept has
                    // returned its answer.
                    remote.transact(Stub.TRANSACTION_onMessageIntercept, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int is read as true, matching the stub's 1 or 0.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void onReceiveMessage(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    // Also synchronous, so the sender waits for onReceiveMessage to finish even
                    // though no value comes back.
                    remote.transact(Stub.TRANSACTION_onReceiveMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Token-only request under the onConnected code; the caller waits for the
                    // listener to return.
                    remote.transact(Stub.TRANSACTION_onConnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDisconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Token-only request under the onDisconnect code; readException then surfaces
                    // any exception the server reported.
                    remote.transact(Stub.TRANSACTION_onDisconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both pooled Parcels are recycled on every path, including when transact
                    // throws RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
