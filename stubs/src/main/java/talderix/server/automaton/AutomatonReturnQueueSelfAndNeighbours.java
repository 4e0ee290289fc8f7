/* A plain stand-in of the game server: only what the games call. */
package talderix.server.automaton;

import talderix.server.core.UnitEvent;

/**
 * The cell itself and its eight neighbours are queued, each with its own delay.
 */
public class AutomatonReturnQueueSelfAndNeighbours extends AutomatonReturn {

	public AutomatonReturnQueueSelfAndNeighbours(double self, double neighbours) {
		this(self, neighbours, null);
	}

	public AutomatonReturnQueueSelfAndNeighbours(double self, double neighbours, UnitEvent unitEvent) {
		super(block(self, neighbours), unitEvent);
	}
}
