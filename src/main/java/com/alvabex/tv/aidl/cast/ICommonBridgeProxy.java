/*
 * Carries two host calls, toast and openSchema, across a binder connection. Host code extends
 * Stub, whose onTransact unpacks each incoming parcel and calls the matching method. A client gets
 * an ICommonBridgeProxy from Stub.asInterface, which returns the local object when it is in the
 * same process and otherwise wraps the remote IBinder in CommonBridgeBinderProxy. Both sides share
 * DESCRIPTOR and the TRANSACTION_ codes. Each call writes the token and then its arguments, and
 * reads an exception slot before any result, so both sides must keep that order.
 */
package com.alvabex.tv.aidl.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Common bridge functions exposed by the host application over binder.
 */
public interface ICommonBridgeProxy extends IInterface {

    /**
     * A small message shown on the device, like a toast.
     *
     * @param msg toast message
     */
    void toast(String msg) throws RemoteException;

    /**
     * Opens a schema uri.
     *
     * @param uri schema uri to open
     *
     * @return whether the schema was opened
     */
    boolean openSchema(String uri) throws RemoteException;

    /**
     * Local stub for the binder server side.
     */
    public static abstract class Stub extends Binder implements ICommonBridgeProxy {
        /**
         * Interface token that the proxy writes and the stub checks; a peer that uses any other
         * string has its calls rejected by enforceInterface.
         */
        private static final String DESCRIPTOR = "com.alvabex.tv.aidl.cast.ICommonBridgeProxy";

        /**
         * attachInterface registers this object under DESCRIPTOR, so that queryLocalInterface in
         * asInterface can find it inside the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A stub in the same process is returned as it is, with no
         * parceling, and any other binder is wrapped so that each call goes through transact.
         */
        public static ICommonBridgeProxy asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof ICommonBridgeProxy) ? (ICommonBridgeProxy) iin : new CommonBridgeBinderProxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * toast replies with only the exception slot; openSchema also writes its boolean as an
         * int, 1 or 0. Unknown codes go to Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {

                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_toast:
                    data.enforceInterface(DESCRIPTOR);
                    toast(data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_openSchema:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.openSchema(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        /**
         * Wire codes are offsets from FIRST_CALL_TRANSACTION. Renumbering them breaks peers built
         * with the old numbers, so a new call needs the next free offset.
         */
        static final int TRANSACTION_toast = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_openSchema = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Client-side proxy forwarding calls to the remote binder.
         */
        private static class CommonBridgeBinderProxy implements ICommonBridgeProxy {

            private IBinder remoteBinder;

            CommonBridgeBinderProxy(IBinder remote) {
                remoteBinder = remote;
            }

            @Override
            public IBinder asBinder() {
                return remoteBinder;
            }

            @Override
            public void toast(String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    // Flags of 0 make this a blocking two-way call that waits for the reply
                    // parcel.
                    remoteBinder.transact(TRANSACTION_toast, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // finally recycles both parcels even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public boolean openSchema(String uri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uri);
                    remoteBinder.transact(TRANSACTION_openSchema, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true, which matches the stub's 1/0 encoding.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
