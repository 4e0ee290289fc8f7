/* A plain stand-in of the game server: only what the games call. */
package talderix.server.core;

/**
 * What a checkpoint of an action returns: Completed, Error or Requeue, with an optional message
 * for the unit.
 */
public abstract class ActionReturn {
	private String message;

	protected ActionReturn(String message) {
		this.message = message;
	}

	/** The message for the unit, or null. */
	public String getMessage() {
		return message;
	}
}
