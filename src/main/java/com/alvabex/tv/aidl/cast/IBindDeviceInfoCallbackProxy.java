/*
 * Binder callback that reports the result of a cloud-binding query: a success flag, the bound
 * devices and the maximum number of devices that can be bound. Proxy packs the flag as 1 or 0, the
 * list as a typed list of CloudDeviceProxy, and then the limit. Stub unpacks them in the same
 * order and calls onResult. The callback is handed to ICloudBindProxy.bindDeviceInfo as a binder,
 * so its onResult runs in the process that created the Stub.
 */
package com.alvabex.tv.aidl.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Result of querying the bound cloud cast devices.
 */
public interface IBindDeviceInfoCallbackProxy extends IInterface {

    void onResult(boolean success, List<CloudDeviceProxy> list, int maxBindNum) throws RemoteException;

    /**
     * Local stub for the binder server side.
     */
    public static abstract class Stub extends Binder implements IBindDeviceInfoCallbackProxy {
        private static final String DESCRIPTOR = "com.alvabex.tv.aidl.cast.IBindDeviceInfoCallbackProxy";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBindDeviceInfoCallbackProxy asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned as is; a foreign binder gets a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process callers get the local object; a binder from elsewhere is wrapped in a
            // Proxy.
            return (iin instanceof IBindDeviceInfoCallbackProxy) ? (IBindDeviceInfoCallbackProxy) iin : new Proxy(obj);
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
                case TRANSACTION_onResult: {
                    // The token check comes first, so a parcel meant for another interface is
                    // rejected before its list is parsed.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg_success = 0 != data.readInt();
                    // createTypedArrayList rebuilds each element with CloudDeviceProxy.CREATOR. A
                    // null list written by writeTypedList comes back as null, not as an empty
                    // list.
                    List<CloudDeviceProxy> _arg_list = data.createTypedArrayList(CloudDeviceProxy.CREATOR);
                    int _arg_maxBindNum = data.readInt();
                    this.onResult(_arg_success, _arg_list, _arg_maxBindNum);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The only call code, shared by Proxy and Stub.
         */
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements IBindDeviceInfoCallbackProxy {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(boolean success, List<CloudDeviceProxy> list, int maxBindNum) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(success ? 1 : 0);
                    // writeTypedList writes the element count and then each device through
                    // writeToParcel; a null list is written as the count -1.
                    _data.writeTypedList(list);
                    _data.writeInt(maxBindNum);
                    // This is a synchronous transact, so the reporting side waits until the remote
                    // onResult returns.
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
