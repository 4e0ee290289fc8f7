/* A plain stand-in of the game server: only what the games call, and what its host needs. */
package talderix.server.automaton;

import talderix.server.core.UnitEvent;

/**
 * The automaton of one map cell: a state and a colour. A game's automaton class extends this one
 * and has a no-arg constructor.
 */
public abstract class Automaton {
	private int state;
	private int color;

	/** Sets the state; called once, with the cell's state from the map. */
	public void initialize(int state) {
		setState(state);
	}

	/**
	 * @param states the states around the cell: [i][j] is cell (x-1+i, y-1+j), 0 off the map
	 * @return the cells to update again
	 */
	public abstract AutomatonReturn update(int[][] states);

	public abstract AutomatonReturn handleEvent(AutomatonEvent event);

	/** The event for a unit of that type entering the cell, or null. */
	public abstract UnitEvent getUnitEventForCurrentState(String unitType);

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setCurrentColor(int r, int g, int b) {
		color = (r << 16) | (g << 8) | b;
	}

	/** The colour as 0xRRGGBB. */
	public int getCurrentColor() {
		return color;
	}
}
