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

    /**
     * Local stub for the binder server side.
     */
    public static abstract class Stub extends Binder implements IBDLinkSinkProxy {
        private static final String DESCRIPTOR = "com.alvabex.tv.aidl.cast.IBDLinkSinkProxy";

        public Stub() {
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
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final int TRANSACTION_outCommand = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_reconnectSourceForHisense = (IBinder.FIRST_CALL_TRANSACTION + 1);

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
                    remote.transact(Stub.TRANSACTION_outCommand, _data, _reply, 0);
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
                    remote.transact(Stub.TRANSACTION_reconnectSourceForHisense, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
