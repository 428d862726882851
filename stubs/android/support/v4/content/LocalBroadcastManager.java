// Replacement for the Android support library's LocalBroadcastManager: in-process broadcasts delivered on the main thread.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Set;

public final class LocalBroadcastManager {
    private static final Object LOCK = new Object();
    private static LocalBroadcastManager sInstance;

    private final Context mAppContext;
    private final Handler mHandler;
    private final ArrayList<Registration> mRegistrations = new ArrayList<>();

    private static final class Registration {
        final IntentFilter filter;
        final BroadcastReceiver receiver;

        Registration(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }
    }

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new LocalBroadcastManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
            return sInstance;
        }
    }

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (mRegistrations) {
            mRegistrations.add(new Registration(filter, receiver));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (mRegistrations) {
            for (int i = mRegistrations.size() - 1; i >= 0; i--) {
                if (mRegistrations.get(i).receiver == receiver) {
                    mRegistrations.remove(i);
                }
            }
        }
    }

    public boolean sendBroadcast(Intent intent) {
        ArrayList<BroadcastReceiver> receivers = matching(intent);
        if (receivers.isEmpty()) {
            return false;
        }
        // The receivers are fixed when the broadcast is sent, so a receiver unregistered before
        // this runnable runs still gets the intent. The support library checks again at delivery
        // time and skips receivers that were unregistered in between.
        mHandler.post(() -> {
            for (BroadcastReceiver receiver : receivers) {
                receiver.onReceive(mAppContext, intent);
            }
        });
        return true;
    }

    private ArrayList<BroadcastReceiver> matching(Intent intent) {
        String type = intent.resolveTypeIfNeeded(mAppContext.getContentResolver());
        Set<String> categories = intent.getCategories();
        ArrayList<BroadcastReceiver> result = new ArrayList<>();
        synchronized (mRegistrations) {
            for (Registration r : mRegistrations) {
                int match = r.filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(), categories,
                        "LocalBroadcastManager");
                if (match >= 0) {
                    result.add(r.receiver);
                }
            }
        }
        return result;
    }
}
