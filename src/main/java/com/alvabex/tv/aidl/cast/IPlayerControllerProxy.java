/*
 * Sends playback commands and queries to a player in another process over a binder. The commands
 * cover play, pause, resume, stop, volume, speed, resolution, seeking, playlist and preload
 * updates. The queries cover state, duration, position, current resolution and whether play is
 * supported. Stub.asInterface returns either the local implementation or a Proxy, and each Proxy
 * method flattens its arguments into a Parcel in a fixed order: primitives directly, strings with
 * writeString, PlayInfoProxy objects behind an int presence flag, and lists with writeTypedList.
 * Stub.onTransact reads them back in the same order before calling the method a subclass
 * implements. Every Proxy call passes flags 0, so even void commands wait for the serving side to
 * finish and report any exception.
 */
package com.alvabex.tv.aidl.cast;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Player controller of the cast sink.
 */
public interface IPlayerControllerProxy extends IInterface {

    /**
     * The reply to a void command carries only the exception header. A command that throws on the
     * serving side therefore reaches the caller through readException rather than being lost.
     */
    void resumePlay() throws RemoteException;

    void pause() throws RemoteException;

    void addVolume() throws RemoteException;

    void subVolume() throws RemoteException;

    /**
     * The volume crosses as a raw int. Nothing in this layer clamps it, so its valid range is
     * whatever the implementation accepts.
     */
    void changeVolume(int volume) throws RemoteException;

    void changeVideoSpeed(float speed) throws RemoteException;

    void changeResolution(String resolution) throws RemoteException;

    /**
     * The position crosses unchanged as a long. Its unit is set by the implementation, not by this
     * layer.
     */
    void seekTo(long position) throws RemoteException;

    void switchLiveSoftDecode() throws RemoteException;

    void stopPlay() throws RemoteException;

    /**
     * A null argument is allowed. It crosses as a presence flag of 0 and arrives at the
     * implementation as null.
     */
    void play(PlayInfoProxy proxy) throws RemoteException;

    /**
     * The int crosses unchanged. What each state number means is decided by the implementation.
     */
    int getPlayState() throws RemoteException;

    long getVideoDuration() throws RemoteException;

    long getVideoPlayPosition() throws RemoteException;

    void changeDanmakuSetting(PlayInfoProxy danmakuSetting) throws RemoteException;

    void updateContinuousPlay(int value) throws RemoteException;

    /**
     * The list keeps its element order across the call. A null list is written as a count of -1
     * and is rebuilt as null on the serving side.
     */
    void updatePlayList(List<PlayInfoProxy> playList, int type) throws RemoteException;

    /**
     * May return null. The reply then carries a presence flag of 0, and the Proxy returns null.
     */
    ResolutionInfoProxy getCurrentResolutionInfo() throws RemoteException;

    boolean supportPlay() throws RemoteException;

    void preload(PlayInfoProxy playInfo, int mode) throws RemoteException;

    void liveGoRealTime() throws RemoteException;

