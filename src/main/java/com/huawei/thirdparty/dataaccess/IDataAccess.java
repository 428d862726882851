/*
 * Defines a Binder interface with a single call, getSTBData, which takes a key and a default value
 * and returns a string. Stub is the server side: it decodes transaction 1 and runs getSTBData on
 * the implementing subclass. Proxy is the client side: it packs both strings into a parcel, sends
 * transaction 1 to the remote binder and reads the string result back. asInterface chooses between
 * the local object and a new Proxy.
 */
package com.huawei.thirdparty.dataaccess;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDataAccess extends IInterface {
    String getSTBData(String str, String str2) throws RemoteException;

    abstract class Stub extends Binder implements IDataAccess {
        private static final String DESCRIPTOR = "com.huawei.thirdparty.dataaccess.IDataAccess";
        static final int TRANSACTION_getSTBData = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local implementation when the binder lives in this process, and otherwise
         * wraps it in a Proxy; a null binder gives null.
         */
        public static IDataAccess asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IDataAccess)) {
                return new Proxy(obj);
            }
            return (IDataAccess) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Rejects callers whose interface token is not DESCRIPTOR, which Proxy writes
                    // first; the two strings are then read in the order Proxy wrote them.
                    data.enforceInterface("com.huawei.thirdparty.dataaccess.IDataAccess");
                    String _result = getSTBData(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                // Answers a descriptor query by writing the interface name, without reading any
                // request data.
                case 1598968902:
                    reply.writeString("com.huawei.thirdparty.dataaccess.IDataAccess");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDataAccess {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public String getSTBData(String key, String defaultValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(defaultValue);
                    // Transaction code 1 must match TRANSACTION_getSTBData, which Stub.onTransact
                    // dispatches on.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the remote side reported before the result string is
                    // read.
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
