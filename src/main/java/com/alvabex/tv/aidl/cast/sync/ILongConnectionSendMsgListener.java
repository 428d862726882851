/*
 * Declares a one-method callback through which the side that sends a long-connection message
 * reports whether the send succeeded. The side that passes the listener implements Stub, and the
 * sending side calls it through Proxy, which parcels the flag and the message and waits for the
 * reply. The descriptor and the single transaction code must match on both sides.
 */
package com.alvabex.tv.aidl.cast.sync;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result of sending a long-connection message.
 */
public interface ILongConnectionSendMsgListener extends IInterface {

    /**
     * errMsg may be null; writeString and readString carry null through unchanged.
     */
    void onResult(boolean isSuccess, String errMsg) throws RemoteException;

    /**
     * Local stub for the binder server side.
     */
    public static abstract class Stub extends Binder implements ILongConnectionSendMsgListener {
        /**
         * The token written by Proxy and checked by enforceInterface; a mismatch makes the call
         * fail.
         */
        private static final String DESCRIPTOR = "com.alvabex.tv.aidl.cast.sync.ILongConnectionSendMsgListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILongConnectionSendMsgListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned as is; a foreign binder gets a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof ILongConnectionSendMsgListener) ? (ILongConnectionSendMsgListener) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only onResult and the system descriptor query are handled here; every other code
            // goes to Binder.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // Decoded as any non-zero int meaning success, matching the 1 or 0 that Proxy
                    // writes.
                    boolean _arg_isSuccess = 0 != data.readInt();
                    String _arg_errMsg = data.readString();
                    this.onResult(_arg_isSuccess, _arg_errMsg);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The only method, so it takes the first user transaction code.
         */
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements ILongConnectionSendMsgListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(boolean isSuccess, String errMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written before errMsg because onTransact reads the flag first.
                    _data.writeInt(isSuccess ? 1 : 0);
                    _data.writeString(errMsg);
                    remote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
