/*
 * Declares a binder interface with one call, castSettings, which returns a String, plus its Stub
 * and Proxy. The Proxy writes the interface token and sends TRANSACTION_castSettings. The server's
 * Stub.onTransact checks the token, calls the implementation and writes a no-exception header
 * followed by the string. The Proxy reads both back in that same order. A null result crosses the
 * process boundary as null, so callers on either side must allow for it.
 */
package com.alvabex.tv.aidl.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Host bridge for cast settings.
 */
public interface ISettings extends IInterface {

    String castSettings() throws RemoteException;

    /**
     * Local stub for the binder server side.
     */
    public static abstract class Stub extends Binder implements ISettings {
        private static final String DESCRIPTOR = "com.alvabex.tv.aidl.cast.ISettings";

        public Stub() {
            // Registers this object under DESCRIPTOR, so a same-process asInterface returns it
            // directly instead of wrapping it in a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISettings asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned as is; a foreign binder gets a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof ISettings) ? (ISettings) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Replies to the framework's descriptor query with the token the proxy is
                    // expected to send.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_castSettings: {
                    // Rejects the call with SecurityException when the token in data is not
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.castSettings();
                    // The header must come before the string, because the proxy's readException
                    // consumes it before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * This is the only call code; the proxy sends the same constant, so the two sides cannot
         * drift apart within this class.
         */
        static final int TRANSACTION_castSettings = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements ISettings {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String castSettings() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous, so _reply is filled by the time transact
                    // returns.
                    remote.transact(Stub.TRANSACTION_castSettings, _data, _reply, 0);
                    _reply.readException();
                    // readString yields null when the server returned null.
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