    /**
     * Local stub for the binder server side.
     */
    public static abstract class Stub extends Binder implements IPlayerControllerProxy {
        /**
         * The Proxy writes this string as the interface token on every call, and each handled
         * transaction checks it. It is also the key that asInterface uses to find a same-process
         * implementation.
         */
        private static final String DESCRIPTOR = "com.alvabex.tv.aidl.cast.IPlayerControllerProxy";

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets asInterface return it directly
            // within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, so the result must be checked before use.
         */
        public static IPlayerControllerProxy asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned as is; a foreign binder gets a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IPlayerControllerProxy) ? (IPlayerControllerProxy) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answered without a token check, so a peer can learn which interface this
                    // binder serves.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_resumePlay: {
                    // The token is read first because the Proxy writes it first. A mismatch makes
                    // enforceInterface throw, so the command never runs.
                    data.enforceInterface(DESCRIPTOR);
                    this.resumePlay();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    this.addVolume();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_subVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    this.subVolume();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_changeVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the single int that the Proxy's changeVolume wrote after the token.
                    int _arg_volume = data.readInt();
                    this.changeVolume(_arg_volume);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_changeVideoSpeed: {
                    data.enforceInterface(DESCRIPTOR);
                    float _arg_speed = data.readFloat();
                    this.changeVideoSpeed(_arg_speed);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_changeResolution: {
                    data.enforceInterface(DESCRIPTOR);
                    // readString yields null if the Proxy wrote a null string, so the
                    // implementation can receive a null resolution.
                    String _arg_resolution = data.readString();
                    this.changeResolution(_arg_resolution);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_seekTo: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg_position = data.readLong();
                    this.seekTo(_arg_position);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_switchLiveSoftDecode: {
                    data.enforceInterface(DESCRIPTOR);
                    this.switchLiveSoftDecode();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopPlay: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopPlay();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_play: {
                    data.enforceInterface(DESCRIPTOR);
                    // The presence flag decides whether an object follows. The Proxy writes 1 and
                    // then the object's fields, so a 1 here means CREATOR rebuilds the object; a 0
                    // means null and nothing more is read. createFromParcel must read exactly what
                    // writeToParcel wrote, or any argument after it is read from the wrong offset.
                    PlayInfoProxy _arg_proxy = (0 != data.readInt()) ? PlayInfoProxy.CREATOR.createFromParcel(data) : null;
                    this.play(_arg_proxy);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPlayState: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int result is written after the exception header, matching the Proxy's
                    // readException-then-readInt order.
                    int _result = this.getPlayState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getVideoDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getVideoDuration();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getVideoPlayPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getVideoPlayPosition();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_changeDanmakuSetting: {
                    data.enforceInterface(DESCRIPTOR);
                    // Decoded exactly like play's argument: presence flag first, then the object
                    // only when the flag is nonzero.
                    PlayInfoProxy _arg_danmakuSetting = (0 != data.readInt()) ? PlayInfoProxy.CREATOR.createFromParcel(data) : null;
                    this.changeDanmakuSetting(_arg_danmakuSetting);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateContinuousPlay: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg_value = data.readInt();
                    this.updateContinuousPlay(_arg_value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updatePlayList: {
                    data.enforceInterface(DESCRIPTOR);
                    // The list is read before the type because the Proxy writes writeTypedList
                    // before writeInt. Swapping either side makes the type come from list bytes.
                    List<PlayInfoProxy> _arg_playList = data.createTypedArrayList(PlayInfoProxy.CREATOR);
                    int _arg_type = data.readInt();
                    this.updatePlayList(_arg_playList, _arg_type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentResolutionInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    ResolutionInfoProxy _result = this.getCurrentResolutionInfo();
                    reply.writeNoException();
                    // A null result crosses as a flag of 0 with nothing after it, which the Proxy
                    // turns back into null.
                    if (_result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a
                        // return value rather than as an argument.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_supportPlay: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.supportPlay();
                    reply.writeNoException();
                    // Encoded as 1 or 0; the Proxy treats any nonzero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_preload: {
                    data.enforceInterface(DESCRIPTOR);
                    // The argument is read before the mode. If the PlayInfoProxy decode reads too
                    // many or too few bytes, the mode comes from the wrong place.
                    PlayInfoProxy _arg_playInfo = (0 != data.readInt()) ? PlayInfoProxy.CREATOR.createFromParcel(data) : null;
                    int _arg_mode = data.readInt();
                    this.preload(_arg_playInfo, _arg_mode);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_liveGoRealTime: {
                    data.enforceInterface(DESCRIPTOR);
                    this.liveGoRealTime();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes outside this interface go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * These numbers are the wire identity of each method, at offsets 0 to 20 from
         * FIRST_CALL_TRANSACTION; for example, liveGoRealTime is FIRST_CALL_TRANSACTION + 20.
         * Renumbering one constant breaks calls between processes built with different numbers.
         */
        static final int TRANSACTION_resumePlay = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_pause = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_addVolume = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_subVolume = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_changeVolume = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_changeVideoSpeed = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_changeResolution = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_seekTo = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_switchLiveSoftDecode = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_stopPlay = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_play = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getPlayState = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getVideoDuration = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getVideoPlayPosition = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_changeDanmakuSetting = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_updateContinuousPlay = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_updatePlayList = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_getCurrentResolutionInfo = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_supportPlay = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_preload = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_liveGoRealTime = (IBinder.FIRST_CALL_TRANSACTION + 20);

        /**
         * Client-side implementation that turns each interface method into one blocking transact
         * on the held binder.
         */
        private static class Proxy implements IPlayerControllerProxy {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this wrapper, so handing it onward passes
                // the real remote object.
                return remote;
            }

            @Override
            public void resumePlay() throws RemoteException {
                // Pooled parcels are recycled in the finally block, so they go back to the pool
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_resumePlay, _data, _reply, 0);
                    // Rethrows any exception that the implementation raised while handling the
                    // command.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addVolume() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_addVolume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void subVolume() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_subVolume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void changeVolume(int volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument goes after the token, matching the order in which onTransact
                    // calls enforceInterface and then readInt.
                    _data.writeInt(volume);
                    remote.transact(Stub.TRANSACTION_changeVolume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void changeVideoSpeed(float speed) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeFloat(speed);
                    remote.transact(Stub.TRANSACTION_changeVideoSpeed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void changeResolution(String resolution) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, which the serving side reads back as null.
                    _data.writeString(resolution);
                    remote.transact(Stub.TRANSACTION_changeResolution, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void seekTo(long position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as a full long, so large positions are not truncated on the way.
                    _data.writeLong(position);
                    remote.transact(Stub.TRANSACTION_seekTo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void switchLiveSoftDecode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_switchLiveSoftDecode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopPlay() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_stopPlay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void play(PlayInfoProxy proxy) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes a 1 and then the object when the argument is present, or only a 0 for
                    // null. onTransact checks this flag before calling CREATOR.
                    if (proxy != null) {
                        _data.writeInt(1);
                        proxy.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_play, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getPlayState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getPlayState, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException, because the reply starts with the exception
                    // header.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getVideoDuration() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getVideoDuration, _data, _reply, 0);
                    _reply.readException();
                    // readLong matches the writeLong on the serving side. Reading an int here
                    // would misread the reply.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getVideoPlayPosition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getVideoPlayPosition, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void changeDanmakuSetting(PlayInfoProxy danmakuSetting) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same presence-flag encoding as play, so a null setting arrives as null.
                    if (danmakuSetting != null) {
                        _data.writeInt(1);
                        danmakuSetting.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_changeDanmakuSetting, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateContinuousPlay(int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(value);
                    remote.transact(Stub.TRANSACTION_updateContinuousPlay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updatePlayList(List<PlayInfoProxy> playList, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes the element count, or -1 for a null list, followed by
                    // the elements. The type is written after the list, which is the order
                    // onTransact reads them.
                    _data.writeTypedList(playList);
                    _data.writeInt(type);
                    remote.transact(Stub.TRANSACTION_updatePlayList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ResolutionInfoProxy getCurrentResolutionInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ResolutionInfoProxy _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getCurrentResolutionInfo, _data, _reply, 0);
                    _reply.readException();
                    // A flag of 0 yields null without reading further. A nonzero flag means the
                    // fields follow and are decoded with ResolutionInfoProxy.CREATOR.
                    _result = (0 != _reply.readInt()) ? ResolutionInfoProxy.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean supportPlay() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_supportPlay, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void preload(PlayInfoProxy playInfo, int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The flagged object goes first and the mode after it, in the order onTransact
                    // reads them.
                    if (playInfo != null) {
                        _data.writeInt(1);
                        playInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(mode);
                    remote.transact(Stub.TRANSACTION_preload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void liveGoRealTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Takes no argument and returns nothing, so the parcel holds only the token
                    // and the reply only the exception header.
                    remote.transact(Stub.TRANSACTION_liveGoRealTime, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
