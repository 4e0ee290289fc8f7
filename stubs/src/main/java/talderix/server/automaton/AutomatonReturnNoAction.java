/* A plain stand-in of the game server: only what the games call. */
package talderix.server.automaton;

/**
 * Nothing is queued.
 */
public class AutomatonReturnNoAction extends AutomatonReturn {

	public AutomatonReturnNoAction() {
		super(block(-1, -1), null);
	}
}
