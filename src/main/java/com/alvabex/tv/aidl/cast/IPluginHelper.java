/*
 * Declares a binder interface with one call, reloadLeBoPlugin, plus its Stub and Proxy. A client
 * wraps an IBinder with Stub.asInterface, and the Proxy sends the call as a Parcel holding only
 * the interface token, under TRANSACTION_reloadLeBoPlugin. The server's Stub.onTransact checks
 * that token, runs the implementation and replies with just a no-exception header. Both sides must
 * agree on DESCRIPTOR and on the code number, because these alone route a proxy call to the right
 * stub case.
 */
package com.alvabex.tv.aidl.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Host bridge for plug-in maintenance.
 */
public interface IPluginHelper extends IInterface {

    void reloadLeBoPlugin() throws RemoteException;

    /**
     * Local stub for the binder server side.
     */
    public static abstract class Stub extends Binder implements IPluginHelper {
        private static final String DESCRIPTOR = "com.alvabex.tv.aidl.cast.IPluginHelper";

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // object itself and asInterface needs no proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPluginHelper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned as is; a foreign binder gets a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IPluginHelper) ? (IPluginHelper) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query with the same string the proxy
                    // writes as its token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_reloadLeBoPlugin: {
                    // Throws SecurityException before the implementation runs when the caller's
                    // token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.reloadLeBoPlugin();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes this interface does not define are left to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * A peer that sends this call under another number falls to the default branch instead of
         * reaching reloadLeBoPlugin.
         */
        static final int TRANSACTION_reloadLeBoPlugin = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements IPluginHelper {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void reloadLeBoPlugin() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous: the thread blocks until the server has
                    // run reloadLeBoPlugin and replied.
                    remote.transact(Stub.TRANSACTION_reloadLeBoPlugin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
