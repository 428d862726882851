/*
 * Synchronous binder interface with a single call that passes an event name and its parameter
 * string to another process. Stub is the receiving side: it checks the token, decodes the two
 * strings and calls onEventV3. Proxy is the calling side: it packs the strings, blocks on transact
 * and rethrows any remote exception. Both sides must agree on DESCRIPTOR, the transaction code and
 * the order of the strings.
 */
package com.alvabex.tv.aidl.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Host bridge for sending analytics events.
 */
public interface IAppLog extends IInterface {

    void onEventV3(String event, String params) throws RemoteException;

    /**
     * Local stub for the binder server side.
     */
    public static abstract class Stub extends Binder implements IAppLog {
        /**
         * Interface token that Proxy writes first and Stub checks with enforceInterface. It is
         * also the answer to INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.alvabex.tv.aidl.cast.IAppLog";

        public Stub() {
            // attachInterface lets queryLocalInterface find this object, so same-process callers
            // skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAppLog asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned as is; a foreign binder gets a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IAppLog) ? (IAppLog) iin : new Proxy(obj);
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
                case TRANSACTION_onEventV3: {
                    // Rejects a parcel whose token does not match DESCRIPTOR before any argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy writes them: event first, then params.
                    String _arg_event = data.readString();
                    String _arg_params = data.readString();
                    this.onEventV3(_arg_event, _arg_params);
                    // Writes the no-exception header that Proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The only call code. Proxy and Stub both use this constant, so the two cannot drift
         * apart.
         */
        static final int TRANSACTION_onEventV3 = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements IAppLog {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onEventV3(String event, String params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(event);
                    _data.writeString(params);
                    // Flags 0 makes the call synchronous: the calling thread waits until the
                    // remote onEventV3 returns.
                    remote.transact(Stub.TRANSACTION_onEventV3, _data, _reply, 0);
                    // Rethrows on this side any exception that the remote side reported in the
                    // reply.
                    _reply.readException();
                } finally {
                    // Both parcels return to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
