// Stand-in for the voice assistant's client callback (an IPC interface) that the app registers.
package com.xiaomi.voicecontrol.aigency;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface ClientInterface extends android.os.IInterface {
    Bundle executeBundle(String action, Bundle bundle) throws RemoteException;

    void executeBundleAsync(String action, Bundle bundle, IAgencyListener listener) throws RemoteException;

    abstract class Stub extends Binder implements ClientInterface {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
