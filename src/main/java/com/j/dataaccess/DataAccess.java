/*
 * Binder interface for running SQL across processes: execute takes a table, a statement and bind
 * arguments as strings and returns an int, and queryString returns a string. DataAccessStub is the
 * receiving side, dispatching incoming transactions by code to the implementation's methods.
 * DataAccessProxy is the calling side, packing arguments into a Parcel and sending them through
 * the remote IBinder. Both sides must write and read the interface token and arguments in the same
 * order for a call to decode.
 */
package com.j.dataaccess;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DataAccess extends IInterface{

    public int execute(String table, String sql, String bindArgs) throws RemoteException;
    public String queryString(String table, String sql) throws RemoteException;

    public abstract class DataAccessStub extends Binder implements DataAccess {
        public static DataAccess asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder living in this process answers queryLocalInterface with its own object,
            // which is returned directly; otherwise calls go through a proxy that marshals them.
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof DataAccess))) {
                return ((DataAccess) iin);
            }
            return new DataAccessProxy(obj);
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int i1) throws RemoteException {
            switch (i) {
                // The framework's interface query, answered with the descriptor so a caller can
                // check which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    parcel1.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_queryString: {
                    // enforceInterface rejects a parcel whose leading token is not this
                    // descriptor, matching the writeInterfaceToken call in the proxy.
                    parcel.enforceInterface(DESCRIPTOR);
                    String a = queryString(parcel.readString(), parcel.readString());
                    parcel1.writeNoException();
                    parcel1.writeString(a);
                    return true;
                }
                case TRANSACTION_execute: {
                    parcel.enforceInterface(DESCRIPTOR);
                    int a = execute(parcel.readString(), parcel.readString(), parcel.readString());
                    // writeNoException comes before the result so that the proxy's readException
                    // finds the success marker first.
                    parcel1.writeNoException();
                    parcel1.writeInt(a);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(i, parcel, parcel1, i1);
        }

        private static class DataAccessProxy implements DataAccess {
            private android.os.IBinder remote;

            DataAccessProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String queryString(java.lang.String table, String sql) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(table);
                    data.writeString(sql);
                    remote.transact(DataAccessStub.TRANSACTION_queryString, data, _reply, 0);
                    // readException rethrows an exception reported by the remote side, so a failed
                    // call never reaches the result read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both parcels come from a pool via obtain and are returned in finally even
                    // when transact or readException throws.
                    _reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public int execute(java.lang.String str1, String str2, String str3) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(str1);
                    data.writeString(str2);
                    data.writeString(str3);
                    remote.transact(DataAccessStub.TRANSACTION_execute, data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }

        private static final String DESCRIPTOR = "com.thirdparty.dataaccess.IDataAccess";
        /**
         * Codes start at FIRST_CALL_TRANSACTION, so queryString is the first call code and execute
         * the second.
         */
        static final int TRANSACTION_queryString = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_execute = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
