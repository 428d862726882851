/*
 * Binder interface for the cast sink's cloud binding: one synchronous query that returns a string,
 * and two calls that take a callback binder through which results are reported. Proxy uses small
 * helpers: data() starts a request with the token, and call() sends it, always recycles the
 * request and hands the checked reply to the caller. Stub reads arguments in the order Proxy
 * writes them. It turns callback binders back into typed callbacks through the callback
 * interfaces' own asInterface, and it rebuilds a device only when a presence marker says one was
 * sent.
 */
package com.alvabex.tv.aidl.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Cloud binding of the cast sink: the QR code that binds a phone account, the bound devices, and
 * unbinding one of them.
 */
public interface ICloudBindProxy extends IInterface {

    String qrCodeBindInfo() throws RemoteException;

    void bindDeviceInfo(IBindDeviceInfoCallbackProxy callback) throws RemoteException;

    void unBind(CloudDeviceProxy device, IUnBindDeviceCallbackProxy callback) throws RemoteException;

    /**
     * Local stub for the binder server side.
     */
    public static abstract class Stub extends Binder implements ICloudBindProxy {
        private static final String DESCRIPTOR = "com.alvabex.tv.aidl.cast.ICloudBindProxy";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICloudBindProxy asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the local object within the same process; any other
            // binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof ICloudBindProxy) ? (ICloudBindProxy) iin : new Proxy(obj);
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
                case TRANSACTION_qrCodeBindInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.qrCodeBindInfo();
                    reply.writeNoException();
                    // The no-exception header comes before the string, because Proxy's call runs
                    // readException before qrCodeBindInfo reads the string.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_bindDeviceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null callback binder becomes a null callback, which the implementation
                    // receives as is.
                    this.bindDeviceInfo(IBindDeviceInfoCallbackProxy.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unBind: {
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int marks presence: 0 means the device was null; otherwise its
                    // fields follow and CREATOR rebuilds it. The callback binder is read only
                    // after that, in the same order Proxy writes them.
                    CloudDeviceProxy _device = data.readInt() != 0 ? CloudDeviceProxy.CREATOR.createFromParcel(data) : null;
                    this.unBind(_device, IUnBindDeviceCallbackProxy.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final int TRANSACTION_qrCodeBindInfo = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_bindDeviceInfo = (IBinder.FIRST_CALL_TRANSACTION + 1);
        /**
         * Offsets 0 to 2 from FIRST_CALL_TRANSACTION. Proxy sends these same constants, so the
         * numbering must match on both sides.
         */
        static final int TRANSACTION_unBind = (IBinder.FIRST_CALL_TRANSACTION + 2);

        private static class Proxy implements ICloudBindProxy {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel data() {
                Parcel data = Parcel.obtain();
                // The token goes first so that Stub's enforceInterface accepts the parcel.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Sends the call and returns the checked reply, which the caller recycles. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // The request is recycled whether the call succeeds or fails, so callers must
                    // not reuse it.
                    data.recycle();
                }
            }

            @Override
            public String qrCodeBindInfo() throws RemoteException {
                Parcel reply = call(Stub.TRANSACTION_qrCodeBindInfo, data());
                try {
                    // The string is read while the reply is still valid; the finally block
                    // recycles it afterwards.
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void bindDeviceInfo(IBindDeviceInfoCallbackProxy callback) throws RemoteException {
                Parcel data = data();
                // A callback travels as its binder, or as a null binder when it is absent.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(Stub.TRANSACTION_bindDeviceInfo, data).recycle();
            }

            @Override
            public void unBind(CloudDeviceProxy device, IUnBindDeviceCallbackProxy callback) throws RemoteException {
                Parcel data = data();
                // Writes the marker 1 and then the device's fields, or 0 alone, so Stub knows
                // whether a device follows.
                if (device != null) {
                    data.writeInt(1);
                    device.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // The callback goes after the device, matching Stub's read order.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                // The reply carries no result, so it is recycled right after call has checked it.
                call(Stub.TRANSACTION_unBind, data).recycle();
            }
        }
    }
}
