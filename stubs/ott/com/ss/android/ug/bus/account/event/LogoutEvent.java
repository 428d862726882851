// Stand-in for the growth SDK's logout event.
package ott.com.ss.android.ug.bus.account.event;

public class LogoutEvent {
}
