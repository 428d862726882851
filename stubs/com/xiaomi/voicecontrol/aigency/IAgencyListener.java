// Stand-in for the voice assistant's result listener (an IPC interface).
package com.xiaomi.voicecontrol.aigency;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAgencyListener extends IInterface {
    void onGetResult(String action, Bundle result) throws RemoteException;
}
