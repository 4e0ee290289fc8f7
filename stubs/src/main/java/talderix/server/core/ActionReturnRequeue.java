/* A plain stand-in of the game server: only what the games call. */
package talderix.server.core;

/**
 * The action goes on: its next checkpoint comes after the delay, in milliseconds.
 */
public class ActionReturnRequeue extends ActionReturn {
	private int delay;

	public ActionReturnRequeue(int delay) {
		this(delay, null);
	}

	public ActionReturnRequeue(int delay, String message) {
		super(message);
		this.delay = delay;
	}

	public int getDelay() {
		return delay;
	}
}
