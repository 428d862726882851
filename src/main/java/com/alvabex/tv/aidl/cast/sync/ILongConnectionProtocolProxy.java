/*
 * Declares a binder interface with seven calls for connecting to a long connection, sending
 * messages over it and asking about its state. Stub is the receiving side: its onTransact maps
 * each transaction code to one abstract method, reads the arguments in the order the Proxy wrote
 * them, and writes the reply. Proxy is the calling side: each method writes the interface token,
 * then the arguments, makes a blocking transact and reads the reply. Listener arguments travel as
 * binders and are turned back into typed objects through the listener's own Stub.asInterface. Both
 * sides must agree on the descriptor, the transaction codes and the argument order, or calls fail
 * or reach the wrong method.
 */
package com.alvabex.tv.aidl.cast.sync;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The plug-in's long connection, offered to the cast sink.
 */
public interface ILongConnectionProtocolProxy extends IInterface {

    /**
     * Through a Proxy, an exception that the receiving side writes into the reply is thrown again
     * here by readException.
     */
    void makesureConnected() throws RemoteException;

    /**
     * A null listener is sent as a null binder and reaches the implementation as null, so
     * implementations must accept a null listener.
     */
    void sendMessage(String message, ILongConnectionSendMsgListener listener) throws RemoteException;

    /**
     * msgId is written between message and listener, and onTransact reads it in that same
     * position.
     */
    void sendMessageNew(String message, String msgId, ILongConnectionSendMsgListener listener) throws RemoteException;

    void registerMsgReceiveListener(ILongConnectionMessageListener listener) throws RemoteException;

    /**
     * Travels as an int, 1 for true and 0 for false; the Proxy reads any non-zero value as true.
     */
    boolean isConnected() throws RemoteException;

    boolean isLongConnectEnabled() throws RemoteException;

    void onTestEnvChanged() throws RemoteException;

    /**
     * Local stub for the binder server side.
     */
    public static abstract class Stub extends Binder implements ILongConnectionProtocolProxy {
        /**
         * Used by attachInterface, by queryLocalInterface and by every interface-token check, so
         * both processes need the identical string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.alvabex.tv.aidl.cast.sync.ILongConnectionProtocolProxy";

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface on this binder
            // return the object itself in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILongConnectionProtocolProxy asInterface(IBinder obj) {
            if (obj == null) {
                // A missing binder gives a null interface rather than a Proxy around null.
                return null;
            }
            // In the same process the local object is returned as is; a foreign binder gets a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof ILongConnectionProtocolProxy) ? (ILongConnectionProtocolProxy) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case checks the token first, then calls the implementation, then writes the
            // no-exception header before any result, because the Proxy calls readException before
            // it reads the result.
            switch (code) {
                // Answers the system's descriptor query; no token check is done for it.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_makesureConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    this.makesureConnected();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_message = data.readString();
                    // readStrongBinder yields null when the caller passed no listener, and
                    // asInterface then returns null.
                    ILongConnectionSendMsgListener _arg_listener = ILongConnectionSendMsgListener.Stub.asInterface(data.readStrongBinder());
                    this.sendMessage(_arg_message, _arg_listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendMessageNew: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg_message = data.readString();
                    String _arg_msgId = data.readString();
                    ILongConnectionSendMsgListener _arg_listener = ILongConnectionSendMsgListener.Stub.asInterface(data.readStrongBinder());
                    this.sendMessageNew(_arg_message, _arg_msgId, _arg_listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerMsgReceiveListener: {
                    data.enforceInterface(DESCRIPTOR);
                    ILongConnectionMessageListener _arg_listener = ILongConnectionMessageListener.Stub.asInterface(data.readStrongBinder());
                    this.registerMsgReceiveListener(_arg_listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isConnected();
                    reply.writeNoException();
                    // The boolean goes back as 1 or 0 after the no-exception header.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isLongConnectEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isLongConnectEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onTestEnvChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onTestEnvChanged();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not listed here go to Binder, which handles its own system codes and
                    // returns false for anything else.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The codes run from FIRST_CALL_TRANSACTION upward in declaration order. A code's number
         * is the wire contract, so reordering or inserting entries changes which method a peer
         * using other numbers reaches.
         */
        static final int TRANSACTION_makesureConnected = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_sendMessageNew = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_registerMsgReceiveListener = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_isConnected = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_isLongConnectEnabled = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onTestEnvChanged = (IBinder.FIRST_CALL_TRANSACTION + 6);

        /**
         * Each method obtains a request and a reply parcel and recycles both in finally, so they
         * are returned even when transact or readException throws.
         */
        private static class Proxy implements ILongConnectionProtocolProxy {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void makesureConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous: it waits until the receiving side has
                    // written its reply.
                    remote.transact(Stub.TRANSACTION_makesureConnected, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendMessage(String message, ILongConnectionSendMsgListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    // The listener's binder is sent, not the object, so the receiving side calls
                    // back across processes.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendMessageNew(String message, String msgId, ILongConnectionSendMsgListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    _data.writeString(msgId);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_sendMessageNew, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerMsgReceiveListener(ILongConnectionMessageListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_registerMsgReceiveListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isConnected, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException, because the reply starts with the exception
                    // header; any non-zero int counts as true.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isLongConnectEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isLongConnectEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void onTestEnvChanged() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onTestEnvChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
