/*
 * Holds registered listeners in a copy-on-write list and hands out its iterator, so a dispatch
 * loop walks a snapshot and may run while listeners are being added.
 */
import java.io.Serializable;
import java.util.EventListener;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventListenerList implements Serializable, Iterable<EventListener>
{
	public static final long serialVersionUID = -1934227607974228213L;

	public final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(EventListener l)
	{
		// Duplicates are kept, so a listener added twice receives each event twice.
		listeners.add(l);
	}

	public int getListenerCount()
	{
		return listeners.size();
	}

	@Override
	public Iterator<EventListener> iterator()
	{
		return listeners.iterator();
	}

}
