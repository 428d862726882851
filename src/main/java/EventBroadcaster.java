/*
 * Sends text and code events to every callback in its listener list, wrapping each call's
 * arguments with the fixed source object in a new BridgeEvent.
 */
import java.io.Serializable;

public class EventBroadcaster implements Serializable
{
	public static final long serialVersionUID = -8017692739988399978L;

	public final EventListenerList listeners = new EventListenerList();

	public final Object source;

	public EventBroadcaster(Object source)
	{
		this.source = source;
	}

	public void dispatchTextEvent(String name, String value)
	{
		BridgeEvent e = new BridgeEvent(source, name, value);
		// The double cast treats each stored EventListener as an EventCallback, so a listener of
		// any other type throws ClassCastException when the loop reaches it.
		for (EventCallback listener : (Iterable<EventCallback>) (Iterable) listeners) {
			listener.onTextEvent(e);
		}
	}

	public void dispatchCodeEvent(int name, String code)
	{
		BridgeEvent e = new BridgeEvent(source, name, code);
		for (EventCallback listener : (Iterable<EventCallback>) (Iterable) listeners) {
			listener.onCodeEvent(e);
		}
	}

	public int getListenerCount()
	{
		return listeners.getListenerCount();
	}

}
