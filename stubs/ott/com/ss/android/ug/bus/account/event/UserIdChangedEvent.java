// Stand-in for the growth SDK's account event.
package ott.com.ss.android.ug.bus.account.event;

public class UserIdChangedEvent {
    public final String userId;

    public UserIdChangedEvent(String userId) {
        this.userId = userId;
    }
}
