// Stand-in for the growth SDK's event bus: hands posted events to the registered receivers.
package ott.com.ss.android.ug.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UgBus {
    public interface Receiver {
        void onEvent(Object event);
    }

    private static final List<Receiver> RECEIVERS = new CopyOnWriteArrayList<>();

    public static void register(Receiver receiver) {
        RECEIVERS.add(receiver);
    }

    public static void unregister(Receiver receiver) {
        RECEIVERS.remove(receiver);
    }

    public static void post(Object event) {
        for (Receiver receiver : RECEIVERS) {
            receiver.onEvent(event);
        }
    }
}
