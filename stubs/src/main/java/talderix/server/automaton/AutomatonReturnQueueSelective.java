/* A plain stand-in of the game server: only what the games call. */
package talderix.server.automaton;

import talderix.server.core.UnitEvent;

/**
 * Each cell of the 3x3 block is queued with its own delay ([i][j] is cell (x-1+i, y-1+j)).
 */
public class AutomatonReturnQueueSelective extends AutomatonReturn {

	public AutomatonReturnQueueSelective(double[][] delays) {
		this(delays, null);
	}

	public AutomatonReturnQueueSelective(double[][] delays, UnitEvent unitEvent) {
		super(delays, unitEvent);
	}
}
