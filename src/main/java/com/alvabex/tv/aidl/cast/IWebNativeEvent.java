/*
 * Declares a binder interface through which a web page's event string reaches native code, plus
 * its Stub and Proxy. The Proxy writes the token and the event, then sends
 * TRANSACTION_sendNativeEvent. The Stub checks the token, reads the event, calls sendNativeEvent
 * and writes a no-exception header and the boolean result as an int. The Proxy reads them back in
 * that order. The call blocks until the result is back.
 */
package com.alvabex.tv.aidl.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Host bridge for web pages to send native events.
 */
public interface IWebNativeEvent extends IInterface {

    boolean sendNativeEvent(String event) throws RemoteException;

    /**
     * Local stub for the binder server side.
     */
    public static abstract class Stub extends Binder implements IWebNativeEvent {
        private static final String DESCRIPTOR = "com.alvabex.tv.aidl.cast.IWebNativeEvent";

        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface returns it unwrapped when
            // caller and server share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IWebNativeEvent asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned as is; a foreign binder gets a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IWebNativeEvent) ? (IWebNativeEvent) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Descriptor query, answered with the string every proxy call must carry as
                    // its token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendNativeEvent: {
                    // Throws SecurityException when the token is not DESCRIPTOR, so the event is
                    // neither read nor handled.
                    data.enforceInterface(DESCRIPTOR);
                    // The event follows the token in data; it is null if the proxy sent null.
                    String _arg_event = data.readString();
                    boolean _result = this.sendNativeEvent(_arg_event);
                    reply.writeNoException();
                    // The result follows the header as 1 for true and 0 for false.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The only call code; both Stub and Proxy reference this constant.
         */
        static final int TRANSACTION_sendNativeEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements IWebNativeEvent {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean sendNativeEvent(String event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token, which is the position the stub reads it from.
                    _data.writeString(event);
                    // Flags 0: the caller blocks until the server has handled the event.
                    remote.transact(Stub.TRANSACTION_sendNativeEvent, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int is read as true, matching the stub's 1 or 0.
                    _result = 0 != _reply.readInt();
                } finally {
                    // Pooled Parcels are returned in finally, whatever transact or readException
                    // does.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
