/*
 * Binder interface for the store service plus the marshalling that carries its calls across
 * processes. Stub.asInterface turns an IBinder into an IVideoStoreService, returning the
 * in-process object directly or wrapping a remote binder in Proxy. Each Proxy method writes the
 * interface token and its arguments into a Parcel, sends them with a numbered transaction, and
 * reads any exception and result back from the reply. When transact reports the call unhandled and
 * a default implementation is registered, the call goes to that instead. Transaction numbers and
 * argument order form the wire protocol and must match what the receiving side reads.
 */
package app.videostore.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.himovie.tv.sdk.videostore.api.bean.PlayEvent;

import java.util.List;

public interface IVideoStoreService extends IInterface {
    void addFavorite(String packageName, String videoId, String videoName) throws RemoteException;

    void addPlayEvent(String packageName, PlayEvent event) throws RemoteException;

    void deleteFavorite(String packageName, List<String> videoIds) throws RemoteException;

    void deletePlayHistory(String packageName, List<String> videoIds) throws RemoteException;

    void fromBackToForeground() throws RemoteException;

    String getLogPath() throws RemoteException;

    void onActivityResume() throws RemoteException;

    /**
     * Abstract because it supplies only asInterface and the default lookup; the service methods
     * must come from the receiving implementation.
     */
    public abstract class Stub extends Binder implements IVideoStoreService {
        public static IVideoStoreService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface yields an object only when this binder is in the same process
            // and was attached with exactly this descriptor.
            IInterface iin = obj.queryLocalInterface("com.huawei.himovie.tv.sdk.videostore.api.bean.IVideoStore");
            // Anything else, including a local object of another type, is wrapped so its calls go
            // through transact.
            if (iin == null || !(iin instanceof IVideoStoreService)) {
                return new Proxy(obj);
            }
            return (IVideoStoreService) iin;
        }

        public static IVideoStoreService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements IVideoStoreService {
            /**
             * Fallback used by every Proxy method when transact returns false; static, so it is
             * shared by all proxies.
             */
            public static IVideoStoreService sDefaultImpl;
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // app.videostore.service.IVideoStoreService
            public void fromBackToForeground() throws RemoteException {
                // Parcels come from a pool and must be recycled; the finally block returns both
                // even if transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The receiver checks this token first, so it must precede any arguments.
                    _data.writeInterfaceToken("com.huawei.himovie.tv.sdk.videostore.api.bean.IVideoStore");
                    // Transaction code 5; flag 0 makes this a blocking two-way call. readException
                    // rethrows an exception the service wrote into the reply, and runs whenever
                    // transact succeeded or no fallback exists.
                    if (this.remote.transact(5, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().fromBackToForeground();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // app.videostore.service.IVideoStoreService
            public void addPlayEvent(String packageName, PlayEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.himovie.tv.sdk.videostore.api.bean.IVideoStore");
                    _data.writeString(packageName);
                    // A presence marker comes before the event so the receiver knows whether to
                    // read one: 1 followed by the event's own fields, or 0 alone for null.
                    if (event != null) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 1; the packed order is package name, marker, then event.
                    if (this.remote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().addPlayEvent(packageName, event);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Exposes the wrapped remote binder, as IInterface requires.
                return this.remote;
            }

            @Override // app.videostore.service.IVideoStoreService
            public void deleteFavorite(String packageName, List<String> videoIds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.himovie.tv.sdk.videostore.api.bean.IVideoStore");
                    _data.writeString(packageName);
                    // writeStringList records the list length, or a null marker, before the
                    // strings.
                    _data.writeStringList(videoIds);
                    if (this.remote.transact(4, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().deleteFavorite(packageName, videoIds);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // app.videostore.service.IVideoStoreService
            public String getLogPath() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.himovie.tv.sdk.videostore.api.bean.IVideoStore");
                    // The condition is the inverse of the other methods: fall back only when the
                    // call was unhandled and a default exists, otherwise read the reply.
                    if (!this.remote.transact(7, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getLogPath();
                    }
                    _reply.readException();
                    // The result string sits after the exception header, so it must be read
                    // second.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // app.videostore.service.IVideoStoreService
            public void deletePlayHistory(String packageName, List<String> videoIds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.himovie.tv.sdk.videostore.api.bean.IVideoStore");
                    _data.writeString(packageName);
                    _data.writeStringList(videoIds);
                    // Code 2; same argument layout as deleteFavorite, which uses code 4, so only
                    // the code tells the two apart.
                    if (this.remote.transact(2, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().deletePlayHistory(packageName, videoIds);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // app.videostore.service.IVideoStoreService
            public void addFavorite(String packageName, String videoId, String videoName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.himovie.tv.sdk.videostore.api.bean.IVideoStore");
                    _data.writeString(packageName);
                    _data.writeString(videoId);
                    _data.writeString(videoName);
                    // Code 3; the three strings are read back by position, so swapping videoId and
                    // videoName here would mix them up silently.
                    if (this.remote.transact(3, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().addFavorite(packageName, videoId, videoName);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // app.videostore.service.IVideoStoreService
            public void onActivityResume() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.himovie.tv.sdk.videostore.api.bean.IVideoStore");
                    // Code 6 carries only the token.
                    if (this.remote.transact(6, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().onActivityResume();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
