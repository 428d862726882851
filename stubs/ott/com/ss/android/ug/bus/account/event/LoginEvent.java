// Stand-in for the growth SDK's account event.
package ott.com.ss.android.ug.bus.account.event;

public class LoginEvent {
    public final String userId;

    public LoginEvent(String userId) {
        this.userId = userId;
    }
}
