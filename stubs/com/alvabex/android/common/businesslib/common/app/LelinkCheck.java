// Stand-in for the host app's cast (Lelink) watch service, which the plug-in starts and stops by name; it watches nothing.
package com.alvabex.android.common.businesslib.common.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LelinkCheck extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
