/* A plain stand-in of the game server: only what the games call. */
package talderix.server.core;

/**
 * The action is done.
 */
public class ActionReturnCompleted extends ActionReturn {

	public ActionReturnCompleted() {
		super(null);
	}

	public ActionReturnCompleted(String message) {
		super(message);
	}
}
