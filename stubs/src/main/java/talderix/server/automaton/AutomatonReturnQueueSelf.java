/* A plain stand-in of the game server: only what the games call. */
package talderix.server.automaton;

/**
 * The cell itself is queued.
 */
public class AutomatonReturnQueueSelf extends AutomatonReturn {

	public AutomatonReturnQueueSelf(double delay) {
		super(block(delay, -1), null);
	}
}
