import java.util.EventObject;

/**
 * One event sent by an EventBroadcaster: a text event has a name, a code event a numeric name;
 * both carry a value.
 */
public class BridgeEvent extends EventObject
{
	public final String name;

	public final int code;

	public final String value;

	public BridgeEvent(Object source, String name, String value)
	{
		super(source);
		this.name = name;
		this.code = 0;
		this.value = value;
	}

	public BridgeEvent(Object source, int code, String value)
	{
		super(source);
		this.name = null;
		this.code = code;
		this.value = value;
	}
}
