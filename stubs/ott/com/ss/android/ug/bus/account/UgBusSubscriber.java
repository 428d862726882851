// Stand-in for the growth SDK's account-event subscriber marker.
package ott.com.ss.android.ug.bus.account;

public interface UgBusSubscriber {
}
