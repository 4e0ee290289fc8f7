/* A plain stand-in of the game server: only what the games call. */
package talderix.server.automaton;

/**
 * The eight neighbours are queued.
 */
public class AutomatonReturnQueueNeighbours extends AutomatonReturn {

	public AutomatonReturnQueueNeighbours(double delay) {
		super(block(-1, delay), null);
	}
}
