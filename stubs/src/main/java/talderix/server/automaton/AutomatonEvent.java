/* A plain stand-in of the game server: only what the games call. */
package talderix.server.automaton;

/**
 * An event for the automaton of one cell.
 */
public class AutomatonEvent {
	private String eventName;
	private int factor;

	public AutomatonEvent(String eventName, int factor) {
		this.eventName = eventName;
		this.factor = factor;
	}

	public String getEventName() {
		return eventName;
	}

	public int getFactor() {
		return factor;
	}
}
