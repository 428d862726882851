// Stand-in for the voice assistant's service (an IPC interface): the assistant is not on this device, so a remote binder is not talked to.
package com.xiaomi.voicecontrol.aigency;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ServiceInterface extends IInterface {
    String DESCRIPTOR = "com.xiaomi.voicecontrol.aigency.ServiceInterface";

    void registerClient(String packageName, ClientInterface client) throws RemoteException;

    abstract class Stub extends Binder implements ServiceInterface {
        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The local service behind the binder, or one that takes no calls. */
        public static ServiceInterface asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ServiceInterface) {
                return (ServiceInterface) local;
            }
            return new ServiceInterface() {
                @Override
                public void registerClient(String packageName, ClientInterface client) {
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
