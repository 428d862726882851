/*
 * Declares a binder interface with three read-only queries, plus its Stub and Proxy: two booleans,
 * isPPE and isBoe, and a String, env. Each Proxy method writes only the interface token and sends
 * its own transaction code. Stub.onTransact switches on that code, checks the token, calls the
 * matching implementation and writes a no-exception header followed by the result. Booleans cross
 * as ints and the string as a nullable String. Because calls are matched only by code, the
 * numbering at the three constants has to be the same in every process that talks through this
 * interface.
 */
package com.alvabex.tv.aidl.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Host bridge for the test-environment switches.
 */
public interface ITestEnv extends IInterface {

    boolean isPPE() throws RemoteException;

    boolean isBoe() throws RemoteException;

    String env() throws RemoteException;

    /**
     * Local stub for the binder server side.
     */
    public static abstract class Stub extends Binder implements ITestEnv {
        private static final String DESCRIPTOR = "com.alvabex.tv.aidl.cast.ITestEnv";

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it and
            // asInterface skips the Proxy in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ITestEnv asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned as is; a foreign binder gets a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof ITestEnv) ? (ITestEnv) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Descriptor query from the framework; answered with the same string every
                    // proxy call carries as its token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isPPE: {
                    // Each case checks the token first, so a caller bound to a different interface
                    // gets SecurityException and the query never runs.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isPPE();
                    reply.writeNoException();
                    // True goes out as 1 and false as 0; the proxy counts any nonzero int as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isBoe: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isBoe();
                    reply.writeNoException();
                    // Same int encoding as isPPE, read back the same way by the proxy.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_env: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.env();
                    reply.writeNoException();
                    // env may be null; writeString and readString carry null through unchanged.
                    reply.writeString(_result);
                    return true;
                }
                default:
                    // Codes outside the three defined here are left to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Codes follow declaration order. For example, FIRST_CALL_TRANSACTION + 1 reaches isBoe,
         * so a peer with a different order would get the wrong answer without any error.
         */
        static final int TRANSACTION_isPPE = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_isBoe = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_env = (IBinder.FIRST_CALL_TRANSACTION + 2);

        private static class Proxy implements ITestEnv {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isPPE() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0: the caller blocks until the server replies.
                    remote.transact(Stub.TRANSACTION_isPPE, _data, _reply, 0);
                    _reply.readException();
                    // Reads the result only after readException has consumed the header and found
                    // no reported exception.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isBoe() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isBoe, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int is read as true, matching the 1 or 0 the stub writes.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String env() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_env, _data, _reply, 0);
                    _reply.readException();
                    // The result is null if the server's env returned null.
                    _result = _reply.readString();
                } finally {
                    // Pooled Parcels are recycled on every path, including when transact throws
                    // RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
