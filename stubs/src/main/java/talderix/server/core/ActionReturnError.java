/* A plain stand-in of the game server: only what the games call. */
package talderix.server.core;

/**
 * The action failed and ends.
 */
public class ActionReturnError extends ActionReturn {

	public ActionReturnError(String message) {
		super(message);
	}
}
