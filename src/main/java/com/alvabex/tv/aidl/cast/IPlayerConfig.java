/*
 * Lets one process read nine on/off player settings that another process holds, over a binder. A
 * caller passes an IBinder to Stub.asInterface and gets back either the local implementation or a
 * Proxy. Each Proxy getter writes the interface token, sends a numbered transaction and reads back
 * one int, which it turns into a boolean. On the serving side, Stub.onTransact checks the token,
 * calls the matching getter that a subclass supplies, and writes an exception header followed by 1
 * or 0. The two sides stay matched only through the DESCRIPTOR string and the transaction numbers.
 */
package com.alvabex.tv.aidl.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Host bridge for the player settings.
 */
public interface IPlayerConfig extends IInterface {

    /**
     * Each getter takes no argument and travels as one transaction whose reply holds a single int.
     * Through a Proxy the caller blocks until the serving process answers, and a binder failure
     * surfaces as RemoteException.
     */
    boolean isMuted() throws RemoteException;

    boolean isSoftDecode() throws RemoteException;

    boolean isSubtitleEnabled() throws RemoteException;

    boolean isDanmakuEnabled() throws RemoteException;

    boolean isAutoNext() throws RemoteException;

    boolean isLoopPlay() throws RemoteException;

    boolean isFullScreen() throws RemoteException;

    boolean isPreload() throws RemoteException;

    boolean isHardwareDecode() throws RemoteException;

    /**
     * Local stub for the binder server side.
     */
    public static abstract class Stub extends Binder implements IPlayerConfig {
        /**
         * The Proxy writes this string as the interface token on every call, and enforceInterface
         * checks it on every transaction. It is also the key that queryLocalInterface looks up, so
         * changing it on only one side makes each call fail the token check.
         */
        private static final String DESCRIPTOR = "com.alvabex.tv.aidl.cast.IPlayerConfig";

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it in the same process and skip parceling altogether.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, so callers must check the result before calling through
         * it.
         */
        public static IPlayerConfig asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned as is; a foreign binder gets a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IPlayerConfig) ? (IPlayerConfig) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // This code is answered with the descriptor and without a token check, so a
                    // peer can ask which interface the binder serves.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isMuted: {
                    // The token must be checked before anything else is read, because the Proxy
                    // writes it first. A mismatch makes enforceInterface throw instead of calling
                    // the getter.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isMuted();
                    // The exception header is written before the result because the Proxy calls
                    // readException before readInt. Reversing the order would make the Proxy
                    // misread the reply.
                    reply.writeNoException();
                    // The boolean crosses as an int. The Proxy treats any nonzero value as true,
                    // so 1 here reads back as true and 0 as false.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSoftDecode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isSoftDecode();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isSubtitleEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isSubtitleEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isDanmakuEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isDanmakuEnabled();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAutoNext: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isAutoNext();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isLoopPlay: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isLoopPlay();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isFullScreen: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isFullScreen();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPreload: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isPreload();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isHardwareDecode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isHardwareDecode();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * These numbers are the wire identity of each method, at offsets 0 to 8 from
         * FIRST_CALL_TRANSACTION; for example, isPreload is FIRST_CALL_TRANSACTION + 7.
         * Renumbering one constant breaks calls between processes built with different numbers.
         */
        static final int TRANSACTION_isMuted = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_isSoftDecode = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isSubtitleEnabled = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_isDanmakuEnabled = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_isAutoNext = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_isLoopPlay = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_isFullScreen = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_isPreload = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_isHardwareDecode = (IBinder.FIRST_CALL_TRANSACTION + 8);

        /**
         * Client-side implementation that holds the remote binder and turns each getter into a
         * transact call with flags 0, which waits for the reply before returning.
         */
        private static class Proxy implements IPlayerConfig {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Hands back the remote binder rather than this wrapper, so passing a Proxy's
                // binder onward gives the receiver the real remote object.
                return remote;
            }

            @Override
            public boolean isMuted() throws RemoteException {
                // Both parcels come from the Parcel pool and are recycled in the finally block, so
                // they go back to the pool even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isMuted, _data, _reply, 0);
                    // Rethrows any exception that the serving side recorded. It has to run before
                    // readInt because the reply starts with that header.
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Every getter from here on repeats isMuted's sequence and changes only the
             * transaction code. Adding a setting takes four matching pieces: an interface method,
             * a TRANSACTION constant, a case in onTransact and a Proxy method that uses that
             * constant.
             */
            @Override
            public boolean isSoftDecode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isSoftDecode, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSubtitleEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isSubtitleEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isDanmakuEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isDanmakuEnabled, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isAutoNext() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isAutoNext, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isLoopPlay() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isLoopPlay, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isFullScreen() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isFullScreen, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPreload() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isPreload, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * isHardwareDecode and isSoftDecode are separate transactions, each answered
             * independently by the implementation. Nothing here keeps their two answers
             * consistent.
             */
            @Override
            public boolean isHardwareDecode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isHardwareDecode, _data, _reply, 0);
                    _reply.readException();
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
