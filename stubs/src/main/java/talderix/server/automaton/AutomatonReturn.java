/* A plain stand-in of the game server: only what the games call, and what its host needs. */
package talderix.server.automaton;

import talderix.server.core.UnitEvent;

/**
 * The cells an automaton queues for update: a delay in milliseconds for each cell of the 3x3
 * block around it ([i][j] is cell (x-1+i, y-1+j)), a negative delay queues nothing; and an
 * optional UnitEvent for the units on the queued cells.
 */
public abstract class AutomatonReturn {
	private double[][] delays;
	private UnitEvent unitEvent;

	protected AutomatonReturn(double[][] delays, UnitEvent unitEvent) {
		this.delays = delays;
		this.unitEvent = unitEvent;
	}

	/** A 3x3 block with the neighbours at neighbours and the centre at self. */
	static double[][] block(double self, double neighbours) {
		double[][] delays = new double[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				delays[i][j] = neighbours;
			}
		}
		delays[1][1] = self;
		return delays;
	}

	public double[][] getDelays() {
		return delays;
	}

	/** The event for the units on the queued cells, or null. */
	public UnitEvent getUnitEvent() {
		return unitEvent;
	}
}
