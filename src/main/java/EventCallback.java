/*
 * Callback contract for the two kinds of events a broadcaster sends.
 */
import java.util.EventListener;

public interface EventCallback extends java.util.EventListener
{
	void onTextEvent(BridgeEvent event);

	void onCodeEvent(BridgeEvent event);

}
